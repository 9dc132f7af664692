/*
 * ViewPager meant to sit inside another scrolling container, set through setParentView. It decides
 * for each touch movement whether that parent may intercept. Vertical drags are released to the
 * parent, while horizontal drags and initial presses are kept for the pager. With no parent set,
 * it behaves like a plain ViewPager.
 */
package com.telratra.app.view.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * 应用精选viewpager
 */
public class HotAppViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;
    public static boolean isTouch = false;
    /**
     * Null until setParentView is called; every parent call below is skipped while it is null.
     */
    private ViewGroup parentView;
    public HotAppViewPager(Context context) {
        super(context);
    }

    public HotAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在两个滑动控件相互交融的时候触摸时间的方法
     * @param ev 触摸事件
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (parentView != null) {
                    // A press is claimed at once so the parent cannot take the gesture before its
                    // direction is known.
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the press, because the
                // coordinates are overwritten after every event. Example: previous (100,100), now
                // (103,110) gives |dy| 10 > |dx| 3, so the parent may intercept.
                float moveY =ev.getY()-mDownY;
                float moveX = ev.getX()-mDownX;
                if  (parentView != null) {
                    if (Math.abs(moveY) > Math.abs(moveX)) {// 上下滑动
                        parentView.requestDisallowInterceptTouchEvent(false);
                    } else {// 左右滑动
                        parentView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            default:
                break;
        }
        mDownX = ev.getX();
        mDownY = ev.getY();
        // The pager always gets the event itself, whatever was decided for the parent.
        return super.dispatchTouchEvent(ev);
    }

    public void setParentView(ViewGroup view) {
        this.parentView = view;
    }
}
