/*
 * Pull-to-refresh header for SmartRefreshLayout. It maps the library's state changes onto the
 * shared spinner and label, like the footer but with no no-more-data mode, so every callback
 * always acts.
 */
package com.telratra.app.listwrap.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 列表下拉刷新的头部: 一个加载圈和一行状态文字
 */
public class CommonRefreshHeader extends CommonRefreshView implements RefreshHeader {


    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        // The header is 60 dp tall against the footer's 50 dp. The text is the idle prompt shown
        // before any drag.
        super(context, attrs, 60, "下拉刷新");
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgress.setVisibility(VISIBLE);
    }

    /**
     * Returning 300 makes the layout keep "刷新完成" or "刷新失败" on screen for 300 ms before it springs
     * back.
     */
    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mProgress.setVisibility(GONE);
        mStateText.setText(success ? "刷新完成" : "刷新失败");
        return 300;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh reset to the idle prompt with the spinner hidden, while
        // RefreshReleased and Refreshing show it. ReleaseToRefresh changes only the text.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mProgress.setVisibility(GONE);
                mStateText.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                mStateText.setText("释放立即刷新");
                break;
            case RefreshReleased:
            case Refreshing:
                mProgress.setVisibility(VISIBLE);
                mStateText.setText("正在刷新...");
                break;
            default:
                break;
        }
    }
}
