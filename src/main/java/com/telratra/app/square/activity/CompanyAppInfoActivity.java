/*
 * Lists one company's apps in a paged, pull-to-refresh list and opens an app's detail page on tap.
 * Refresh resets page to 1, and that response replaces datas. Load-more requests the current page,
 * appends the response, and redraws only the new range. page advances only after a non-null
 * response, so a failed page is requested again on the next load-more. The title is set from the
 * company name on every successful response.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.os.Bundle;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.bean.CompanyAppInfoBean;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.app.square.view.CompanyAppInfoRecyclerView;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc : 公司应用页面
 */
@Route(path = "/yiban/CompanyAppInfo")
public class CompanyAppInfoActivity extends CommonActivity {

  /**
   * Compared with each page's size to decide whether more may follow; the request itself sends
   * only companyID and page.
   */
  private static final int PAGE_COUNT = 20;
  String companyID;

  /**
   * Next page to request, counted from 1.
   */
  private int page = 1;
  /**
   * Handed to the recycler view in onCreate, then cleared and appended in place, never reassigned.
   */
  private List<ListItemBean> datas = new ArrayList<>();
  private AppSquareService mService;
  private CommonRefreshLayout<CompanyAppInfoRecyclerView> refreshLayout;
  private CompanyAppInfoRecyclerView recyclerView;
  private YiBanTitleBar titleBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_company_app_info);
    mService = RetrofitUtil.createService(AppSquareService.class);
    ARouterHelper.inject(this);
    refreshLayout = findViewById(R.id.common_refresh_layout);
    recyclerView = refreshLayout.getScrollableView();
    titleBar = findViewById(R.id.yb_title_bar);
    // A tap opens the detail page for the tapped item's appID.
    recyclerView.setData(datas, (view, position, bean) -> {
      AppDetailActivity.goAppDetailActivity(bean.getAppID());
    });
    initListener();
    requestCompanyAppInfo();
  }
  @Override
  protected int statusBarColor() {
    return Color.WHITE;
  }

  private void initListener() {
    refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
      @Override
      public void onRefresh() {
        page = 1;
        requestCompanyAppInfo();
      }

      @Override
      public void onLoadMore() {
        requestCompanyAppInfo();
      }
    });
  }

  private void requestCompanyAppInfo() {
    Map<String, String> params = new HashMap<>();
    params.put("companyID", companyID);
    params.put("page", String.valueOf(page));
    RetrofitUtil.request(this, mService.getCompanyApp(params), new CallBack<CompanyAppInfoBean>() {
      @Override
      public void onResponse(CompanyAppInfoBean data) {
        if (null != data) {
          // Example: with 20 items shown, a 20-item page 2 gives start 20, so positions 20 to 39
          // are refreshed.
          if (1 == page) {
            datas.clear();
            datas.addAll(data.getAppList());
            recyclerView.refreshView();
          } else {
            int start = datas.size();
            datas.addAll(data.getAppList());
            recyclerView.refreshView(start, data.getAppList().size());
          }
          titleBar.initTitle(data.getCompany().getCompanyName());
          // Example: 20 returned items leave load-more on; 7 or 0 turn it off.
          setLoadMoreEnable(data.getAppList().size());
          finishLoading();
          page++;
        } else {
          // A null body is treated like a network failure.
          finishErrorLoading();
        }
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        finishErrorLoading();
      }
    });
  }

  private void finishLoading() {
    // Both states are ended because the callback does not know whether a refresh or a load-more
    // started the request.
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
  }

  private void finishErrorLoading() {
    // false marks the refresh and the load-more as unsuccessful.
    refreshLayout.finishRefresh(false);
    refreshLayout.finishLoadMore(false);
  }

  /**
   * 设置是否需要加载更多
   *
   * @param loadCount
   */
  private void setLoadMoreEnable(int loadCount) {
    refreshLayout.getRefreshLayout().setEnableLoadMore(loadCount == PAGE_COUNT);
  }
}
