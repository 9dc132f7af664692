/*
 * Shows a paged list of topics under a fixed header and opens a topic's page when one is tapped.
 * editStar is the list handed to the recycler view. requestEditStarData fills it for page
 * editStarPage, replacing the list on page 1 and appending otherwise, then tells the view which
 * range changed. editStarPage names the next page to fetch: it advances only after a non-null
 * response, and pull-to-refresh resets it to 1. Load-more stays enabled only while pages come back
 * full.
 */
package com.telratra.app.square.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.square.bean.SpecialBaseBean;
import com.telratra.app.square.bean.StaticHeaderBean;
import com.telratra.app.square.bean.TopicListBean;
import com.telratra.app.square.view.SpecialLeftRecyclerView;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialLeftFragment extends AbstractSquareFragment {

    /**
     * Expected page size; load-more is enabled only when a page returns exactly this many items.
     */
    public static final int PAGE_COUNT = 5;
    private CommonRefreshLayout<SpecialLeftRecyclerView> refreshLayout;

    private SpecialLeftRecyclerView recyclerView;

    private List<SpecialBaseBean> editStar = new ArrayList<>();
    /**
     * Header row placed first whenever page 1 is loaded.
     */
    private StaticHeaderBean starHeader = new StaticHeaderBean("编辑为您精选 值得体验");
    /**
     * Next page to request, starting at 1.
     */
    private int editStarPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_left, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.common_refresh_layout);
        recyclerView = refreshLayout.getScrollableView();
        // Only TopicListBean rows navigate, passing their topicID; taps on the header row do
        // nothing.
        recyclerView.setData(editStar, (view1, position, bean) -> {
            if (bean instanceof TopicListBean) {
                TopicListBean listBean = (TopicListBean) bean;
                ARouterHelper.getInstance().build("/yiban/EditStar")
                        .withString("topicID", listBean.getTopicID())
                        .navigation();
            }
        });
        initListener();
    }

    @Override
    protected void lazyLoad() {
        // Loads whatever page editStarPage holds, which is page 1 on first use.
        requestEditStarData();
    }

    private void initListener() {
        refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         // Reset before requesting so that the response
                                                         // replaces the list instead of appending to it.
                                                         editStarPage = 1;
                                                         requestEditStarData();
                                                     }

                                                     @Override
                                                     public void onLoadMore() {
                                                         // No page change here, because editStarPage already
                                                         // holds the next page after the last success.
                                                         requestEditStarData();
                                                     }
                                                 }
        );
    }

    // 编辑推荐数据
    private void requestEditStarData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(editStarPage));
        RetrofitUtil.request(this, mService.getTopList(params), new CallBack<List<TopicListBean>>() {
            @Override
            public void onResponse(List<TopicListBean> data) {
                if (null != data) {
                    // Page 1 rebuilds the list as the header followed by the topics and refreshes
                    // the whole view.
                    if (editStarPage == 1) {
                        editStar.clear();
                        editStar.add(starHeader);
                        editStar.addAll(data);
                        recyclerView.refreshView();
                    } else {
                        // Example: with the header plus 5 topics the size is 6, so the 5 new
                        // topics are reported as inserted starting at position 6.
                        int itemCount = editStar.size();
                        editStar.addAll(data);
                        recyclerView.refreshView(itemCount, data.size());
                    }
                    // For example, 5 items keep load-more on, while 3 items turn it off.
                    setLoadMoreEnable(data.size());
                    // Ends both refresh and load-more, whichever of them started the request.
                    finishLoading();
                    // Advanced only on success, so a failed or null response leaves the same page
                    // to be retried.
                    editStarPage++;
                } else {
                    finishErrorLoading();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                finishErrorLoading();
            }
        });
    }

    private void setLoadMoreEnable(int size) {
        refreshLayout.getRefreshLayout().setEnableLoadMore(size == PAGE_COUNT);
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void finishErrorLoading() {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    public static SpecialLeftFragment getInstance() {
        SpecialLeftFragment fragment = new SpecialLeftFragment();
        return fragment;
    }
}
