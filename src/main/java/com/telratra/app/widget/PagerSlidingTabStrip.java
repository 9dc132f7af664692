/*
 * Builds a horizontally scrollable row of tab views, all sharing the strip's width, and keeps it
 * in step with a ViewPager. The pager's page-change callbacks record the current page and swipe
 * fraction. onDraw uses those values to slide a 2 dp line between tabs. A new page selection
 * recolours the tabs and scrolls the strip to centre the chosen tab. Tabs can be added before or
 * after setViewPager. A tap on a tab looks up its present index and turns the pager to that page.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab row of a ViewPager: one view per page, the tab of the current page marked by a line under
 * it that follows the swipe, a tap on a tab turns to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnClickTabListener {
        void onClickTab(View view, int position);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#3399FF");
    private static final int NORMAL_COLOR = Color.DKGRAY;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private ViewPager mPager;
    /**
     * Index of the page the line starts from. Together with mCurrentOffset, it is written by the
     * pager callbacks and read by onDraw and updateTabStyles.
     */
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the container to the strip's width so the weighted tabs can
        // share it. setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw,
        // where the indicator is painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts 2 dp to pixels. For example, density 3.0 gives 6 px.
        mIndicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // A listener is added on every call, so calling this twice on one pager registers two
        // listeners.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe from page 1 toward page 2, position stays 1 while positionOffset
                // runs from 0 to 1. Only a redraw is needed, because colours change in
                // onPageSelected.
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mCurrentOffset = 0;
                updateTabStyles();
                scrollToTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Takes the pager's current page so the line and colours are right before any swipe
        // happens.
        mCurrentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * Adds a tab at the end; the tabs share the width of the strip.
     */
    public void addTab(final View tab) {
        final int position = mTabsContainer.getChildCount();
        tab.setFocusable(true);
        tab.setOnClickListener(v -> {
            // The index is looked up at click time rather than captured in position, so it stays
            // correct after removeTab shifts later tabs down.
            int index = mTabsContainer.indexOfChild(v);
            if (mPager != null && index >= 0) {
                mPager.setCurrentItem(index);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share. Four tabs in a 1080 px strip are
        // 270 px each.
        mTabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        updateTabStyles();
    }

    public void removeTab(int index, int count) {
        mTabsContainer.removeViews(index, count);
        updateTabStyles();
    }

    public void removeAllTab() {
        mTabsContainer.removeAllViews();
        mCurrentPosition = 0;
        invalidate();
    }

    /**
     * Marks only the tab at mCurrentPosition as selected. TextView tabs are also recoloured, while
     * other tab views rely on their selected state.
     */
    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.setSelected(i == mCurrentPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == mCurrentPosition ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab is centred. A 200 px tab at left 600 in a 400 px strip gives a
            // target scroll of 600 − 100 = 500.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        // The line interpolates between the current and next tab's edges. With tabs at 0–200 and
        // 200–400, an offset of 0.25 gives a line from 50 to 250.
        if (mCurrentOffset > 0f && next != null) {
            left = mCurrentOffset * next.getLeft() + (1f - mCurrentOffset) * left;
            right = mCurrentOffset * next.getRight() + (1f - mCurrentOffset) * right;
        }
        int height = getHeight();
        // The line is drawn along the bottom edge, mIndicatorHeight pixels tall.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }
}
