package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.telratra.app.index.widget.SwipeRefreshLayout;

/**
 * Refresh layout of the index page: pull-down refresh from SwipeRefreshLayout, plus a load-more
 * (OnLoadListener) when its content is scrolled to the end while there is more to load and no
 * load is running (setHasMore / setLoading).
 */
public class IndexRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener mOnLoadListener;
    private boolean mHasMore;
    private boolean mLoading;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::checkLoadMore;

    public IndexRefreshLayout(Context context) {
        super(context);
    }

    public IndexRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /**
     * Ends the pull-down refresh.
     */
    public void stopRefresh() {
        setRefreshing(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    private void checkLoadMore() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (mOnLoadListener == null || !mHasMore || mLoading || isRefreshing() || content == null) {
            return;
        }
        if (content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            mLoading = true;
            mOnLoadListener.onLoad();
        }
    }
}
