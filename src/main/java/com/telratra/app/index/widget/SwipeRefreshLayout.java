/*
 * Frame layout that lets the user pull its first child down to start a refresh.
 * onInterceptTouchEvent watches touches while the child is scrolled to the top, and claims the
 * gesture once it moves down past the touch slop. onTouchEvent then moves the child by half the
 * finger distance and reports crossings of the trigger distance through setPastTrigger. Letting go
 * beyond the trigger sets mRefreshing, parks the child at the trigger offset and calls onRefresh.
 * While refreshing, touches are ignored until setRefreshing(false) moves the child back and calls
 * onNormal.
 */
package com.telratra.app.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-down-to-refresh container of the index page: when its content is at the top and the user
 * drags down past the trigger distance, the content follows the finger and OnRefreshListener
 * .onRefresh() runs once; setRefreshing(false) ends the refresh. While dragging, the listener
 * hears onLoose() when the pull passes the trigger distance and onNormal() when it falls back
 * below it, is let go short of it, or the refresh ends.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onNormal();

        void onLoose();

        void onRefresh();
    }

    /**
     * The content moves half as far as the finger: a 200 px drag gives a 100 px offset.
     */
    private static final float DRAG_RATE = .5f;
    /**
     * Measured in dp. At density 3 this is a 192 px offset, which takes 384 px of finger travel.
     */
    private static final int TRIGGER_DISTANCE_DP = 64;

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPastTrigger;
    private float mInitialY;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Truncated to whole pixels: 64 dp at density 2.75 gives 176.
        mTriggerDistance = (int) (TRIGGER_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // The previous state decides whether onNormal fires, so calling setRefreshing(false) when
        // not refreshing only resets the offset.
        boolean wasRefreshing = mRefreshing;
        mRefreshing = refreshing;
        // setRefreshing(true) only sets the flag. It neither moves the content nor calls
        // onRefresh.
        if (!refreshing) {
            moveContent(0);
            if (wasRefreshing && mListener != null) {
                mListener.onNormal();
            }
        }
    }

    private View getContent() {
        // Only the first child is moved and tested; any other children stay in place.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Whether the content can still scroll up, so a downward drag belongs to it.
     */
    public boolean canChildScrollUp() {
        View content = getContent();
        // -1 asks whether the child can scroll further toward its top.
        return content != null && content.canScrollVertically(-1);
    }

    private void moveContent(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or while the child can still scroll up, the gesture is left to the
        // child.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement beyond the slop claims the gesture; upward moves never
                // do.
                if (ev.getY() - mInitialY > mTouchSlop) {
                    mBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        // Returning true sends the rest of this gesture to onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took it.
                mInitialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so an upward drag never lifts the content above its resting place.
                float offset = Math.max(0, (ev.getY() - mInitialY) * DRAG_RATE);
                moveContent(offset);
                // onLoose or onNormal fires only when the offset crosses to the other side of the
                // trigger, not on every move.
                setPastTrigger(offset > mTriggerDistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = (ev.getY() - mInitialY) * DRAG_RATE;
                mBeingDragged = false;
                // Reset directly, without going through setPastTrigger, so the only normal
                // callback is the one in the branch below.
                mPastTrigger = false;
                // A cancel always returns to normal, even past the trigger. With a 192 px trigger,
                // letting go after 400 px of finger travel (200 px offset) refreshes, while
                // letting go after 300 px (150 px) does not.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance > mTriggerDistance) {
                    mRefreshing = true;
                    // The content stays at the trigger offset until setRefreshing(false) returns
                    // it to 0.
                    moveContent(mTriggerDistance);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    moveContent(0);
                    if (mListener != null) {
                        mListener.onNormal();
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, get FrameLayout's default handling.
        return super.onTouchEvent(ev);
    }

    private void setPastTrigger(boolean past) {
        // Callbacks fire only when the value changes.
        if (past != mPastTrigger) {
            mPastTrigger = past;
            if (mListener != null) {
                if (past) {
                    mListener.onLoose();
                } else {
                    mListener.onNormal();
                }
            }
        }
    }
}
