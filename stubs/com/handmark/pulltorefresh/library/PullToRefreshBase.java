// Stand-in for handmark pull-to-refresh (not served by any registry): a vertical layout that holds
// a header row, the refreshable view and a footer row. Pulling the view past its top (or bottom)
// reveals the header (footer); releasing past the row's height starts a refresh, which calls the
// OnRefreshListener / OnRefreshListener2 until onRefreshComplete() resets it.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;

    /**
     * This stub's Mode has no MANUAL_REFRESH_ONLY, which the library's Mode has and for which its
     * permitsPullToRefresh gives false.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullToRefresh() {
            return this != DISABLED;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * This stub's State has no OVERSCROLLING, which the library's State has.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mIsBeingDragged;
    private float mInitialMotionY, mLastMotionY, mLastMotionX;
    private ValueAnimator mScrollAnimator;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub reads no ptr attributes such as ptrMode from attrs and always adds both rows,
        // whereas the library sets its mode from ptrMode and adds only the rows that mode shows.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(VISIBLE);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        int rowHeight = mHeaderLayout.getContentSize();
        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        // The rows sit outside the padding, so they show only while the layout is scrolled.
        setPadding(0, -rowHeight, 0, -rowHeight);
    }

    /**
     * The view that the pull wraps, made from this layout's own XML attributes.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Children declared inside this layout in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        T refreshableView = getRefreshableView();
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof android.widget.AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode == null) {
            mode = Mode.DISABLED;
        }
        mMode = mode;
        mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
    }

    private boolean isPullToRefreshEnabled() {
        return mMode.permitsPullToRefresh();
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // This stub puts both rows in the proxy whatever the mode; the library adds a row only
        // when the mode shows it.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            addStartLoadingLayouts(proxy);
        }
        if (includeEnd) {
            addEndLoadingLayouts(proxy);
        }
        return proxy;
    }

    void addStartLoadingLayouts(LoadingLayoutProxy proxy) {
        proxy.add(mHeaderLayout);
    }

    void addEndLoadingLayouts(LoadingLayoutProxy proxy) {
        proxy.add(mFooterLayout);
    }

    /**
     * Shows (true) or hides (false) the image of the footer row, e.g. when there is no next page.
     */
    public void setFooterLayoutHeaderImageViewVisibility(boolean visible) {
        mFooterLayout.setHeaderImageShown(visible);
    }

    /**
     * Ends a refresh: the header / footer row goes back out of sight.
     */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * Starts a refresh from code, in the current direction, and calls the refresh listener.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    final void setState(State state, boolean... params) {
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params.length == 0 || params[0]);
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    protected void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0);
    }

    protected void onRefreshing(boolean doScroll) {
        if (mMode.showHeaderLoadingLayout()) {
            mHeaderLayout.refreshing();
        }
        if (mMode.showFooterLoadingLayout()) {
            mFooterLayout.refreshing();
        }
        if (doScroll) {
            int size = currentLayout().getContentSize();
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? size : -size);
        }
        // This stub calls the listener at once, even with doScroll true; the library waits until
        // its scroll to the row has finished.
        callRefreshListener();
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    protected final void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(200);
        mScrollAnimator.addUpdateListener(animation -> scrollTo(0, (Integer) animation.getAnimatedValue()));
        mScrollAnimator.start();
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float y = event.getY();
                    float dy = y - mLastMotionY;
                    float dx = event.getX() - mLastMotionX;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (mMode.showHeaderLoadingLayout() && dy >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mMode.showFooterLoadingLayout() && dy <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        int size = currentLayout().getContentSize();
        // This stub caps the pull at twice the row height; the library caps it at the layout's
        // height divided by FRICTION.
        scrollTo(0, Math.max(-size * 2, Math.min(size * 2, newScroll)));
        // The library also calls onPull on the row here with the pull's share of the row height;
        // this stub does not.
        if (newScroll != 0) {
            if (mState != State.PULL_TO_REFRESH && size >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && size < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }
}
