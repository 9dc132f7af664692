/*
 * A horizontally scrolling tab strip whose constructor reads styled attributes into sizes and
 * colors and adds one horizontal LinearLayout as the only scrolling child. setTabs copies the
 * given list and rebuilds one inflated item view per tab, writing each tab's position and view
 * back onto its TabItem. Every selection path (a click, setCurTab or updateTab) goes through
 * setCurTabIndex, which scrolls the chosen tab toward the middle and then restyles every tab's
 * indicator, label color and optional bold. Only setCurTab(int) and clicks notify the
 * TabClickListener; updateTab does not.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.utils.DensityUtil;
import com.telratra.app.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TabHorizontalScroll extends HorizontalScrollView {
    private final String TAG = TabHorizontalScroll.class.getSimpleName();

    private List<TabItem> mTabs = new ArrayList<TabItem>();
    private LinearLayout mContainer;
    private TabClickListener mClickListener;
    private int mCurIndex;
    private int mTabWidth;

    private int mTabHeight;
    private int mParentMargin;
    private int mItemMargin;
    private int mIndicatorMargin;
    private int mIndicatorColor;
    private boolean mAutofit;
    private int MAX_ITEMS;
    private int mTextSize;
    private int mTextSelectColor;
    private int mTextNormalColor;

    private boolean mTextSelectBold;

    public TabHorizontalScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabHorizontalScroll);
        int tabPadding = a.getDimensionPixelSize(7, 0);
        // The numeric indices are positions within R.styleable.TabHorizontalScroll; the value at
        // index 7 is subtracted once from each side of the screen width below, so it only affects
        // the non-autofit tab widths.
        mTabHeight = a.getDimensionPixelSize(6,
                DensityUtil.dp2px(getContext(), 50));
        // 屏幕宽减去两侧的padding作为tab区域的宽
        mTabWidth = ScreenUtil.getScreenWidth(getContext()) - (tabPadding * 2);
        mTextSize = a.getDimensionPixelSize(11,
                DensityUtil.sp2px(getContext(), 15));
        mTextSelectBold = a.getBoolean(9, false);
        mTextSelectColor = a.getColor(10,
                getResources().getColor(R.color.blue_default));
        mTextNormalColor = a.getColor(8,
                getResources().getColor(R.color.black));

        mParentMargin = a.getDimensionPixelSize(5,
                DensityUtil.dp2px(getContext(), 20));
        mItemMargin = a.getDimensionPixelSize(3,
                DensityUtil.dp2px(getContext(), 30));
        mIndicatorMargin = a.getDimensionPixelSize(2,
                DensityUtil.dp2px(getContext(), 0));
        mIndicatorColor = a.getColor(1,
                getResources().getColor(R.color.blue_default));

        mAutofit = a.getBoolean(0, true);
        MAX_ITEMS = a.getInt(4, 4);

        // 回收释放a
        a.recycle();

        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Every tab item view lives in this one container, and its measured width decides whether
        // adjustTabLayout scrolls at all.
        addView(mContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mTabHeight));
    }

    public TabHorizontalScroll(Context context) {
        this(context, null);
    }

    public TabHorizontalScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Compares names with equals, so tabName must not be null; the first tab with that name wins,
     * and no match does nothing and fires no callback.
     */
    public void setCurTab(String tabName) {
        for (TabItem item : mTabs) {
            if (tabName.equals(item.getName())) {
                setCurTab(item.getIndex());
                return;
            }
        }
    }

    /**
     * The listener receives mTabs.get(index), so index has to be a valid position in the current
     * tab list.
     */
    public void setCurTab(int index) {
        setCurTabIndex(index);

        if (mClickListener != null) {
            mClickListener.onTabClick(mTabs.get(index));
        }
    }

    /**
     * 直接更新, 没有Listener回调
     *
     * @param index
     */
    public void updateTab(int index) {
        setCurTabIndex(index);
    }

    /**
     * Returns the tab at mCurIndex, which starts at 0 and keeps its old value after setTabs, so it
     * needs a non-empty list that still covers that index.
     */
    public TabItem getCurTab() {
        return mTabs.get(mCurIndex);
    }

    /**
     * Hands out the internal list itself, so changes made through it skip buildTabs and leave item
     * indices and views out of step.
     */
    public List<TabItem> getTabs() {
        return mTabs;
    }

    /**
     * The index is stored before any layout check, so a deferred listener reads whichever index is
     * current when layout finally happens.
     */
    private void setCurTabIndex(int index) {
        mCurIndex = index;
        // 获取不到宽,暂不处理滚动,等宽获取到了,再通过监听实现滚动
        if (mContainer.getWidth() == 0) {
            // A container width of 0 means no layout yet; the one-shot listener removes itself
            // after its first call, and several calls made before layout each add their own
            // listener.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustTabLayout();
                    updateWhenSelcet();
                    // 别忘了移除掉.浪费资源
                    TabHorizontalScroll.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            adjustTabLayout();
            updateWhenSelcet();
        }
    }

    public void setTabs(List<TabItem> data) {
        mTabs.clear();
        mTabs.addAll(data);
        buildTabs();
    }

    /**
     * Indices are reassigned in list order here, and the click handlers read them at click time,
     * so they always match the current order.
     */
    private void buildTabs() {
        // 先移除掉所有的子View
        mContainer.removeAllViews();
        for (int i = 0; i < mTabs.size(); i++) {
            TabItem item = mTabs.get(i);
            item.setIndex(i);
            item.setView(createTabItemView(item, i));
            mContainer.addView(item.getView());
        }
    }

    private View createTabItemView(final TabItem item, int index) {
        View view = inflate(getContext(), R.layout.layout_tab_horizontal_scroll_item, null);
        int width;
        int height;
        int leftMargin = 0;
        int rightMargin = 0;
        int parentMargin = mParentMargin;
        // Non-autofit tabs share the width of the first min(size, MAX_ITEMS) tabs: a width of 1000
        // with 6 tabs and MAX_ITEMS 4 gives 250 per tab, a 1500-wide container that scrolls.
        int minVisibleCount = Math.min(mTabs.size(), MAX_ITEMS);
        if (mAutofit) {
            width = calculateTextWidth(item.getName(), mTextSize);
            height = mTabHeight;
            // Autofit spacing: the first tab gets mParentMargin on its left, later tabs get
            // mItemMargin, and the last gets mParentMargin on its right, so a single tab gets both
            // outer margins.
            leftMargin = index == 0 ? parentMargin : mItemMargin;
            rightMargin = index == mTabs.size() - 1 ? parentMargin : 0;
        } else {
            width = mTabWidth / minVisibleCount;
            height = mTabHeight;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(leftMargin, 0, rightMargin, 0);
        view.setLayoutParams(lp);

        TextView textView = (TextView) view.findViewById(R.id.tab_label);
        textView.setText(item.getName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        View indicView = view.findViewById(R.id.tab_indicator);
        indicView.setBackgroundColor(mIndicatorColor);
        // The cast requires the indicator's parent in the item layout to be a FrameLayout; autofit
        // indicators span the tab, and fixed ones are one eighth of mTabWidth.
        FrameLayout.LayoutParams indiclp = (FrameLayout.LayoutParams) indicView.getLayoutParams();
        indiclp.setMargins(0, 0, 0, mIndicatorMargin);
        indiclp.width = mAutofit ? LayoutParams.MATCH_PARENT : mTabWidth / 8;

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickedTabIndex = item.getIndex();
                setCurTabIndex(clickedTabIndex);
                if (mClickListener != null) {
                    mClickListener.onTabClick(item);
                }
            }
        });
        return view;
    }

    /**
     * Only scrolls when the container is wider than the view, targeting a scrollX that centers the
     * selected tab and clamping at either end.
     */
    private void adjustTabLayout() {
        View curView = mTabs.get(mCurIndex).getView();
        // 可见区域宽
        int horizontalSpace = getWidth();
        int containerWidth = mContainer.getWidth();
        if (containerWidth > horizontalSpace) {
            int curWidth = curView.getWidth();
            // 中心
            int center = (horizontalSpace - curWidth) / 2;
            // 左侧宽, 支持滚动
            int leftScroll = curView.getLeft();
            // 右侧宽,支持滚动
            int rightScrollw = containerWidth - (curWidth + leftScroll);

            int scrollX;
            // With a view width of 400, a container width of 1000 and a 100-wide tab at left 500:
            // center is 150 and the right space is 400, so scrollX is 350 and the tab lands at
            // 150–250. A tab at left 100 gives scrollX 0, and one near the end scrolls to 600.
            if (leftScroll > center && rightScrollw > center) {
                scrollX = leftScroll - center;
            } else if (leftScroll < center) {
                scrollX = 0;
            } else if (rightScrollw < center) {
                scrollX = containerWidth - horizontalSpace;
            } else {
                // Reached when the left space exactly equals center and the right space is not
                // smaller, so the position stays where it is.
                scrollX = getScrollX();
            }
            smoothScrollBy(scrollX - getScrollX(), 0);
        }
    }

    // 测试两侧是否完全显示
    private boolean isTabItemFullVisible(TabItem item) {
        View view = item.getView();

        Rect localRect = new Rect();
        // The rect is in the view's own coordinates, so a clipped left edge makes left greater
        // than 0 and a clipped right edge makes right smaller than the width.
        view.getLocalVisibleRect(localRect);
        return (localRect.left == 0) && (localRect.right == view.getWidth());
    }

    // 更新选中tab的指示器、文字颜色和粗体
    private void updateWhenSelcet() {
        for (TabItem item : mTabs) {
            // Tabs without a view are skipped; a tab counts as selected only when its stored index
            // equals mCurIndex.
            if (null != item.getView()) {
                item.getView().findViewById(R.id.tab_indicator).setVisibility(
                        item.getIndex() == mCurIndex ? View.VISIBLE : View.GONE);

                TextView label = (TextView) item.getView().findViewById(R.id.tab_label);
                label.setTextColor(item.getIndex() == mCurIndex ? mTextSelectColor : mTextNormalColor);

                // Bold is toggled only when the option is set, so with it off the paint's
                // fake-bold flag is never touched.
                if (mTextSelectBold) {
                    TextPaint textPaint = label.getPaint();
                    textPaint.setFakeBoldText(item.getIndex() == mCurIndex);
                }
            }
        }
    }

    // 计算文字长度,作为tab的宽
    private int calculateTextWidth(String text, int textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        // The result is truncated after adding 4 px to the measured width, for example 57.6
        // becomes 61.
        return (int) (textPaint.measureText(text) + 4);
    }

    public void setTabClickListener(TabClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public static class TabItem {
        private int index;
        private String name;
        private String url;

        private View view;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    public interface TabClickListener {
        public void onTabClick(TabItem item);
    }

}
