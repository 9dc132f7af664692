/*
 * Lays out screens of three-column category grids side by side, each one full view size. The host
 * sets the per-screen count and the ordered map, then calls initScreen to split the map into
 * screens. Horizontal drags are intercepted from the grids. The view then follows the finger, and
 * on release a Scroller animates to the previous, next or nearest screen. Whenever the current
 * screen changes through a snap, the attached SelectPoint is told the new index.
 */
package com.telratra.app.widget.dialog.multiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screens of categories side by side: each screen is a three-column grid of at most
 * setPreScreenCount categories (in the map's order), with its own CategoryAdapter. A sideways
 * swipe turns to the next or previous screen and tells the SelectPoint.
 */
public class ScrollLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    /**
     * Fling speed in pixels per second beyond which a release turns one screen in the fling's
     * direction regardless of position.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private int mPreScreenCount = 9;
    private LinkedHashMap<String, MultiScreenEntity> mCategories = new LinkedHashMap<>();
    private int mCurScreen;
    private SelectPoint mSelectPoint;
    private float mLastX, mDownX, mDownY;
    private boolean mDragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPreScreenCount(int preScreenCount) {
        // Clamped to at least 1 because initScreen steps its loop by this value, and a step of 0
        // would never end. Takes effect at the next initScreen.
        mPreScreenCount = Math.max(1, preScreenCount);
    }

    public void setCategories(LinkedHashMap<String, MultiScreenEntity> categories) {
        // The map is kept by reference and read only in initScreen. Changes appear only after
        // initScreen is called again.
        mCategories = categories == null ? new LinkedHashMap<String, MultiScreenEntity>() : categories;
    }

    public void setChacgePoint(SelectPoint selectPoint) {
        mSelectPoint = selectPoint;
    }

    public int getScreenCount() {
        return getChildCount();
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    /**
     * Builds the screens from the categories; a tap on a category goes to the listener, whose
     * parent's adapter is the CategoryAdapter of that screen.
     */
    public void initScreen(Context context, LayoutInflater inflater, AdapterView.OnItemClickListener listener) {
        removeAllViews();
        List<String> keys = new ArrayList<>(mCategories.keySet());
        // Splits keys in insertion order into chunks. For example, 20 categories at 9 per screen
        // give screens of 9, 9 and 2. An empty map gives no screens.
        for (int start = 0; start < keys.size(); start += mPreScreenCount) {
            Map<String, MultiScreenEntity> screen = new LinkedHashMap<>();
            for (int i = start; i < Math.min(keys.size(), start + mPreScreenCount); i++) {
                screen.put(keys.get(i), mCategories.get(keys.get(i)));
            }
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new CategoryAdapter(context, screen));
            // The same listener is shared by every grid, so it tells screens apart by the parent
            // it is given.
            grid.setOnItemClickListener(listener);
            addView(grid);
        }
        // Every rebuild returns to the first screen without notifying the SelectPoint.
        mCurScreen = 0;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // Each screen is forced to exactly this view's size so one screen fills the viewport.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Screen i occupies x from i·width to (i+1)·width, so screen i is shown at scroll
            // offset i·width.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Re-applies the current screen's offset after a size change. For example, screen 2 at 720
        // px width scrolls to 1440.
        scrollTo(mCurScreen * width, 0);
    }

    private void snapToScreen(int whichScreen) {
        // Clamped to valid screens. With no children, min gives -1 and max raises it to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // Duration equals the distance in pixels, so a 300 px move takes 300 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        // The SelectPoint hears only about an actual change of screen, not a snap back to the same
        // one.
        if (mCurScreen != whichScreen) {
            mCurScreen = whichScreen;
            if (mSelectPoint != null) {
                mSelectPoint.changeSelectedPoint(whichScreen);
            }
        }
        // Invalidating starts the computeScroll cycle that drives the Scroller animation.
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Advances the animation one frame and schedules the next until the Scroller reports it
        // has finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = ev.getX();
                mDownY = ev.getY();
                // A touch that lands while a snap is still animating is intercepted at once, so
                // the finger can catch the moving screen.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Intercepts only a move that passes the touch slop and is more horizontal than
                // vertical. Taps and vertical scrolls stay with the grid.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily and recycled on release, so each gesture measures velocity
        // only from its own events.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // When the drag was intercepted from a grid, mLastX still holds the ACTION_DOWN x
                // from onInterceptTouchEvent. The first move therefore covers the distance already
                // travelled.
                int deltaX = (int) (mLastX - x);
                mLastX = x;
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // The scroll follows the finger, clamped to [0, (n−1)·width], so it never goes
                // past the first or last screen.
                scrollTo(Math.max(0, Math.min(max, getScrollX() + deltaX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. A positive x velocity means the finger moved
                // right, which turns back a screen.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else if (getWidth() > 0) {
                    // Without a fling, the nearest screen wins. At width 720, scrollX 1000 gives
                    // (1000+360)/720 = 1, while scrollX 1100 gives 2.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
        }
        return true;
    }
}
