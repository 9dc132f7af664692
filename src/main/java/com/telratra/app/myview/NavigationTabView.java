/*
 * Lays out a centered row of title TextViews with a small bar under the selected one, and slides
 * the bar when the selection changes. The constructor reads colors, sizes, spacing, titles and the
 * start index from XML attributes. onFinishInflate or setTitles then adds one TextView per title,
 * tagged with its index, and the indicator as the last child. onMeasure and onLayout depend on
 * that order and treat every child but the last as a title. A click or setSelectPosition restyles
 * the old and new titles, notifies the listener, stores the new index and requests a layout, which
 * animates the bar.
 */
package com.telratra.app.myview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.utils.DensityUtil;
import com.telratra.framework.log.LogManager;

import java.util.Arrays;
import java.util.List;

public class NavigationTabView extends ViewGroup implements  View.OnClickListener{
    private Context mContext;
    /**
     * Text sizes in sp for the selected title and the others; XML attributes may replace these
     * defaults.
     */
    protected float SELECT_TITLE_TEXT_SIZE = 18;
    protected float UN_SELECT_TITLE_TEXT_SIZE = 16;
    /**
     * -1 means no color was given; as a color int it is opaque white, which the titles then use.
     */
    private int mSelectTitleColor = -1;
    private int mUnSelectTitleColor = -1;
    private List<String> titles;
    /**
     * Sum of title widths and the gaps between them, recomputed in every onMeasure and used by
     * onLayout to center the row.
     */
    private int mTotalTitleWidth;
    /**
     * Defaults that hold only until the first measure, which replaces them with the indicator
     * view's measured size.
     */
    private int mIndicatorHeight = DensityUtil.dp2px(1.0F);
    private int mIndicatorWidth = DensityUtil.dp2px(16.0F);
    private int mIndicatorColor = -1;
    /**
     * Index of the selected title: both the highlighted child and the child the indicator is
     * placed under.
     */
    protected int mIndicatorPosition = 0;
    private int mTitleSpace = DensityUtil.dp2px(25.0F);
    private int mIndicatorToBottomSpace = DensityUtil.dp2px(3.0F);
    protected View mIndicatorView;
    private ValueAnimator valueAnimator;
    protected OnPageChangeListener listener;
    protected static final String TAG = "NavigationTabView";

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectPosition(int position) {
        // Goes through the click path, so a selection made in code also restyles titles and
        // notifies the listener; the child at position must be a title, whose tag holds its index.
        this.onClick(this.getChildAt(position));
    }

    public interface OnPageChangeListener {
        /**
         * Called with the new index and the one it replaces, before the view stores the new index.
         */
        void onSelected(int position, int lastPosition);
    }

    public NavigationTabView(Context context) {
        this(context, null);
    }

    public NavigationTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Each attribute is read with -1 as the not-set marker, so a default is kept only when the
        // attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationTabView);
        int selectTitleColorId = ta.getResourceId(R.styleable.NavigationTabView_selectTitleColor, -1);
        if (selectTitleColorId != -1) {
            mSelectTitleColor = ContextCompat.getColor(context, selectTitleColorId);
        }
        int un_selectTitleColorId = ta.getResourceId(R.styleable.NavigationTabView_unSelectTitleColor, -1);
        if(un_selectTitleColorId != -1) {
            mUnSelectTitleColor = ContextCompat.getColor(context, un_selectTitleColorId);
        }
        float indicator_height = ta.getDimension(R.styleable.NavigationTabView_indicator_height, -1);
        if (indicator_height != -1) {
            mIndicatorHeight = (int) indicator_height;
        }
        float indicator_width = ta.getDimension(R.styleable.NavigationTabView_indicator_width, -1);
        if (indicator_width != -1) {
            mIndicatorWidth = (int) indicator_width;
        }
        int titleId = ta.getResourceId(R.styleable.NavigationTabView_titles, -1);
        if (titleId != -1) {
            String[] array = getResources().getStringArray(titleId);
            titles = Arrays.asList(array);
        }
        // Start index of the selection; it has to be a valid title index, since getSingleTitleView
        // and onLayout use it directly.
        int position = ta.getInt(R.styleable.NavigationTabView_select_position, -1);
        if (position != -1) {
            this.mIndicatorPosition = position;
        }
        int indicatorColorId = ta.getResourceId(R.styleable.NavigationTabView_indicator_color, -1);
        if (indicatorColorId != -1) {
            mIndicatorColor = ContextCompat.getColor(context, indicatorColorId);
        }
        float titleSpace = ta.getDimension(R.styleable.NavigationTabView_title_space, -1);
        if (titleSpace != -1) {
            this.mTitleSpace = (int) titleSpace;
        }
        int backgroundId = ta.getResourceId(R.styleable.NavigationTabView_tab_title_background_color, -1);
        if (-1 != backgroundId) {
            this.setBackgroundColor(ContextCompat.getColor(context, backgroundId));
        }
        // Read as plain floats, so these sizes are sp numbers, not dimensions.
        float select_tab_size = ta.getFloat(R.styleable.NavigationTabView_select_tab_text_size, -1);
        if (select_tab_size != -1) {
            SELECT_TITLE_TEXT_SIZE = select_tab_size;
        }
        float un_select_tab_size = ta.getFloat(R.styleable.NavigationTabView_un_select_tab_text_size, -1);
        if (un_select_tab_size  != -1) {
            UN_SELECT_TITLE_TEXT_SIZE = un_select_tab_size ;
        }
        ta.recycle();
    }


    private void generateTitleViews() {
        // With no titles no children are added, not even the indicator.
        if (titles == null || titles.size() <= 0) {
            return;
        }
        for (int i = 0; i < titles.size(); i++) {
            View textView = getSingleTitleView(titles.get(i), i);
            textView.setOnClickListener(this);
            this.addView(textView);
        }
        // The indicator goes in last, after all titles, which is the order onMeasure and onLayout
        // rely on.
        this.addView(getIndicatorView());
    }

    public void setTitles(List<String> titleList) {
        if(null == titleList || titleList.size() <= 0)  {
            return;
        }
        // An identical list keeps the existing views, so the current styling and selection stay.
        if(isEqualList(titleList)){
            return ;
        }
        // The selected index is not reset, so the new titles are styled against the previous
        // mIndicatorPosition.
        this.titles = titleList;
        this.removeAllViews();
        generateTitleViews();
    }

    public boolean isEqualList(List<String> titleList) {
        // Compares element by element with equals; with no current titles it returns false, so
        // setTitles applies the first non-empty list it gets.
        if (null == titles || titles.size() <= 0)  {
            return false;
        }
        if (titles.size() != titleList.size() ) {
            return false;
        }
        for (int i = 0, size = titles.size(); i < size; i++) {
            if (!titles.get(i).equals(titleList.get(i))) {
                return false;
            }
        }
        return true;
    }

    private View getIndicatorView() {
        // Inflated without attaching, so its layout params can be set before generateTitleViews
        // adds it.
        mIndicatorView = LayoutInflater.from(this.mContext).inflate(R.layout.tab_indicator, this, false);
        ViewGroup.LayoutParams layoutParams = mIndicatorView.getLayoutParams();
        layoutParams.width = mIndicatorWidth;
        layoutParams.height = mIndicatorHeight;
        mIndicatorView.setLayoutParams(layoutParams);
        mIndicatorView.setBackground(getSelectGradientDrawable(mIndicatorColor));
        return mIndicatorView;
    }

    private GradientDrawable getSelectGradientDrawable(int color) {
        GradientDrawable selectDrawable = new GradientDrawable();
        selectDrawable.setColor(color);
        selectDrawable.setShape(GradientDrawable.RECTANGLE);
        // The 19x7dp intrinsic size does not set the indicator's bounds; its layout params and
        // onLayout do.
        selectDrawable.setSize(DensityUtil.dp2px(mContext, 19), DensityUtil.dp2px(mContext, 7));
        selectDrawable.setCornerRadius(DensityUtil.dp2px(mContext, 7));
        return selectDrawable;
    }

    protected View getSingleTitleView(String title, int index) {
        TextView titleView = (TextView) LayoutInflater.from(this.mContext).inflate(R.layout.tab_title, this, false);
        titleView.setText(title);
        titleView.setTextColor(index == mIndicatorPosition ? mSelectTitleColor : mUnSelectTitleColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == mIndicatorPosition ? SELECT_TITLE_TEXT_SIZE : UN_SELECT_TITLE_TEXT_SIZE);
        titleView.getPaint().setFakeBoldText(index == mIndicatorPosition);
        // The tag carries the index that onClick parses back, so each title needs it.
        titleView.setTag(index);
        return titleView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Start x that centers the row between the paddings. For example, width 400 with titles
        // totalling 250 and no padding starts at 75.
        int cur_l = (int) ((getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mTotalTitleWidth) * 0.5f  + getPaddingLeft());
        int paddingTop =  getPaddingTop();
        int child_cout = getChildCount();
        for (int i = 0; i < child_cout; i++) {
            View child_view = getChildAt(i);
            if( i != child_cout - 1) {
                // Titles are centered vertically in the height minus the top padding; for height
                // 60, no padding and a 30px title, top is 15.
                int top = (int) ((getMeasuredHeight() - paddingTop - child_view.getMeasuredHeight() ) * 0.5f);
                int right = cur_l + child_view.getMeasuredWidth();
                int bottom = top + child_view.getMeasuredHeight();
                child_view.layout(cur_l, top, right, bottom);
                // No gap follows the last title, the child just before the indicator, which
                // matches the total from onMeasure.
                cur_l = right + ((i == child_cout - 2) ? 0 : mTitleSpace);
            } else {
                // the last child is the indicator, animated under the selected title
                View selectedView = getChildAt(mIndicatorPosition);
                // The target left centers the indicator under the selected title: a title at left
                // 100 that is 40 wide, with a 16px bar, gives 112.
                int indicatorLeft = (int) (( selectedView.getLeft() + selectedView.getMeasuredWidth() * 0.5f) - child_view.getMeasuredWidth() * 0.5f );
                // The bar sits mIndicatorToBottomSpace (3dp) above the bottom edge, less the top
                // padding.
                int indicatorTop = getMeasuredHeight() - child_view.getMeasuredHeight() - paddingTop - mIndicatorToBottomSpace;
                child_view.getMeasuredWidth();
                int indicatorBottom = child_view.getMeasuredHeight() + indicatorTop;
                // A running animator is cancelled so the new animation does not compete with it; a
                // paused one is left as is.
                if(valueAnimator != null && !valueAnimator.isPaused()) {
                    valueAnimator.cancel();
                }
                // Every layout pass, not only a selection change, starts a fresh animation from
                // the bar's current left to the target.
                valueAnimator = ValueAnimator.ofInt(mIndicatorView.getLeft(), indicatorLeft);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        int left = (int) animation.getAnimatedValue();
                        child_view.layout(left, indicatorTop, left + child_view.getMeasuredWidth(), indicatorBottom);
                    }
                });
                valueAnimator.start();
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTotalTitleWidth = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int maxTitleHeight = 0;
        int child_count = getChildCount();
        for (int i = 0; i < child_count; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            int measuredWidth = childView.getMeasuredWidth();
            int measureHeight = childView.getMeasuredHeight();
            // The last child is the indicator: its measured size replaces the configured indicator
            // width and height and is left out of the title width.
            if (i == child_count - 1) {
                mIndicatorHeight = measureHeight;
                mIndicatorWidth = measuredWidth;
                LogManager.getInstance().w(TAG, " measuredWidth = " + measuredWidth + " measureHeight = " + measureHeight);
                continue;
            }
            mTotalTitleWidth += measuredWidth;
            // A gap follows every title except the one at child_count - 2, the last title; three
            // titles 60, 70 and 80 wide with a 25px gap total 260.
            if (i != child_count - 2) {
                mTotalTitleWidth += mTitleSpace;
            }
            // Tallest title including vertical padding; the indicator height is added on top of it
            // below.
            maxTitleHeight = Math.max(maxTitleHeight, measureHeight + getPaddingBottom() + getPaddingTop());
        }
        int totalHeight = maxTitleHeight + mIndicatorHeight;
        int totalWidth = mTotalTitleWidth + getPaddingLeft() + getPaddingRight();
        // An exact spec wins; otherwise the view takes the size of its content.
        setMeasuredDimension(MeasureSpec.EXACTLY == widthMode ? widthSize : totalWidth,
                MeasureSpec.EXACTLY == heightMode ? heightSize : totalHeight);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        // Tags come from getSingleTitleView as Integer indexes, and parsing their text recovers
        // the index.
        int selectPosition = Integer.parseInt(tag.toString());
        if (null == mIndicatorView) {
            LogManager.getInstance().w(TAG, " indicatorView  is null");
        }
        // Clicking the selected title again does nothing, so the listener only hears about real
        // changes.
        if (mIndicatorPosition == selectPosition) {
            return;
        }
        LogManager.getInstance().w(TAG, " position = " + selectPosition + " mIndicatorPosition = " + mIndicatorPosition);
        TextView textView = (TextView) v;
        textView.setTextColor(mSelectTitleColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SELECT_TITLE_TEXT_SIZE);
        textView.getPaint().setFakeBoldText(true);
        ((TextView) getChildAt(mIndicatorPosition)).setTextColor(mUnSelectTitleColor);
        ((TextView) getChildAt(mIndicatorPosition)).setTextSize(TypedValue.COMPLEX_UNIT_SP, UN_SELECT_TITLE_TEXT_SIZE);
        ((TextView) getChildAt(mIndicatorPosition)).getPaint().setFakeBoldText(false);
        // The listener runs while mIndicatorPosition still holds the old index, which it receives
        // as lastPosition.
        if(null != listener) {
            listener.onSelected(selectPosition, mIndicatorPosition);
        }
        mIndicatorPosition = selectPosition;
        requestLayout();
    }

    public int getCurrentPosition(){
        return this.mIndicatorPosition;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Titles given by XML attributes become views only once inflation finishes.
        generateTitleViews();
    }
}
