/*
 * Shows two lists fetched at start: the app list in rvAppList and a "recently used" strip in
 * rvAppListItem, capped at ten entries. initView hands the app list to its view first, then issues
 * both requests; each success callback fills its list in place and refreshes its view. Tapping a
 * recent item reports the view to the server before opening the app. After the app list loads, a
 * delayed check shows the empty-content view only when both lists are empty.
 */
package com.telratra.app.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.bean.AppsBean;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.bean.HotAppListBean;
import com.telratra.app.yiban.bean.ViewHistoryListBean;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.yiban.helper.HotAppHelper;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.yiban.myview.AppListItemRecyclerView;
import com.telratra.app.yiban.myview.AppListRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppListActivity extends BaseButterKnifeActivity {
    @BindView(R.id.rv_app_list)
    AppListRecyclerView rvAppList;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_app_list_item)
    AppListItemRecyclerView rvAppListItem;

    @BindView(R.id.ll_view_history)
    LinearLayout llViewHistory;
    @BindView(R.id.ll_without_content)
    FrameLayout llWithoutContent;
    @BindView(R.id.ll_space)
    LinearLayout llSpace;

    /**
     * Given to rvAppList in initView before any data arrives; initData adds to this same object
     * and then calls refreshView.
     */
    private List<HotAppBean> hotAppBeans = new ArrayList<>();
    private List<AppsBean> viewHistoryBeans = new ArrayList<>();

    private static final int MAX_VIEW_HISTORY = 10;

    @Override
    public void initView() {
        super.initView();
        rvAppList.setData(hotAppBeans);
        initData();
        initRecentView();
    }

    private void initRecentView() {
        tvTitle.setText("最近使用");
        // Each tap posts App_id and App_type to the view-history endpoint, then opens the app
        // through HotAppHelper with its position.
        rvAppListItem.setData(viewHistoryBeans, new OnItemClickListener<AppsBean>() {
            @Override
            public void onItemClick(View view, int position, AppsBean appsBean) {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("App_id", appsBean.getApp_id()));
                nameValuePairs.add(new BasicNameValuePair("App_type", appsBean.getApp_type()));
                NetWorkHelper.postViewHistoryAppListTask(APIActions.ApiApp_View_History(), nameValuePairs);
                HotAppHelper.pageToApp(AppListActivity.this, appsBean, position);
            }
        });
        NetWorkHelper.getViewHistoryAppListTask(APIActions.ApiApp_View_History(), new NetWorkHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                ViewHistoryListBean viewHistoryListBean = GsonHelper.fromJson(data.toString(), ViewHistoryListBean.class);
                // A null parse result or a missing list leaves the history section unchanged.
                if (viewHistoryListBean == null || viewHistoryListBean.getViewHistoryAppBeans() == null) {
                    return;
                }
                viewHistoryBeans.addAll(viewHistoryListBean.getViewHistoryAppBeans());
                // Keeps only the first MAX_VIEW_HISTORY entries, so 14 returned entries leave 10.
                if (viewHistoryBeans.size() > MAX_VIEW_HISTORY) {
                    viewHistoryBeans = viewHistoryBeans.subList(0, MAX_VIEW_HISTORY);
                }
                if (viewHistoryBeans.size() <= 0) {
                    llViewHistory.setVisibility(View.GONE);
                } else {
                    rvAppListItem.refreshView();
                    llViewHistory.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String msg) {
                showWarnToast(msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_list;
    }

    @Override
    protected String getTitleBarTitle() {
        return getString(R.string.app_list);
    }

    private void initData() {
        NetWorkHelper.getAppListTask(APIActions.ApiApp_AppList(), new NetWorkHelper.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                HotAppListBean hotAppListBean = GsonHelper.fromJson(data.toString(), HotAppListBean.class);
                if (hotAppListBean == null || hotAppListBean.getHotAppBeans() == null) {
                    return;
                }
                hotAppBeans.addAll(hotAppListBean.getHotAppBeans());
                // An empty app list hides the spacer instead of refreshing the view.
                if (hotAppBeans.size() > 0) {
                    rvAppList.refreshView();
                } else {
                    llSpace.setVisibility(View.GONE);
                }
                noMoreHotApp();
            }

            @Override
            public void onFailed(String msg) {
                showWarnToast(msg);
                // On failure the empty-content view is raised above its siblings; noMoreHotApp
                // does not run on this path.
                llWithoutContent.bringToFront();
            }
        });
    }

    private void noMoreHotApp() {
        // The check runs 2000 ms later and reads both lists at that time, so history entries that
        // have arrived by then keep the empty view hidden.
        llWithoutContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                llWithoutContent.setVisibility((hotAppBeans.size() > 0 || viewHistoryBeans.size() > 0) ? View.GONE : View.VISIBLE);
            }
        }, 2000);
    }
}
