// Stand-in for noties scrollable (not served by any registry): a layout that stacks its children
// vertically, the last one as tall as the layout itself, and scrolls itself up to the height of
// the children above the last (maxY). A drag scrolls the layout first; once it is at maxY the
// content (asked through CanScrollVerticallyDelegate) scrolls, and the rest of a fling goes to the
// OnFlingOverListener.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch handling is split in two: onInterceptTouchEvent takes over a vertical drag past the touch
 * slop only when the layout itself can still move that way. onTouchEvent then scrolls by each
 * finger delta, and on release starts a Scroller fling. computeScroll advances that fling one
 * frame at a time. Every scroll passes through scrollTo, which clamps it to the range 0 to maxY
 * that onLayout recomputes.
 */
public class ScrollableLayout extends FrameLayout {

    private final List<OnScrollChangedListener> mScrollListeners = new ArrayList<>();
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnFlingOverListener mOnFlingOverListener;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private VelocityTracker mVelocityTracker;
    private float mLastY, mDownX, mDownY;
    private boolean mIsDragging;
    private boolean mFlingOverSent;
    private int mMaxY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mOnFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int count = getChildCount();
        if (count > 0) {
            View last = getChildAt(count - 1);
            last.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = 0;
        int width = right - left;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int h = child.getMeasuredHeight();
            child.layout(0, y, width, y + h);
            if (i < count - 1) {
                y += h;
            }
        }
        mMaxY = y;
        if (getScrollY() > mMaxY) {
            scrollTo(0, mMaxY);
        }
    }

    private boolean contentCanScrollUp() {
        return mCanScrollVerticallyDelegate != null && mCanScrollVerticallyDelegate.canScrollVertically(-1);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(mMaxY, y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollChanged(t, oldt, mMaxY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastY = mDownY = ev.getY();
                mIsDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean up = dy < 0;
                    if ((up && getScrollY() < mMaxY) || (!up && getScrollY() > 0 && !contentCanScrollUp())) {
                        mIsDragging = true;
                        mLastY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int delta = Math.round(mLastY - ev.getY());
                mLastY = ev.getY();
                mIsDragging = true;
                scrollBy(0, delta);
                return true;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                int velocity = -Math.round(mVelocityTracker.getYVelocity());
                if (Math.abs(velocity) > mMinFling) {
                    mFlingOverSent = false;
                    mScroller.fling(0, getScrollY(), 0, velocity, 0, 0, 0, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            if (y >= mMaxY && mScroller.getFinalY() > mMaxY) {
                scrollTo(0, mMaxY);
                if (!mFlingOverSent && mOnFlingOverListener != null) {
                    mFlingOverSent = true;
                    int rest = mScroller.getFinalY() - mMaxY;
                    long duration = Math.max(0, mScroller.getDuration() - mScroller.timePassed());
                    mOnFlingOverListener.onFlingOver(rest, duration);
                }
                mScroller.abortAnimation();
                return;
            }
            scrollTo(0, y);
            postInvalidateOnAnimation();
        }
    }
}
