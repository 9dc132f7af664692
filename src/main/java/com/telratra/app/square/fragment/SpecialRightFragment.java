/*
 * Shows a paged list of company app cases under a fixed header and opens the company app page for
 * a tapped row. caseShow is the list handed to the recycler view. requestCaseShowData fills it for
 * page caseShowPage, replacing the list on page 1 and appending otherwise, then tells the view
 * which range changed. caseShowPage names the next page to fetch: it advances only after a
 * non-null response, and pull-to-refresh resets it to 1. Load-more stays enabled only while pages
 * come back full.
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
import com.telratra.app.square.bean.CompanyAppBean;
import com.telratra.app.square.bean.SpecialBaseBean;
import com.telratra.app.square.bean.StaticHeaderBean;
import com.telratra.app.square.view.SpecialRightRecyclerView;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialRightFragment extends AbstractSquareFragment {
    /**
     * Expected page size; load-more is enabled only when a page returns exactly this many items.
     */
    public static final int PAGE_COUNT = 5;
    private CommonRefreshLayout<SpecialRightRecyclerView> refreshLayout;

    private SpecialRightRecyclerView recyclerView;

    private List<SpecialBaseBean> caseShow = new ArrayList<>();
    /**
     * Header row placed first whenever page 1 is loaded.
     */
    private StaticHeaderBean caseHeader = new StaticHeaderBean("共享优质案例 提升开发效能");
    /**
     * Next page to request, starting at 1.
     */
    private int caseShowPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_right, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.common_refresh_layout);
        recyclerView = refreshLayout.getScrollableView();
        // Casts the tapped bean to CompanyAppBean and routes with its companyID.
        recyclerView.setData(caseShow, (view1, position, bean) -> {
            CompanyAppBean companyAppBean = (CompanyAppBean) bean;
            ARouterHelper
                    .getInstance()
                    .build("/yiban/CompanyAppInfo")
                    .withString("companyID", companyAppBean.getCompanyID())
                    .navigation();
        });
        initListener();
    }

    @Override
    protected void lazyLoad() {
        // Loads whatever page caseShowPage holds, which is page 1 on first use.
        requestCaseShowData();
    }

    private void initListener() {
        refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         // Reset before requesting so that the response
                                                         // replaces the list instead of appending to it.
                                                         caseShowPage = 1;
                                                         requestCaseShowData();
                                                     }

                                                     @Override
                                                     public void onLoadMore() {
                                                         // No page change here, because caseShowPage already
                                                         // holds the next page after the last success.
                                                         requestCaseShowData();
                                                     }
                                                 }
        );
    }

    // 案例推荐数据
    private void requestCaseShowData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(caseShowPage));
        RetrofitUtil.request(this, mService.companyShow(params), new CallBack<List<CompanyAppBean>>() {
            @Override
            public void onResponse(List<CompanyAppBean> data) {
                if (null != data) {
                    // Page 1 rebuilds the list as the header followed by the cases and refreshes
                    // the whole view.
                    if (caseShowPage == 1) {
                        caseShow.clear();
                        caseShow.add(caseHeader);
                        caseShow.addAll(data);
                        recyclerView.refreshView();
                    } else {
                        // Example: with the header plus 5 cases the size is 6, so the 5 new cases
                        // are reported as inserted starting at position 6.
                        int itemCount = caseShow.size();
                        caseShow.addAll(data);
                        recyclerView.refreshView(itemCount, data.size());
                    }
                    // For example, 5 items keep load-more on, while 2 items turn it off.
                    setLoadMoreEnable(data.size());
                    // Ends both refresh and load-more, whichever of them started the request.
                    finishLoading();
                    // Advanced only on success, so a failed or null response leaves the same page
                    // to be retried.
                    caseShowPage++;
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

    public static SpecialRightFragment getInstance() {
        SpecialRightFragment fragment = new SpecialRightFragment();
        return fragment;
    }

}
