/*
 * Load-more footer for SmartRefreshLayout that maps the library's state callbacks onto the spinner
 * and label built by CommonRefreshView. A no-more-data flag pins the label to "没有更多了" and makes
 * the other callbacks leave the view alone until setNoMoreData(false) clears it.
 */
package com.telratra.app.listwrap.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 列表上拉加载更多的底部: 一个加载圈和一行状态文字; 没有更多数据时只显示"没有更多了"
 */
public class CommonRefreshFooter extends CommonRefreshView implements RefreshFooter {

    /**
     * Written only by setNoMoreData. While true, onStartAnimator, onFinish and onStateChanged skip
     * their changes.
     */
    private boolean mNoMoreData;

    public CommonRefreshFooter(Context context) {
        this(context, null);
    }

    public CommonRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 50, "上拉加载更多");
    }

    /**
     * Hides the spinner even when the flag is being cleared. Returning true tells the layout the
     * footer handled the change.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgress.setVisibility(GONE);
        mStateText.setText(noMoreData ? "没有更多了" : "上拉加载更多");
        return true;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The spinner starts only when more data may come, so with the flag set the footer stays a
        // still message.
        if (!mNoMoreData) {
            mProgress.setVisibility(VISIBLE);
        }
    }

    /**
     * The returned 300 is how many milliseconds the layout waits before springing back, so "加载完成"
     * or "加载失败" stays visible that long. With the flag set the label keeps its no-more-data text.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgress.setVisibility(GONE);
        if (!mNoMoreData) {
            mStateText.setText(success ? "加载完成" : "加载失败");
        }
        return 300;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) {
            return;
        }
        // ReleaseToLoad changes only the text, so the spinner keeps whatever visibility the
        // previous state left. Any state not listed falls to default and changes nothing.
        switch (newState) {
            case None:
            case PullUpToLoad:
                mProgress.setVisibility(GONE);
                mStateText.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                mStateText.setText("释放立即加载");
                break;
            case LoadReleased:
            case Loading:
                mProgress.setVisibility(VISIBLE);
                mStateText.setText("正在加载...");
                break;
            default:
                break;
        }
    }
}
