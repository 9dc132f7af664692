// Stand-in for scwang smartrefresh 1.x (not served by any registry): a layout that holds a header,
// the content and a footer. Pulling the content down past its top reveals the header and, released
// past the header's height, starts a refresh (OnRefreshListener); pulling it up past its end starts
// a load-more (OnLoadMoreListener). finishRefresh / finishLoadMore close them again.
// Children declared in XML: a RefreshHeader, a RefreshFooter and one content view.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;

    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private int mHeaderInsetStart;
    private boolean mHeaderInitialized;
    private boolean mFooterInitialized;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mFooterFollowWhenNoMoreData = false;
    private boolean mFooterNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mIsBeingDragged;
    private int mDragStartSpinner;
    private ValueAnimator mAnimator;

    private final ViewTreeObserver.OnScrollChangedListener mContentScrollListener = this::checkAutoLoadMore;

    /**
     * The kernel only implements background drawing, and it sets the color as the header or footer
     * view's own background, unlike the library, which stores the color and paints it on the
     * layout's canvas behind the header.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor) {
            if (internal != null && internal.getView() != null) {
                internal.getView().setBackgroundColor(backgroundColor);
            }
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    /**
     * A child that is a RefreshHeader / RefreshFooter becomes the header / footer; the first other
     * child is the content.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isPart(child) || child == mContent) {
            return;
        }
        if (child instanceof RefreshHeader && mRefreshHeader == null) {
            mRefreshHeader = (RefreshHeader) child;
        } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
            mRefreshFooter = (RefreshFooter) child;
        } else if (mContent == null) {
            mContent = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            mContent = null;
        }
    }

    private void ensureParts() {
        if (mRefreshHeader == null) {
            // With no header declared, this stub builds a plain centred text header; the library
            // instead falls back to the header made by its default header creator.
            setRefreshHeader(new DefaultHeader(getContext()));
        }
        if (mRefreshFooter == null) {
            // A missing footer likewise becomes a plain text footer here, where the library asks
            // its default footer creator.
            setRefreshFooter(new DefaultFooter(getContext()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
        getViewTreeObserver().addOnScrollChangedListener(mContentScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mContentScrollListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /* ---------------- parts ---------------- */

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        RefreshHeader old = mRefreshHeader;
        mRefreshHeader = header;
        if (old != null) {
            removeView(old.getView());
        }
        mHeaderInitialized = false;
        if (header != null) {
            addPart(header.getView());
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        RefreshFooter old = mRefreshFooter;
        mRefreshFooter = footer;
        if (old != null) {
            removeView(old.getView());
        }
        mFooterInitialized = false;
        if (footer != null) {
            addPart(footer.getView());
            footer.setNoMoreData(mFooterNoMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshContent(View content) {
        if (mContent != null && mContent.getParent() == this) {
            removeView(mContent);
        }
        ViewParent parent = content.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(content);
        }
        mContent = content;
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return this;
    }

    private void addPart(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(view, lp);
    }

    /* ---------------- settings ---------------- */

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        mFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    /**
     * Moves the header down by the given dp, e.g. below a bar that overlaps the content.
     */
    @Override
    public SmartRefreshLayout setHeaderInsetStart(float insetDp) {
        mHeaderInsetStart = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, insetDp,
                getResources().getDisplayMetrics()));
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || listener != null;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    /* ---------------- refresh / load ---------------- */

    /**
     * Shows the refresh at once and, once the layout has run (posted), opens the header and calls
     * the refresh listener, once; a finishRefresh before then cancels it.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        setState(RefreshState.RefreshReleased);
        post(() -> {
            if (mState == RefreshState.RefreshReleased) {
                startRefreshing();
            }
        });
        return true;
    }

    private void startRefreshing() {
        int height = headerHeight();
        animateSpinner(height, null);
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, height, maxDrag(height));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoading() {
        int height = footerHeight();
        animateSpinner(-height, null);
        setState(RefreshState.Loading);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, height, maxDrag(height));
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true, null);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success, null);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success, final Boolean noMoreData) {
        runAfter(delayed, () -> {
            if (mState == RefreshState.Refreshing || mState == RefreshState.RefreshReleased) {
                int keep = 0;
                if (mRefreshHeader != null) {
                    keep = mRefreshHeader.onFinish(this, success);
                }
                setState(RefreshState.RefreshFinish);
                runAfter(keep, () -> animateSpinner(0, () -> {
                    if (mState == RefreshState.RefreshFinish) {
                        setState(RefreshState.None);
                    }
                }));
            }
            if (noMoreData != null) {
                setNoMoreData(noMoreData);
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        runAfter(delayed, () -> {
            if (mState == RefreshState.Loading || mState == RefreshState.LoadReleased) {
                int keep = 0;
                if (mRefreshFooter != null) {
                    keep = mRefreshFooter.onFinish(this, success);
                }
                setState(RefreshState.LoadFinish);
                runAfter(keep, () -> animateSpinner(0, () -> {
                    if (mState == RefreshState.LoadFinish) {
                        setState(RefreshState.None);
                    }
                }));
            }
            setNoMoreData(noMoreData);
        });
        return this;
    }

    private void runAfter(int delayed, Runnable action) {
        if (delayed <= 0) {
            action.run();
        } else {
            postDelayed(action, delayed);
        }
    }

    /**
     * With auto load-more on, reaching the end of the content starts a load-more by itself.
     */
    private void checkAutoLoadMore() {
        if (mEnableAutoLoadMore && mEnableLoadMore && !mFooterNoMoreData && mState == RefreshState.None
                && mContent != null && mContent.canScrollVertically(-1) && !mContent.canScrollVertically(1)) {
            setState(RefreshState.LoadReleased);
            startLoading();
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    /* ---------------- moving ---------------- */

    private int headerHeight() {
        int h = mRefreshHeader == null ? 0 : mRefreshHeader.getView().getMeasuredHeight();
        return h > 0 ? h : dp(60);
    }

    private int footerHeight() {
        int h = mRefreshFooter == null ? 0 : mRefreshFooter.getView().getMeasuredHeight();
        return h > 0 ? h : dp(60);
    }

    private int maxDrag(int height) {
        return Math.round(height * MAX_DRAG_RATE);
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        if (spinner >= 0 && mRefreshHeader != null) {
            int h = headerHeight();
            mRefreshHeader.onMoving(dragging, spinner * 1f / h, spinner, h, maxDrag(h));
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            int h = footerHeight();
            mRefreshFooter.onMoving(dragging, -spinner * 1f / h, -spinner, h, maxDrag(h));
        }
        requestLayout();
        invalidate();
    }

    private void animateSpinner(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == target) {
            if (end != null) {
                end.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        if (end != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled) {
                        end.run();
                    }
                }
            });
        }
        mAnimator.start();
    }

    private boolean canPullDown() {
        return mEnableRefresh && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadMore && mContent != null && !mContent.canScrollVertically(1)
                && (!mFooterNoMoreData || mFooterFollowWhenNoMoreData);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drags are found only by intercepting touch events, and the layout does not act as a
        // nested-scrolling parent. The library watches touches in dispatchTouchEvent and also
        // takes nested scrolling, so content that scrolls through nested scrolling can pull the
        // header or footer differently in this stub.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != RefreshState.None) {
                    break;
                }
                float dy = ev.getY() - mDownY;
                float dx = ev.getX() - mDownX;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
                        mIsBeingDragged = true;
                        mDownY = ev.getY();
                        mDragStartSpinner = mSpinner;
                        setState(dy > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mState == RefreshState.None
                    && (canPullDown() || canPullUp());
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int offset = mDragStartSpinner + Math.round((ev.getY() - mDownY) * DRAG_RATE);
                if (mState.isHeader) {
                    int h = headerHeight();
                    offset = Math.max(0, Math.min(maxDrag(h), offset));
                    setState(offset > h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    int h = footerHeight();
                    offset = Math.min(0, Math.max(-maxDrag(h), offset));
                    setState(-offset > h ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                moveSpinner(offset, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.RefreshReleased);
                    if (mRefreshHeader != null) {
                        int h = headerHeight();
                        mRefreshHeader.onReleased(this, h, maxDrag(h));
                    }
                    startRefreshing();
                } else if (mState == RefreshState.ReleaseToLoad && !mFooterNoMoreData) {
                    setState(RefreshState.LoadReleased);
                    if (mRefreshFooter != null) {
                        int h = footerHeight();
                        mRefreshFooter.onReleased(this, h, maxDrag(h));
                    }
                    startLoading();
                } else {
                    setState(mState.isHeader ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
                return true;
        }
        return true;
    }

    /* ---------------- measure / layout ---------------- */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isPart(child)) {
                LayoutParams lp = child.getLayoutParams();
                int hSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
            } else {
                // The content is measured with measureChild, and onLayout places it at the left
                // edge at the spinner offset, so margins from its MarginLayoutParams are ignored
                // here, unlike the library, which measures and offsets the content by its margins.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentHeight : height,
                heightMeasureSpec));
    }

    private boolean isPart(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int ch = child.getMeasuredHeight();
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                int bottom = mHeaderInsetStart + mSpinner;
                child.layout(0, bottom - ch, width, bottom);
                if (!mHeaderInitialized && ch > 0) {
                    mHeaderInitialized = true;
                    mRefreshHeader.onInitialized(mKernel, ch, maxDrag(ch));
                }
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                int top = height + mSpinner;
                child.layout(0, top, width, top + ch);
                if (!mFooterInitialized && ch > 0) {
                    mFooterInitialized = true;
                    mRefreshFooter.onInitialized(mKernel, ch, maxDrag(ch));
                }
            } else {
                child.layout(0, mSpinner, width, mSpinner + ch);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /* ---------------- default header / footer ---------------- */

    private abstract static class TextPart extends TextView implements RefreshInternal {
        TextPart(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.DKGRAY);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int h = Math.round(60 * getResources().getDisplayMetrics().density);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public SpinnerStyle getSpinnerStyle() {
            return SpinnerStyle.Translate;
        }

        @Override
        public void setPrimaryColors(int... colors) {
            if (colors.length > 0) {
                setBackgroundColor(colors[0]);
            }
        }

        @Override
        public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        }

        @Override
        public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        }

        @Override
        public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        }

        @Override
        public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        }

        @Override
        public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        }

        @Override
        public boolean isSupportHorizontalDrag() {
            return false;
        }
    }

    private static class DefaultHeader extends TextPart implements RefreshHeader {
        DefaultHeader(Context context) {
            super(context);
            setText("下拉刷新");
        }

        @Override
        public int onFinish(RefreshLayout refreshLayout, boolean success) {
            setText(success ? "刷新完成" : "刷新失败");
            return 300;
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            switch (newState) {
                case None:
                case PullDownToRefresh:
                    setText("下拉刷新");
                    break;
                case ReleaseToRefresh:
                    setText("释放立即刷新");
                    break;
                case RefreshReleased:
                case Refreshing:
                    setText("正在刷新...");
                    break;
                default:
                    break;
            }
        }
    }

    private static class DefaultFooter extends TextPart implements RefreshFooter {
        private boolean mNoMoreData;

        DefaultFooter(Context context) {
            super(context);
            setText("上拉加载更多");
        }

        @Override
        public boolean setNoMoreData(boolean noMoreData) {
            mNoMoreData = noMoreData;
            setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
            return true;
        }

        @Override
        public int onFinish(RefreshLayout refreshLayout, boolean success) {
            if (!mNoMoreData) {
                setText(success ? "加载完成" : "加载失败");
            }
            return 300;
        }

        @Override
        public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            if (mNoMoreData) {
                return;
            }
            switch (newState) {
                case None:
                case PullUpToLoad:
                    setText("上拉加载更多");
                    break;
                case ReleaseToLoad:
                    setText("释放立即加载");
                    break;
                case LoadReleased:
                case Loading:
                    setText("正在加载...");
                    break;
                default:
                    break;
            }
        }
    }
}
