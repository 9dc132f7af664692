/*
 * Lays out pages side by side in a horizontal LinearLayout and scrolls that container one page at
 * a time. dispatchTouchEvent tracks the finger in raw screen coordinates and drags the container.
 * On release it picks a target page and starts a Scroller, and run, posted to this view, moves the
 * container each frame until the Scroller finishes. stopScroll then snaps to the target and
 * reports the settled page to the listener. Page offsets are computed as index times this view's
 * width, so snapping lines up only when each page is that wide.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telratra.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个横向按页排列View、支持水平滚动但不支持越界回弹的控件。
 */
public class PageHorizontalScroll extends FrameLayout implements Runnable {
    private final String TAG = PageHorizontalScroll.class.getSimpleName();

    /**
     * 页面滚动监听事件
     */
    public interface PageScrollListener {
        /**
         * Invoked when pages scroll.<br/>
         * 页面滚动时触发
         *
         * @param index 页面索引
         * @param scrolling 是否正在滚动
         */
        void onPageScroll(int index, boolean scrolling);
    }

    /**
     * 页面容器
     */
    private LinearLayout mContainer;

    /**
     * 页面列表
     */
    private List<View> mPageViews = new ArrayList<View>();

    /**
     * 滚动辅助
     */
    private Scroller mScroller;

    /**
     * 是否在拖动中
     */
    private boolean mIsBeingDragged = false;

    /**
     * 初始滚动点坐标
     */
    private PointF mInitPoint = new PointF();

    /**
     * 上一次坐标
     */
    private PointF mLastPoint = new PointF();

    /**
     * 触摸控件时的页面索引
     */
    private int mTouchPageIndex;

    /**
     * 滚动目标索引页面
     */
    private int mTargetPageIndex;

    /**
     * 触碰阈值 用于判断是否开始拖动
     */
    private int mTouchSlop;

    /**
     * 页面滚动监听器
     */
    private PageScrollListener mPageScrollListener;

    public PageHorizontalScroll(Context context) {
        this(context, null);
    }

    public PageHorizontalScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageHorizontalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Minimum horizontal travel, in pixels, before a move counts as a drag.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mScroller = new Scroller(getContext());
        mContainer = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Pages go into this container, never directly into the FrameLayout, so scrolling the
        // container moves them all.
        addView(mContainer, params);
    }

    /**
     * Overriding dispatch rather than interception lets this view see every event even when a
     * child consumes it. Returning true for drag events keeps them away from the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录滚动初始点
                mInitPoint.set(event.getRawX(), event.getRawY());
                mLastPoint.set(event.getRawX(), event.getRawY());
                if (canScrollable()) {
                    // A touch during the animation aborts it and snaps to mTargetPageIndex.
                    // Returning false for ACTION_DOWN means the rest of that gesture is not
                    // delivered to this view.
                    if (isScrolling()) {
                        // 滚动过程中 手指触摸屏幕直接停止
                        mScroller.abortAnimation();
                        stopScroll();
                        return false;
                    }
                    // Both indices stay -1 until a drag actually starts.
                    mTouchPageIndex = -1;
                    mTargetPageIndex = -1;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (canScrollable()) {
                    if (!mIsBeingDragged) {
                        // Only horizontal distance from the down point is compared, so a vertical
                        // move never starts a drag.
                        if (Math.abs(event.getRawX() - mInitPoint.x) > mTouchSlop) {
                            ViewParent parent = getParent();
                            if (parent != null) {
                                // Keeps an enclosing scrolling parent from taking over the gesture
                                // once it is horizontal.
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                            beforeScroll();
                            if (mPageScrollListener != null) {
                                mPageScrollListener.onPageScroll(curPageIndex(), true);
                            }
                            mIsBeingDragged = true;
                            // 通知子视图取消已收到的按下事件
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                    }
                    if (mIsBeingDragged) {
                        // Moving the finger left gives a positive dx, which reveals the next page;
                        // from last x 300 to x 280, dx is 20.
                        int dx = (int) (mLastPoint.x - event.getRawX());
                        // A step that would leave the range is dropped entirely rather than
                        // clamped.
                        dx = calculate(dx);
                        mContainer.scrollBy(dx, 0);
                        ret = true;
                    }
                    // The last point is updated even before a drag starts, so the first drag step
                    // covers only the latest move.
                    mLastPoint.set(event.getRawX(), event.getRawY());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // While a drag is in progress, UP and CANCEL are consumed instead of reaching the
                // children.
                ret = mIsBeingDragged;
                if (canScrollable() && mIsBeingDragged) {
                    int width = getWidth();
                    int startX = mContainer.getScrollX();
                    int distance;
                    // The threshold is one eighth of the width, measured from the down point. With
                    // a width of 800 a 150 px left swipe moves one page forward, capped at the
                    // last page, while a 90 px swipe rolls back.
                    if (Math.abs(event.getRawX() - mInitPoint.x) > (width / 8.0f)) {
                        if (event.getRawX() > mInitPoint.x) {
                            // 右移
                            mTargetPageIndex = Math.max(mTouchPageIndex - 1, 0);
                        } else {
                            // 左移
                            mTargetPageIndex = Math.min(mTouchPageIndex + 1, mPageViews.size() - 1);
                        }
                    } else {
                        // 回滚
                        mTargetPageIndex = mTouchPageIndex;
                    }
                    // With target 2, width 800 and startX 1500, the distance is 100 and is covered
                    // in 500 ms.
                    distance = mTargetPageIndex * width - startX;
                    mScroller.startScroll(startX, 0, distance, 0, 500);
                    // Starts the frame loop carried on in run.
                    post(this);
                }
                // Reset on every UP or CANCEL, whether or not a drag happened.
                mIsBeingDragged = false;
                break;

            default:
                break;
        }

        return ret ? true : super.dispatchTouchEvent(event);
    }

    /**
     * Each frame moves the container to the Scroller's x and posts itself again. Once
     * computeScrollOffset returns false, stopScroll snaps to the exact page and reports scrolling
     * as false.
     */
    @Override
    public void run() {
        if (mScroller == null) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            mContainer.scrollTo(x, 0);
            post(this);
        } else {
            stopScroll();
        }
        invalidate();
    }

    /**
     * 限制滚动距离，越界时不滚动
     */
    private int calculate(int dx) {
        // With 3 pages and a width of 800, maxX is 1600; scrollX 1590 plus dx 20 gives 1610, so 0
        // is returned. The container can stop short of an edge until the release snap.
        int scrollX = mContainer.getScrollX();
        int width = getWidth();
        int maxX = (mPageViews.size() - 1) * width;
        int result = dx + scrollX;
        if (result < 0 || result > maxX) {
            return 0;
        }
        return dx;
    }

    /**
     * 当前索引
     */
    public int curPageIndex() {
        int scrollX = mContainer.getScrollX();
        int width = getWidth();
        // Integer division floors, so scrollX 1199 with width 800 gives page 1. Before layout the
        // width is 0 and the result is 0.
        return width  != 0 ? scrollX / width : 0;
    }

    /**
     * 是否正在滚动
     */
    private boolean isScrolling() {
        return mScroller != null && !mScroller.isFinished();
    }

    private void beforeScroll() {
        // The page under the finger when the drag begins; the release picks the target relative to
        // it.
        mTouchPageIndex = curPageIndex();
    }
    /**
     * 停止滚动
     */
    private void stopScroll() {
        // Used both when an animation is interrupted by a touch and when it finishes.
        mContainer.scrollTo(mTargetPageIndex * getWidth(), 0);
        if (mPageScrollListener != null) {
            mPageScrollListener.onPageScroll(curPageIndex(), false);
        }
    }

    /**
     * 页面滚动到指定
     *
     * @param targetPageIndex 目标页面索引
     */
    public void scrollTo(int targetPageIndex) {
        // The index is not clamped and the listener is not notified.
        mContainer.scrollTo(targetPageIndex * getWidth(), 0);
    }

    /**
     * 是否可以滚动
     */
    private boolean canScrollable() {
        // Needs at least two pages.
        return !mPageViews.isEmpty() && (mPageViews.size() != 1);
    }


    /**
     * 创建孩子视图
     */
    private void createChildViews() {
        // An empty list leaves the current children in place.
        if (mPageViews.isEmpty()) {
            return;
        }
        mContainer.removeAllViews();
        for (View view : mPageViews) {
            // Every page is made clickable before it is added.
            view.setClickable(true);
            mContainer.addView(view);
        }
    }

    /**
     * 添加子视图
     *
     * @param views 页面视图列表
     */
    public void addView(List<View> views) {
        // Null or empty input is ignored and the current pages stay; otherwise the list is
        // replaced.
        if (views == null || views.isEmpty()) {
            return;
        }
        mPageViews.clear();
        mPageViews.addAll(views);
        createChildViews();
    }


    /**
     * 设置页面滚动监听事件
     *
     * @param listener 页面滚动监听器
     */
    public void setPageScrollListener(PageScrollListener listener) {
        mPageScrollListener = listener;
    }
}
