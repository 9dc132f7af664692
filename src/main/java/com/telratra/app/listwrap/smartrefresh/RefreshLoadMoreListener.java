/*
 * Callbacks that CommonRefreshLayout forwards its pull-to-refresh and load-more gestures to.
 */
package com.telratra.app.listwrap.smartrefresh;

public interface RefreshLoadMoreListener {
    /**
     * 明确刷新完成后,调用finishRefresh 成功或失败
     */
    void onRefresh();

    /**
     * 明确加载结束后,调用finishLoadMore 成功或失败,是否可加载更多
     */
    void onLoadMore();
}
