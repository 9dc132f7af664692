/*
 * Lays out hot-app items as horizontally paged grids of 3 rows by 5 columns inside a card, with a
 * dot indicator below. setHotApps copies the data and builds one absolutely positioned FrameLayout
 * per page, then the dots. Only the last page may hold fewer rows, so the container's height is
 * fitted once on the first sized layout pass and later animated whenever a scroll settles on a
 * page of different height. Each height change is reported to the LayoutListener before it is
 * applied, and item taps go to the HotAppClickListener with the page and the slot within that
 * page.
 */
package com.telratra.app.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.User;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.widget.CustomCardView;
import com.telratra.app.widget.PageHorizontalScroll;

import java.util.ArrayList;
import java.util.List;


public class HomePageHotAppView extends CustomCardView implements PageHorizontalScroll.PageScrollListener,
        ViewTreeObserver.OnGlobalLayoutListener, ValueAnimator.AnimatorUpdateListener {

    private final String TAG = HomePageHotAppView.class.getSimpleName();
    private final int ROW_NUM = 3;
    private final int COLUMN_NUM = 5;
    /**
     * Fifteen slots per page, filled row by row across five columns.
     */
    private final int PER_PAGE_NUM = ROW_NUM * COLUMN_NUM;

    /**
     * These three sizes are in dp; being protected, a subclass can change them in
     * initDefaultValues before the constructor converts them to pixels.
     */
    protected int DEFALUT_ITEM_HEIGHT = 60;

    protected int DEFALUT_ROW_DIVIDER = 6;

    protected int DEFALUT_PAGE_MARGIN = 10;

    private int mItemHeight;

    private int mRowDivider;

    /**
     * Pixel size every page view is created with; the height holds three full rows and the two
     * dividers between them.
     */
    private int mPageDefaultWidth;

    private int mPageDefaultHeight;

    private List<View> mHotAppPages = new ArrayList<>();
    private List<HotAppBean> mHotAppDatas = new ArrayList<>();

    private PageHorizontalScroll mHotAppContainer;
    private LinearLayout mHotAppIndicator;
    private HotAppClickListener mHotAppClickListener;
    private ValueAnimator mValueAnimator;
    private LayoutListener mLayoutListener;

    /**
     * Height of the page given by the last scrolling callback, read when the scroll stops to know
     * where the animation starts.
     */
    private int mContainerHeight;
    private int mIndicatorMargin, mIndicatorWidth, mIndicatorHeight;
    private GradientDrawable mIndicatorSelectDrawable, mIndicatorNormalDrawable;

    public HomePageHotAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs before the dp values are converted below, so a subclass's overrides take effect.
        initDefaultValues();
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        mItemHeight = DensityUtil.dp2px(getContext(), DEFALUT_ITEM_HEIGHT);
        mRowDivider = DensityUtil.dp2px(getContext(), DEFALUT_ROW_DIVIDER);
        // The page is the screen width less 10dp on each side; with the defaults its height is 3 *
        // 60dp + 2 * 6dp = 192dp in pixels.
        mPageDefaultWidth = screenWidth - DensityUtil.dp2px(DEFALUT_PAGE_MARGIN) * 2;
        mPageDefaultHeight = mItemHeight * ROW_NUM + mRowDivider * (ROW_NUM - 1);

        // The subclass layout must still contain the pager and indicator ids looked up next.
        LayoutInflater.from(getContext()).inflate(pageLayoutId(), this, true);
        mHotAppContainer = (PageHorizontalScroll) findViewById(R.id.home_page_hotapp_pager);
        mHotAppContainer.setPageScrollListener(this);
        mHotAppContainer.getLayoutParams().width = mPageDefaultWidth;
        mHotAppContainer.getLayoutParams().height = mPageDefaultHeight;

        mHotAppIndicator = (LinearLayout) findViewById(R.id.home_page_hotapp_indicator);
        mIndicatorMargin = DensityUtil.dp2px(2);
        mIndicatorWidth = DensityUtil.dp2px(7);
        mIndicatorHeight = DensityUtil.dp2px(7);
        createIndicatorDrawable();

        // The first layout pass drives onGlobalLayout, which fits the container once real sizes
        // exist.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public HomePageHotAppView(Context context) {
        this(context, null);
    }

    public HomePageHotAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Repeats on every layout pass until this view has a non-zero size. It then fits the container
     * to the current page and stops listening. With no pages, the height is reported unchanged.
     */
    @Override
    public void onGlobalLayout() {
        int coutPageIndex = mHotAppContainer.curPageIndex();
        updateIndicator(coutPageIndex);

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Compares the computed height for the current page's item count with the page view's
        // actual height; a last page with fewer rows gives a negative difference that shrinks the
        // container.
        int pageChildHeight = mHotAppPages.isEmpty()
                ? curPageHeight(coutPageIndex) : mHotAppPages.get(coutPageIndex).getHeight();
        int powerHeightDiff = curPageHeight(coutPageIndex) - pageChildHeight;
        if (mLayoutListener != null) {
            // The listener gets the height this view will have once the difference is applied,
            // before the layout request below.
            mLayoutListener.onHotAppLayout(getWidth(), getHeight() + powerHeightDiff);
        }

        if (powerHeightDiff != 0) {
            mHotAppContainer.getLayoutParams().height += powerHeightDiff;
            mHotAppContainer.requestLayout();
        }

        // Removed only after a pass with a non-zero size; page changes after that are handled in
        // onPageScroll.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onPageScroll(final int pageIndex, boolean isScrolling) {
        if (isScrolling) {
            // Recorded on every scrolling callback, so the value held when the scroll stops is the
            // height of the last page reported while moving.
            mContainerHeight = curPageHeight(pageIndex);
        } else {
            updateIndicator(pageIndex);

            // Posted so the height change runs after the current callback returns rather than
            // inside the scroll handling.
            post(new Runnable() {
                @Override
                public void run() {
                    int oldHeight = mContainerHeight;
                    int newHeight = curPageHeight(pageIndex);
                    int heightDiff = newHeight - oldHeight;
                    if (heightDiff != 0 && mLayoutListener != null) {
                        mLayoutListener.onHotAppLayout(getWidth(), getHeight() + heightDiff);
                    }
                    // Animates from the recorded height to the target page's height; nothing
                    // happens when they are equal.
                    adjustContainerHeight(oldHeight, newHeight);
                }
            });
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animation frame writes its value straight into the container's layout height and
        // requests a relayout.
        int value = (Integer) animation.getAnimatedValue();
        if (mHotAppContainer != null) {
            mHotAppContainer.getLayoutParams().height = value;
            mHotAppContainer.requestLayout();
        }
    }

    /**
     * Only the last page can be shorter than the default. Example: 32 items make 3 pages; page 2
     * starts at 30, holds 2 items, needs 1 row and so gets one item height with no divider. With
     * no data the default height is returned.
     */
    private int curPageHeight(int pageIndex) {
        int targetHeight = mPageDefaultHeight;
        if (!mHotAppDatas.isEmpty() && (pages() == 1 || pageIndex == pages() - 1)) {
            int startPos = pageIndex * PER_PAGE_NUM;
            int lastPageNum = (mHotAppDatas.size() - 1 - startPos) + 1;
            int residue = lastPageNum % COLUMN_NUM;
            int rowNum = lastPageNum / COLUMN_NUM;
            // A partial row still takes a full row, e.g. 7 items give 1 full row plus 2 extra, so
            // 2 rows.
            rowNum = (residue != 0) ? rowNum + 1 : rowNum;
            int itemHeight = rowNum * mItemHeight;
            int dividerHeight = (rowNum - 1) * mRowDivider;
            targetHeight = itemHeight + dividerHeight;
        }
        return targetHeight;
    }

    private void adjustContainerHeight(final int curContainerHeight, final int destPageContentView) {
        if (curContainerHeight != destPageContentView) {
            if (isAnimateRunning()) {
                // Cancels a running animation so only one animator writes the height; the new one
                // starts from curContainerHeight, not from where the old one stopped.
                mValueAnimator.cancel();
            }

            mValueAnimator = ValueAnimator.ofInt(curContainerHeight, destPageContentView);
            mValueAnimator.setDuration(250);
            mValueAnimator.addUpdateListener(this);
            mValueAnimator.start();
        }
    }

    public boolean isAnimateRunning() {
        return (mValueAnimator != null) && mValueAnimator.isRunning();
    }

    public void setHotApps(List<HotAppBean> hotAppDatas) {
        // A null or empty list is ignored, keeping the earlier data and pages.
        if (hotAppDatas == null || hotAppDatas.isEmpty()) {
            return;
        }
        mHotAppDatas.clear();
        mHotAppDatas.addAll(hotAppDatas);
        createHotAppPages();
    }

    private int pages() {
        int dataSize = mHotAppDatas.size();
        int residue = dataSize % PER_PAGE_NUM;
        int pageNum = dataSize / PER_PAGE_NUM;
        // Rounded-up division: 15 items give 1 page, 16 give 2, 0 give 0.
        return (residue != 0) ? pageNum + 1 : pageNum;
    }

    private void createHotAppPages() {
        if (!mHotAppDatas.isEmpty()) {
            mHotAppPages.clear();
            for (int i = 0; i < pages(); i++) {
                View pageView = createPageView(i);
                mHotAppPages.add(pageView);
            }
            mHotAppContainer.addView(mHotAppPages);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHotAppContainer.getLayoutParams();
        // With one page the indicator is hidden and a 20dp bottom margin takes its place; with
        // several pages the margin is 0.
        if (pages() > 1) {
            params.bottomMargin = 0;
            mHotAppIndicator.setVisibility(View.VISIBLE);
        } else {
            params.bottomMargin = DensityUtil.dp2px(20);
            mHotAppIndicator.setVisibility(View.GONE);
        }
        // Rebuilt on every call so the number of dots matches pages().
        createIndicatorView();
    }

    /**
     * Items are placed by margins in a FrameLayout rather than a grid; slots past the end of the
     * data stay empty, so the last page can be partly filled.
     */
    private View createPageView(int pageIndex) {
        final FrameLayout parent = new FrameLayout(getContext());
        parent.setLayoutParams(new FrameLayout.LayoutParams(mPageDefaultWidth, mPageDefaultHeight));

        int startPos = pageIndex * PER_PAGE_NUM;
        for (int row = 0; row < ROW_NUM; row++) {
            for (int column = 0; column < COLUMN_NUM; column++) {
                int pos = (row * COLUMN_NUM) + column;
                int readyPos = startPos + pos;
                if (readyPos < mHotAppDatas.size()) {
                    createHotAppView(parent, readyPos, pageIndex, row, column);
                }
            }
        }
        return parent;
    }

    private void createHotAppView(final ViewGroup parent, int pos, final int pageNo, final int row, final int column) {
        // Each cell is a fifth of the page width with integer division, e.g. 1003px gives 200px
        // cells and leaves 3px unused on the right.
        int width = mPageDefaultWidth / COLUMN_NUM;
        int height = mItemHeight;

        String moreTitle = getContext().getString(R.string.aim2_topic_more);
        final HotAppBean bean = mHotAppDatas.get(pos);

        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(itemLayoutId(), null);
        ImageView img = (ImageView) itemLayout.findViewById(R.id.hotapp_item_image);
        // An item whose name matches the "more" string resource, ignoring case, gets the local
        // icon with an empty URL instead of its own icon.
        if (moreTitle.equalsIgnoreCase(bean.getName())) {
            GlideUtil.load(getContext(), "", R.drawable.icon_more, R.drawable.icon_more, img);
        } else {
            GlideUtil.load(getContext(), bean.getIcon(),
                    R.drawable.lightapp_default_icon, R.drawable.lightapp_default_icon, img);
        }

        ImageView unReadTipsView = (ImageView) itemLayout.findViewById(R.id.hotapp_item_read_tip);
        // The unread tip shows only for the item with this fixed name, and only while the current
        // user is not school-verified.
        if ("校方认证".equalsIgnoreCase(bean.getName()) && !User.getCurrentUser().isSchoolVerify()) {
            unReadTipsView.setVisibility(View.VISIBLE);
        } else {
            unReadTipsView.setVisibility(View.GONE);
        }

        TextView text = (TextView) itemLayout.findViewById(R.id.hotapp_item_text);
        text.setText(bean.getName());

        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHotAppClickListener != null) {
                    // The position is the slot within the page (0 to 14), not the index in the
                    // full list; that index is pageNo * 15 + this slot.
                    mHotAppClickListener.onHotAppClick(bean, pageNo, row * COLUMN_NUM + column);
                }
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = column * width;
        // Row 2, for example, sits 2 * (divider + height) from the top, below two items and two
        // dividers.
        params.topMargin = row * (mRowDivider + height);
        parent.addView(itemLayout, params);
    }

    private void createIndicatorView() {
        mHotAppIndicator.removeAllViews();
        for (int i = 0; i < pages(); i++) {
            // Each dot sits centered in a slot twice its width, so widening the selected dot does
            // not shift its neighbors.
            FrameLayout indictorContainer = new FrameLayout(getContext());
            View indicatorChild = new View(getContext());
            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
            childParams.gravity = Gravity.CENTER;
            indictorContainer.addView(indicatorChild, childParams);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2 * mIndicatorWidth, mIndicatorHeight);
            params.leftMargin = params.rightMargin = mIndicatorMargin;
            mHotAppIndicator.addView(indictorContainer, params);
        }
    }

    private void updateIndicator(int currentIndex) {
        // Expects one indicator child per page, as built by createIndicatorView; the dot at
        // currentIndex is widened to a pill and every other dot returns to the small oval.
        for (int i = 0; i < pages(); i++) {
            View indicatorRoot = mHotAppIndicator.getChildAt(i);
            if (currentIndex == i) {
                View indicatorItem = ((ViewGroup) indicatorRoot).getChildAt(0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorItem.getLayoutParams();
                params.width = 2 * mIndicatorWidth;
                indicatorItem.setBackground(mIndicatorSelectDrawable);
                indicatorItem.requestLayout();
            } else {
                View indicatorItem = ((ViewGroup) indicatorRoot).getChildAt(0);

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorItem.getLayoutParams();
                params.width = mIndicatorWidth;
                indicatorItem.setBackground(mIndicatorNormalDrawable);
                indicatorItem.requestLayout();
            }
        }
        mHotAppIndicator.requestLayout();
    }

    private void createIndicatorDrawable() {
        // Both drawables share one translucent color; only shape and width mark the selected page.
        mIndicatorNormalDrawable = new GradientDrawable();
        mIndicatorNormalDrawable.setShape(GradientDrawable.OVAL);
        mIndicatorNormalDrawable.setColor(0x33000000);

        mIndicatorSelectDrawable = new GradientDrawable();
        mIndicatorSelectDrawable.setShape(GradientDrawable.RECTANGLE);
        mIndicatorSelectDrawable.setColor(0x33000000);
        // A radius of half the height rounds the rectangle's ends into a pill.
        mIndicatorSelectDrawable.setCornerRadius(mIndicatorHeight / 2);
    }

    public void setClickListener(HotAppClickListener listener) {
        this.mHotAppClickListener = listener;
    }

    public void setLayoutListener(LayoutListener listener) {
        this.mLayoutListener = listener;
    }

    /**
     * Hook for subclasses to set the DEFALUT_ dp values; it is called from this constructor,
     * before the subclass's own field initializers have run.
     */
    protected void initDefaultValues() {
    }

    protected int pageLayoutId() {
        return R.layout.layout_home_page_hot_app;
    }

    protected int itemLayoutId() {
        return R.layout.layout_hotapp_item;
    }

    public interface HotAppClickListener {
        /**
         * pos is the slot within the page given by pageIndex, not the index in the full list.
         */
        void onHotAppClick(HotAppBean bean, int pageIndex, int pos);
    }

    public interface LayoutListener {
        /**
         * containerHeight is the height this view expects after a pending height change.
         */
        void onHotAppLayout(int containerWidth, int containerHeight);
    }
}
