/*
 * Shows a pull-to-refresh list with two tabs, the user's own light apps (type 0) and group apps
 * (type 1), each loaded page by page over HTTP. Tab clicks swap in a fresh adapter, reset paging
 * and start the matching request; pulling down reloads page one and pulling up advances the page
 * first. The two list callbacks drop a response whose tab is no longer selected, then append
 * items, toggle the empty view and set the pull mode from the item count and next-page flag.
 * mPageSet is shared by the listeners and tasks and carries both the page number and that flag.
 * Long-pressing an own app confirms and deletes it, and a developer check decides whether the
 * search entry is shown.
 */
package com.telratra.app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.LightAppDetailActivity;
import com.telratra.app.activity.MyAppSearchTestAppActivity;
import com.telratra.app.activity.ThinAppGroupListActivity;
import com.telratra.app.adapter.LightAppsListAdapter;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LightApp;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CreateDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAppFragment extends BaseFragment {

    protected RelativeLayout myApp;

    protected RelativeLayout groupApp;

    protected View myAppLine;

    protected View groupAppLine;

    protected TextView empty;

    protected TextView appSearch;

    /**
     * Tab selector: 0 is the own-app list and 1 the group list. The listeners use it to pick a
     * task, and each list callback uses it to decide whether to accept a response. It starts at 0,
     * matching the own-app load in setViewStatus.
     */
    protected int type;

    /**
     * Created on first use and then reused, so its doQuery can cancel the request it started
     * before.
     */
    protected GetMyAppGroupAppTask myAppGroupTask;

    protected GetMyAppTask myAppTask;

    private PullToRefreshListView mPullToRefreshListView;

    private LightAppsListAdapter adapter;

    /**
     * Threshold on the adapter's total item count. Below it the list only allows pull-down, so
     * there is nothing to pull up for.
     */
    private static final int ITEM_COUNT = 20;

    /**
     * Created in setViewStatus, which must run before any listener or task reads the page or the
     * next-page flag.
     */
    protected PageSet mPageSet;

    /**
     * Next-page flag parsed from the most recent list response and copied into mPageSet.
     */
    protected boolean mHaveNext;

    protected DeletAppTask deletAppTask;

    protected GetIsDeveTask getIsDeveTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container and kept in mContentView,
        // where initView looks up every child.
        mContentView = inflater.inflate(R.layout.fragment_myapp, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mContentView
                .findViewById(R.id.lama_list_view);
        myApp = (RelativeLayout) mContentView.findViewById(R.id.lama_my_app);
        groupApp = (RelativeLayout) mContentView.findViewById(R.id.lama_group_app);
        myAppLine = mContentView.findViewById(R.id.lama_my_app_name_view);
        groupAppLine = mContentView.findViewById(R.id.lama_group_app_view);
        empty = (TextView) mContentView.findViewById(R.id.lama_no_data);
        appSearch = (TextView) mContentView.findViewById(R.id.lama_search);
        myApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing, so the loaded list and
                // the current page are kept.
                if (type == 0)
                    return;
                // A new adapter replaces the old one instead of clearing it, so the other tab's
                // rows vanish before the request returns.
                adapter = new LightAppsListAdapter(getActivity());
                mPullToRefreshListView.setAdapter(adapter);
                type = 0;
                // Going back to page 1 makes the callback clear the adapter rather than append to
                // it.
                mPageSet.pageFirst();
                myAppLine.setVisibility(View.VISIBLE);
                groupAppLine.setVisibility(View.INVISIBLE);
                startGetMyAppTask();
            }
        });
        groupApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1)
                    return;
                adapter = new LightAppsListAdapter(getActivity(), false, true);
                mPullToRefreshListView.setAdapter(adapter);
                type = 1;
                mPageSet.pageFirst();
                myAppLine.setVisibility(View.INVISIBLE);
                groupAppLine.setVisibility(View.VISIBLE);
                startGetMyAppGroupAppTask();
            }
        });
        appSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MyAppSearchTestAppActivity.class);
                startActivity(intent);
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item click subtracts a fixed 1 to skip the list's header row, while the long
                // press subtracts getHeaderViewsCount(). With one header both give the same index,
                // e.g. row 3 maps to adapter item 2.
                if (type == 0) {
                    Intent intent = new Intent(getActivity(), LightAppDetailActivity.class);
                    intent.putExtra("intent_extra_lightapp_id",
                            ((LightApp) adapter.getItem(position - 1)).getId());
                    getActivity().startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(getActivity(), ThinAppGroupListActivity.class);
                    LightApp lightApp = ((LightApp) adapter.getItem(position - 1));
                    // The group list screen gets a ThinApp that holds only the app's id and name
                    // copied from the row.
                    ThinApp app = new ThinApp();
                    app.setAppId(lightApp.getId());
                    app.setAppName(lightApp.getName());
                    intent.putExtra("intent_extra_thin_app_obj", app);
                    getActivity().startActivity(intent);

                }
            }
        });
        mPullToRefreshListView.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                            final int position, long id) {
                        // In the group tab a long press is consumed without showing the delete
                        // dialog.
                        if (type == 1) {
                            return true;
                        }
                        final CreateDialog saveToDialog = new CreateDialog(getActivity());
                        saveToDialog.setMessage(getResources()
                                .getString(R.string.light_delet_app));
                        saveToDialog.setPositiveText(getResources().getString(R.string.common_ok));
                        saveToDialog.setPositiveButton(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                saveToDialog.destoryDialog();
                                // Position is the row captured at long-press time. Subtracting the
                                // header count turns it into the adapter index that DeletAppTask
                                // reads.
                                startDeletAppTask(position
                                        - mPullToRefreshListView.getRefreshableView()
                                                .getHeaderViewsCount());
                            }
                        });
                        saveToDialog.setNegativeButton(
                                getResources().getString(R.string.common_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        saveToDialog.destoryDialog();
                                    }
                                });
                        saveToDialog.initDialog();
                        saveToDialog.showDialog();
                        return true;
                    }
                });
        // 刷新事件监听
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Empties the adapter at once so stale rows are not shown while page one
                        // reloads.
                        clearData();
                        mPageSet.pageFirst();
                        if (type == 0) {
                            startGetMyAppTask();
                        } else if (type == 1) {
                            startGetMyAppGroupAppTask();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Advances the page before querying, because the request URL reads the
                        // page number from mPageSet. pageDown() clears haveNext, so the flag the
                        // last response set is put back for the group list's check.
                        boolean haveNext = mPageSet.haveNext();
                        mPageSet.pageDown();
                        mPageSet.setHaveNext(haveNext);
                        if (type == 0) {
                            startGetMyAppTask();
                        } else if (type == 1) {
                            startGetMyAppGroupAppTask();
                        }
                    }
                });
    }

    @Override
    public void setViewStatus() {
        // Initial state is the own-app tab with both pull directions enabled, until the first
        // response narrows the mode. The page set must exist before the tasks run, because their
        // URLs read it. The developer check and the first list load are started one after the
        // other without waiting for each other.
        adapter = new LightAppsListAdapter(getActivity());
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        setHeaderLabel();// 设置 上拉 下拉 文本
        setFooterLabel(true);
        mPageSet = new PageSet();
        mPageSet.pageFirst();
        startGetIsDeve();
        startGetMyAppTask();
    }

    /**
     * setPostion must come before doQuery, because doQuery reads the position to find the app id.
     */
    private void startDeletAppTask(int position) {
        if (deletAppTask == null) {
            deletAppTask = new DeletAppTask();
        }
        deletAppTask.setPostion(position);
        deletAppTask.doQuery();

    }

    /**
     * Unlike the group loader, this one has no next-page guard, so every pull-up sends a request.
     */
    private void startGetMyAppTask() {
        if (myAppTask == null) {
            myAppTask = new GetMyAppTask();
        }
        myAppTask.doQuery();
    }

    private void startGetMyAppGroupAppTask() {
        // Only the group list checks this flag. It holds the value stored from the last group
        // response, so a pull-up past the last page sends no request and ends the pull here.
        if (!mPageSet.haveNext()) {
            // Ends a pull that sent no request, so the refresh indicator does not stay visible.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            return;
        }
        if (myAppGroupTask == null) {
            myAppGroupTask = new GetMyAppGroupAppTask();
        }
        myAppGroupTask.doQuery();
    }

    private void startGetIsDeve() {
        if (getIsDeveTask == null) {
            getIsDeveTask = new GetIsDeveTask();
        }
        getIsDeveTask.doQuery();
    }

    /**
     * 返回数据封装
     */
    public ArrayList<LightApp> getData(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        JSONArray array = obj.optJSONArray("app_list");
        ArrayList<LightApp> topics = null;
        if (array != null) {
            topics = new ArrayList<LightApp>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                LightApp feed = new LightApp(Integer.parseInt(object.optString("app_id")),
                        object.optString("app_name"),
                        object.optString("app_brief"),
                        object.optString("app_icon"),
                        object.optString("app_url"),
                        true,
                        object.optInt("usedNum"));
                topics.add(feed);
            }
        }
        return topics;
    }

    /**
     * 设置上拉下拉标签
     */
    public void setHeaderLabel() {
        // Returns early when detached, since getString needs the fragment to be attached to an
        // activity.
        if (getActivity() == null) {
            return;
        }
        // The arguments (true, false) select only the top loading layout, so the bottom labels
        // stay as setFooterLabel leaves them.
        ILoadingLayout startLabelsHeader = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLabelsHeader.setPullLabel(getString(R.string.pull_list));
        startLabelsHeader.setReleaseLabel(getString(R.string.pull_to_refresh));
        startLabelsHeader.setRefreshingLabel(getString(R.string.loading));
    }

    /**
     * With true the bottom layout shows its image and the load-more text. With false it hides the
     * image and shows the no-more text in all three pull states.
     */
    public void setFooterLabel(boolean havemore) {
        if (getActivity() == null) {
            return;
        }
        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(havemore);
        if (havemore) {
            endLabels.setPullLabel(getString(R.string.common_load_more));
            endLabels.setRefreshingLabel(getString(R.string.common_load_more));
            endLabels.setReleaseLabel(getString(R.string.common_load_more));
        } else {
            endLabels.setPullLabel(getString(R.string.common_load_no_more));
            endLabels.setRefreshingLabel(getString(R.string.common_load_no_more));
            endLabels.setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    /**
     * Resets the page as well as the rows, so the next callback treats its response as page 1.
     */
    private void clearData() {
        mPageSet.pageFirst();
        adapter.clear();
    }

    /**
     * Loads one page of the user's own apps; its callbacks update the list only while type is 0.
     */
    private class GetMyAppTask extends BaseRequestCallBack {
        private HttpGetTask task;

        @Override
        public void doQuery() {
            super.doQuery();
            // The previous request, if any, is cancelled before a new one starts for the current
            // page.
            if (task != null) {
                task.cancel();
            }
            // The URL takes the page number that the pull handlers have already moved, e.g. 2
            // after the first pull-up.
            String url = APIActions.ApiApp_LightAppApplicationUser(mPageSet.getPage(), mPageSet.getCount());
            task = new HttpGetTask(getActivity(), url, this);
            task.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);

        }

        @Override
        public void onResult(JSONObject obj) {
            super.onResult(obj);
            // A response that arrives after switching to the group tab is ignored, because the
            // adapter now belongs to that tab.
            if (type != 0) {
                return;
            }
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            // Page 1 replaces the list; later pages are appended to it.
            if (mPageSet.getPage() == 1) {
                adapter.clear();
            }
            // Own apps are parsed by the LightApp helper, while group apps use getData with
            // different keys.
            ArrayList<LightApp> datas = (ArrayList<LightApp>) LightApp.getLightAppListFromJsonObj(
                    obj, true);
            if (datas != null && datas.size() != 0) {
                adapter.addData(datas);
            }
            if (adapter.getCount() == 0) {
                empty.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
            }
            // Any non-zero nextPage means more pages exist. A missing key reads as 0, so it counts
            // as the last page.
            mHaveNext = obj.optInt("nextPage") == 0 ? false : true;
            // The count is the total across pages. For example, 15 items turns pull-up off, while
            // 40 items keeps both directions and sets the footer text from the next-page flag.
            if (adapter.getCount() < ITEM_COUNT) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                setFooterLabel(mHaveNext);
            }
            // Stored so that the pull-up handler can carry the flag across pageDown().
            mPageSet.setHaveNext(mHaveNext);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The refresh indicator is closed on every failure, whether the request came from a
            // pull or not.
            mPullToRefreshListView.onRefreshComplete();
            // A failed pull-up steps the page back, so the next pull-up asks for it again.
            if (mPageSet.getPage() > 1) {
                mPageSet.setPage(mPageSet.getPage() - 1);
            }
            super.onError(errorCode, errorMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Cancelling a request while a new one starts also closes the refresh indicator.
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * Loads one page of the current user's group apps; its callbacks update the list only while
     * type is 1.
     */
    private class GetMyAppGroupAppTask extends BaseRequestCallBack {
        private HttpGetTask task;

        @Override
        public void doQuery() {
            super.doQuery();
            if (task != null) {
                task.cancel();
            }
            // All URL parts go in as strings: the current user's id, the fixed "2", the page and
            // the page size.
            String url = APIActions.ApiApp_UserApplications("" + User.getCurrentUser().getUserId(),
                    "2", "" + mPageSet.getPage(), "" + mPageSet.getCount());
            task = new HttpGetTask(getActivity(), url, this);
            task.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);

        }

        @Override
        public void onResult(JSONObject obj) {
            super.onResult(obj);
            // A response that arrives after switching to the own-app tab is ignored, because the
            // adapter now belongs to that tab.
            if (type != 1) {
                return;
            }
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            if (mPageSet.getPage() == 1) {
                adapter.clear();
            }
            ArrayList<LightApp> datas = getData(obj);
            if (datas != null && datas.size() != 0) {
                adapter.addData(datas);
            }
            if (adapter.getCount() == 0) {
                empty.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                mPullToRefreshListView.setVisibility(View.VISIBLE);
            }
            // The group endpoint reports more pages under havenext, not nextPage. Here too,
            // non-zero means more and a missing key means none.
            mHaveNext = obj.optInt("havenext") == 0 ? false : true;
            if (adapter.getCount() < ITEM_COUNT) {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                setFooterLabel(mHaveNext);
            }
            // This stored flag is the one that startGetMyAppGroupAppTask checks before the next
            // pull-up.
            mPageSet.setHaveNext(mHaveNext);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            mPullToRefreshListView.onRefreshComplete();
            // A failed pull-up steps the page back, so the next pull-up asks for it again.
            if (mPageSet.getPage() > 1) {
                mPageSet.setPage(mPageSet.getPage() - 1);
            }
            super.onError(errorCode, errorMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * Deletes one own app identified by an adapter index. The same index is used again to remove
     * the row once the server confirms.
     */
    private class DeletAppTask extends BaseRequestCallBack {
        private HttpDeleteTask task;

        private int position;

        public void setPostion(int position) {
            this.position = position;
        }

        @Override
        public void doQuery() {
            if (task != null) {
                task.cancel();
            }
            // The app id is read from the adapter when the request is built, so the index must
            // still point at the long-pressed row.
            String url = APIActions.ApiApp_LightAppDeletApp(((LightApp) adapter.getItem(position))
                    .getId());
            task = new HttpDeleteTask(getActivity(), url, this);
            task.execute();
            // Unlike the list tasks, this one calls the base doQuery after the request has
            // started.
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject obj) {
            super.onResult(obj);
            LogManager.getInstance().d(TAG, obj.toString());
            // Only status "1" counts as success. Any other status leaves the list unchanged and
            // shows nothing.
            if ("1".equals(obj.optString("status"))) {
                showToast("删除成功");
                // The row is removed locally instead of reloading the page, and the empty view is
                // then updated from the new count.
                adapter.removeItem(position);
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    mPullToRefreshListView.setVisibility(View.GONE);
                } else {
                    empty.setVisibility(View.GONE);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            // Every failure shows the server's message as a warning toast.
            showWarnToast(errorMsg);
            // 106: session no longer valid
            if (errorCode == 106) {
                YibanApplication.getInstance().logout();
            }
        }

    }

    /**
     * Asks whether the user is a developer and shows the search entry when either openDev or
     * openDebug is true.
     */
    private class GetIsDeveTask extends BaseRequestCallBack {
        private HttpGetTask task;

        @Override
        public void doQuery() {
            super.doQuery();
            if (task != null) {
                task.cancel();
            }
            String url = APIActions.ApiApp_IsDeveloper();
            task = new HttpGetTask(getActivity(), url, this);
            task.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            // Logs the raw response at error level before the default handling.
            LogManager.getInstance().e("--------------------", response.getJSONString());
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject obj) {
            super.onResult(obj);
            // Boolean.parseBoolean is true only for the text "true", ignoring case, so a missing
            // key or any other value counts as false.
            boolean openDev = Boolean.parseBoolean(obj.optString("openDev"));
            boolean openDebug = Boolean.parseBoolean(obj.optString("openDebug"));
            if (openDev || openDebug)
                appSearch.setVisibility(View.VISIBLE);
            else
                appSearch.setVisibility(View.GONE);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

}
