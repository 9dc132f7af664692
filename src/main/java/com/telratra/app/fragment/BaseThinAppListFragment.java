/*
 * Shows a paged list of thin apps from a recommend-list request and lets the user add an app for
 * themselves or for a group, or open it. setViewStatus builds the PageSet and adapter, wires the
 * list and sends the first request. Each pull gesture moves the PageSet and reruns that same
 * request, and its result is merged into mResultCache and handed to the adapter. An add click
 * branches on kind and mGroupId into a personal POST, a group POST, or a trip to the group-list
 * screen whose result is passed back to this screen's caller. Each successful add is sent to
 * mOnResultCacheUpdateListener, whose cache updateUI uses to flag matching rows.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.BaseThinAppListActivity;
import com.telratra.app.activity.ThinAppGroupListActivity;
import com.telratra.app.adapter.BaseThinAppListAdapter;
import com.telratra.app.adapter.ThinAppListFragmentAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Abstract base whose subclasses pick kind and sort through setKind and setSort; kind decides the
 * first request and the add path, and sort is read on every list request.
 */
public abstract class BaseThinAppListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, BaseThinAppListAdapter.OnActionListener {
    /**
     * 添加轻应用的 request code
     */
    public static final int REQUEST_CODE_ADD_THIN_APP = 2000;
    /**
     * Checked in onActivityResult and also set on this fragment's own activity when it finishes,
     * so the caller receives the same code that the group-list screen returned.
     */
    public static final int RESULT_CODE_ADD_THIN_APP = 1000;
    /**
     * group id
     */
    protected int mGroupId = -1;
    /**
     * ThinApp recommend list task
     */
    protected ThinAppRecommendListTask mThinAppRecommendListTask;
    /**
     * ThinApp personal add task
     */
    protected ThinAppPersonalAddTask mThinAppPersonalAddTask;
    /**
     * ThinApp group add task
     */
    protected ThinAppGroupAddTask mThinAppGroupAddTask;
    /**
     * PageSet
     */
    protected PageSet mPageSet;
    /**
     * have next page
     */
    protected boolean mHaveNext;
    /**
     * (pull to refresh) ListView
     */
    protected PullToRefreshListView mPullToRefreshListView;
    /**
     * Adapter
     */
    protected ThinAppListFragmentAdapter mThinAppListFragmentAdapter;
    /**
     * no content tip
     */
    protected TextView mNoContentTip;
    /**
     * kind:1我,2群
     */
    private int kind = 1;
    /**
     * sort:1按应用ID,2按vernier取最后一项的位置
     */
    private int sort = 1;
    /**
     * ResultCache update Listener
     */
    protected BaseThinAppListActivity.OnResultCacheUpdateListener mOnResultCacheUpdateListener;
    /**
     * ResultCache
     */
    protected HashMap<Integer, ThinApp> mResultCache = new LinkedHashMap<Integer, ThinApp>();

    /**
     * mContentView has to be set here because initView finds the list and the empty tip inside it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * set content view
         * */
        mContentView = inflater.inflate(R.layout.fragment_thin_app_list, container, false);
        return mContentView;
    }

    /**
     * Pull-down resets to the first page, which makes the result handler replace the cache;
     * pull-up moves to the next page, whose result is merged into it.
     */
    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 =
            new PullToRefreshBase.OnRefreshListener2() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // Page 1 sends the result down the clearing branch of
                    // showThinAppRecommendListResult, so stale rows from earlier pages are
                    // dropped.
                    mPageSet.pageFirst();
                    startThinAppRecommendListTask();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    // Along with the higher page number, doQuery sends the last row's id or
                    // vernier as a cursor for the next page.
                    mPageSet.pageDown();
                    startThinAppRecommendListTask();
                }
            };


    /**
     * With no intent or no extra, mGroupId stays -1; the list request then sends group "0", and an
     * add click in kind 2 opens the group picker.
     */
    @Override
    public void beforeInitView() {
        Intent intent = getActivity().getIntent();
        if (null == intent) {
            return;
        }
        /**
         * get group id
         * */
        mGroupId = intent.getIntExtra("intent_extra_group_id", -1);
    }

    @Override
    public void initView() {
        super.initView();
        mPullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_listview);
        mNoContentTip = (TextView) mContentView.findViewById(R.id.no_content_tip);
    }

    /**
     * Needs initView to have run first, since it uses mPullToRefreshListView; each call creates a
     * fresh PageSet and adapter.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mPageSet = new PageSet();
        mThinAppListFragmentAdapter = new ThinAppListFragmentAdapter(getActivity());
        mThinAppListFragmentAdapter.setKind(kind);
        mThinAppListFragmentAdapter.setOnActionListener(this);
        mPullToRefreshListView.setAdapter(mThinAppListFragmentAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
        // With PULL_FROM_END the list only offers pull-up loading, so paging in this screen goes
        // through onPullUpToRefresh.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        /**
         * 关闭滑动提示
         * */
        mPullToRefreshListView.setShowIndicator(false);
        // Puts the "more" labels on the footer before the first response arrives; the response
        // then sets them from "havenext".
        setHaveNext(true);
        // Kind 1 and kind 2, with or without a group, all start the same request, because the
        // request itself carries kind and the group id; any other kind loads nothing and leaves
        // the list empty.
        switch (kind) {
            case 1:
                startThinAppRecommendListTask();
                break;
            case 2:
                if (-1 == mGroupId) {
                    startThinAppRecommendListTask();
                } else {
                    startThinAppRecommendListTask();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the listener's cache on every resume, so apps added on another screen show as
        // added when the user comes back.
        updateUI();
    }

    /**
     * Handles the return from ThinAppGroupListActivity, which onAddClick starts. On the matching
     * result with data, it passes the returned apps to the listener, refreshes the rows, then
     * finishes its own activity and hands the listener's whole cache back upward.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ADD_THIN_APP:
                if (RESULT_CODE_ADD_THIN_APP == resultCode && null != data) {
                    List<ThinApp> thinAppList = (List<ThinApp>) data.getSerializableExtra("intent_extra_thin_app_list");
                    // If the extra is missing, the listener update is skipped, but the activity
                    // still finishes and returns the current cache.
                    if (null != thinAppList) {
                        if (null != mOnResultCacheUpdateListener) {
                            mOnResultCacheUpdateListener.onResultCacheUpdate(thinAppList);
                        }
                    }

                    updateUI();
                    /**
                     * save, return
                     * */
                    List<ThinApp> list = new ArrayList<ThinApp>();
                    if (null != mOnResultCacheUpdateListener) {
                        list.addAll(mOnResultCacheUpdateListener.getResultCache());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("intent_extra_thin_app_list", (Serializable) list);
                    getActivity().setResult(RESULT_CODE_ADD_THIN_APP, intent);
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
        // Reached for every request code, including the handled one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * set have next state
     *
     * @param haveNext
     */
    public void setHaveNext(boolean haveNext) {
        // The footer image follows haveNext even when the fragment is detached; only the labels
        // need an activity.
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        // getString needs an attached fragment, so the labels are left alone when getActivity() is
        // null.
        if (null != getActivity()) {
            if (haveNext) {
                mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
                mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
                mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
            } else {
                mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
                mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
                mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
            }
        }
    }

    /**
     * For each app in the listener's cache, scans every adapter row with the same app id, marks it
     * added and copies its count. For example, a cached id 7 with count 5 turns row 7 into added
     * with count 5. Rows that are not in the cache are left as they are and are never unflagged.
     */
    public void updateUI() {
        if (null != mOnResultCacheUpdateListener) {
            for (ThinApp thinApp : mOnResultCacheUpdateListener.getResultCache()) {
                List<ThinApp> thinAppList = mThinAppListFragmentAdapter.getData();
                if (null != thinAppList) {
                    for (ThinApp thinAppInner : thinAppList) {
                        if (thinApp.getAppId() == thinAppInner.getAppId()) {
                            thinAppInner.setBeenAdded(true);
                            thinAppInner.setCount(thinApp.getCount());
                        }
                    }
                }
            }
        }

        if (null != mThinAppListFragmentAdapter) {
            mThinAppListFragmentAdapter.updateChange();
        }
    }

    @Override
    public void onAddClick(ThinApp thinApp) {
        // A null app is ignored.
        if (null == thinApp) {
            return;
        }
        /**
         * check kind
         *
         * 1我,2群
         * */
        switch (kind) {
            // Kind 1 adds the app to the user's own list with a POST.
            case 1:
                LogManager.getInstance().e(TAG, "我_个人轻应用_个人_添加");
                startThinAppPersonalAddTask(thinApp);
                break;
            case 2:
                // Without a group id, the user picks a group on another screen, and the outcome
                // comes back through onActivityResult; with one, the app is posted straight to
                // mGroupId.
                if (-1 == mGroupId) {
                    LogManager.getInstance().e(TAG, "我_个人轻应用_群_添加, to group list");
                    Intent intent = new Intent(getActivity(), ThinAppGroupListActivity.class);
                    intent.putExtra("intent_extra_thin_app_obj", thinApp);
                    startActivityForResult(intent, REQUEST_CODE_ADD_THIN_APP);
                } else {
                    LogManager.getInstance().e(TAG, "群主页_群轻应用_添加");
                    startThinAppGroupAddTask(thinApp);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnterClick(ThinApp thinApp) {
        /**
         * 启动
         * */
        if (null == thinApp) {
            return;
        }
        // A fresh ThinApp carrying only id, source, name and link URL is sent, so the added flag
        // and the count do not travel with the intent.
        ThinApp lightenApp = new ThinApp();
        lightenApp.setAppId(thinApp.getAppId());
        lightenApp.setSource(thinApp.getSource());
        lightenApp.setAppName(thinApp.getAppName());
        lightenApp.setLinkUrl(thinApp.getLinkUrl());
        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj", lightenApp);
        GotoHelper.gotoActivity(getActivity(), intent);
    }

    /**
     * modify thin app link url
     *
     * @param url
     * @param groupId
     * @return
     */
    private String modifyThinAppLinkUrl(String url, int groupId) {
        String tempUrl = "";
        URI uri = URI.create(url);
        List<NameValuePair> pairs = URLEncodedUtils.parse(uri, "UTF-8");
        // -1 and 0 both leave the query unchanged apart from re-encoding.
        if (groupId > 0) {
            try {
                pairs.add(new BasicNameValuePair("groupid", groupId + ""));
            } catch (Exception e) {
            }

        }
        try {
            URI s = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(),
                    URLEncodedUtils.format(pairs, "UTF-8"), uri.getFragment());
            tempUrl = s.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return tempUrl;
    }

    /**
     * Also pushes the kind into an adapter that already exists; before setViewStatus the stored
     * value is applied when the adapter is created.
     */
    public void setKind(int kind) {
        this.kind = kind;
        if (null != mThinAppListFragmentAdapter) {
            mThinAppListFragmentAdapter.setKind(kind);
        }
    }

    /**
     * No request is sent here; the new value is used from the next list query on.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setOnResultCacheUpdateListener(BaseThinAppListActivity.OnResultCacheUpdateListener listener) {
        mOnResultCacheUpdateListener = listener;
    }

    /**
     * A single instance is reused for every page, so mTask always holds the latest GET, which
     * doQuery cancels before starting another.
     */
    class ThinAppRecommendListTask extends BaseRequestCallBack {
        /**
         * request class
         */
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            /**
             * if last task is running,stop it instant
             */
            if (null != mTask) {
                // Stops the previous GET before a new one starts, for example when the user pulls
                // again before a page arrives.
                mTask.cancel();
            }

            /**
             * make group id value
             * */
            String groupid = "";
            // The endpoint takes "0" for "no group", so the -1 sentinel is never sent.
            if (-1 == mGroupId) {
                /**
                 * 0:没有群ID按0传
                 * */
                groupid = "0";
            } else {
                groupid = String.valueOf(mGroupId);
            }

            /**
             * last app id
             * */
            int lastId = 0;
            // The adapter's last row is the paging cursor: with sort 1 a last app id of 42 sends
            // lastId 42, and with sort 2 its vernier is sent. Any other sort, or a null row,
            // leaves it at 0.
            ThinApp thinApp = (ThinApp) mThinAppListFragmentAdapter.getItem(mThinAppListFragmentAdapter.getCount() - 1);
            if (null != thinApp) {
                if (1 == sort) {
                    lastId = thinApp.getAppId();
                } else if (2 == sort) {
                    lastId = thinApp.getVernier();
                }
            }

            /**
             * make url
             */
            String url = APIActions.ApiApp_LightAppRecommendList(
                    groupid,
                    String.valueOf(kind),
                    String.valueOf(sort),
                    String.valueOf(mPageSet.getPage()),
                    String.valueOf(mPageSet.getCount()),
                    String.valueOf(lastId)
            );

            LogManager.getInstance().d("", "url = " + url);

            /**
             * start request
             */
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(BaseThinAppListFragment.this.TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject data) {
            super.onResult(data);
            // The result is applied before the refresh ends, so the new rows are already in the
            // adapter when the footer collapses.
            showThinAppRecommendListResult(data);

            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Ends the spinner on cancel too, so a cancelled pull does not leave the list stuck
            // refreshing.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }

        }

        @Override
        public void onError(int i, String s) {
            super.onError(i, s);
            LogManager.getInstance().e(BaseThinAppListFragment.this.TAG, s);
            // Shows the server's message text as is.
            showWarnToast(s);

            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    public void showThinAppRecommendListResult(JSONObject data) {
        // With null data nothing changes; the callers still end the refresh.
        if (null == data) {
            return;
        }

        /**
         * 是否有下页
         * */
        mHaveNext = 1 == data.optInt("havenext") ? true : false;
        // A missing "havenext", or any value other than 1, gives false and switches the footer to
        // the no-more labels.
        setHaveNext(mHaveNext);

        /**
         * get thin app list
         * */
        List<ThinApp> thinAppList = ThinApp.parseJsonThinAppListForRecommend(data);
        LogManager.getInstance().d("", "thinAppList = " + thinAppList.toString());

        // Page 1 replaces both the cache and the list with exactly the server list, in server
        // order. Later pages are merged into mResultCache by app id, so an id that repeats keeps
        // only the newest object. The list is then rebuilt from the map values, in the order in
        // which each id was first received.
        if (1 == mPageSet.getPage()) {
            /**
             * first refresh , clear cache.
             * */
            mResultCache.clear();

            /**
             * set data
             * */
            for (ThinApp thinApp : thinAppList) {
                mResultCache.put(thinApp.getAppId(), thinApp);
            }
            // On page 1 the adapter gets the parsed list itself, so an id repeated within that
            // page shows twice while mResultCache keeps one; the next page's rebuild then
            // collapses them.
            mThinAppListFragmentAdapter.setData(thinAppList);

        } else {
            /**
             * down refresh , cache
             * */
            for (ThinApp thinApp : thinAppList) {
                mResultCache.put(thinApp.getAppId(), thinApp);
            }
            List<ThinApp> thinAppListAll = new ArrayList<ThinApp>();
            // Example: page 1 ids [3,5] and page 2 ids [5,8] give the map order 3,5,8; the list
            // keeps 5 in its first place but shows the page-2 object.
            thinAppListAll.addAll(mResultCache.values());
            mThinAppListFragmentAdapter.setData(thinAppListAll);
        }

        /**
         * show empty tip
         * */
        if (mThinAppListFragmentAdapter.getCount() <= 0) {
            mNoContentTip.setVisibility(View.VISIBLE);
        } else {
            mNoContentTip.setVisibility(View.GONE);
        }

        // Runs after setData so the list redraws with the merged rows.
        mThinAppListFragmentAdapter.updateChange();
    }

    /**
     * start ThinAppRecommendListTask
     */
    public void startThinAppRecommendListTask() {
        // Created lazily and then reused, so doQuery's cancel can reach the previous request.
        if (null == mThinAppRecommendListTask) {
            mThinAppRecommendListTask = new ThinAppRecommendListTask();
        }
        mThinAppRecommendListTask.doQuery();
    }


    /**
     * 过滤重复的轻应用
     *
     * @param srcResult
     * @param dstResult
     * @return
     */
    private List<ThinApp> filterDuplicateData(List<ThinApp> srcResult, List<ThinApp> dstResult) {
        if (null == srcResult || null == dstResult) {
            return dstResult;
        }

        List<ThinApp> res = new ArrayList<ThinApp>();
        for (ThinApp thinApp : dstResult) {
            for (ThinApp thinApp1 : srcResult) {
                if (thinApp.getAppId() == thinApp1.getAppId()) {
                    res.add(thinApp);
                }
            }
        }

        /**
         * filter
         * */
        dstResult.removeAll(res);
        return dstResult;
    }

    /**
     * Wraps the one app in a list because the listener accepts lists; with no listener, nothing is
     * recorded.
     */
    public void updatResultCache(ThinApp thinApp) {
        if (null == thinApp) {
            return;
        }
        List<ThinApp> thinAppList = new ArrayList<ThinApp>();
        thinAppList.add(thinApp);
        if (null != mOnResultCacheUpdateListener) {
            mOnResultCacheUpdateListener.onResultCacheUpdate(thinAppList);
        }
    }

    /**
     * Shared by every personal add; startThinAppPersonalAddTask replaces mThinApp before each
     * doQuery.
     */
    class ThinAppPersonalAddTask extends BaseRequestCallBack {
        /**
         * ThinApp
         */
        protected ThinApp mThinApp;
        /**
         * request class
         */
        protected HttpPostTask mTask;

        public void setThinApp(ThinApp thinApp) {
            mThinApp = thinApp;
        }

        @Override
        public void doQuery() {
            if (!mEnableTask) {
                return;
            }

            /**
             * if last task is running,stop it instant
             */
            if (null != mTask) {
                mTask.cancel();
            }
            // This check comes after the cancel, so a null app still stops an earlier POST but
            // sends nothing new.
            if (null == mThinApp) {
                return;
            }
            /**
             * make url
             */
            String url = APIActions.ApiApp_AddUserLightAppList(
                    String.valueOf(mThinApp.getAppId()),
                    String.valueOf(kind)
            );

            LogManager.getInstance().d("", "url = " + url);

            /**
             * start request
             */
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(BaseThinAppListFragment.this.TAG, "" + jsonResponse);
            return true;
        }

        /**
         * Status 1 marks the app added, raises its count by one (4 becomes 5) and sends it to the
         * listener. Any other status, or none at all, changes nothing and shows no message.
         */
        @Override
        public void onResult(JSONObject data) {
            super.onResult(data);
            Log.d(BaseThinAppListFragment.this.TAG, "" + data);

            if (data.has("status")) {
                int status = data.optInt("status");
                if (1 == status) {
                    if (null != mThinApp) {
                        mThinApp.setBeenAdded(true);
                        mThinApp.setCount(mThinApp.getCount() + 1);
                        mThinAppListFragmentAdapter.updateChange();
                        /**
                         * return result
                         * */
                        updatResultCache(mThinApp);
                    }
                }
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        /**
         * Logs only a non-null message, but still passes it to the toast.
         */
        @Override
        public void onError(int i, String s) {
            super.onError(i, s);
            if (null != s) {
                LogManager.getInstance().e(BaseThinAppListFragment.this.TAG, s);
            }
            showWarnToast(s);
        }
    }

    /**
     * start thin app personal add task
     *
     * @param thinApp
     */
    public void startThinAppPersonalAddTask(ThinApp thinApp) {
        if (null == mThinAppPersonalAddTask) {
            mThinAppPersonalAddTask = new ThinAppPersonalAddTask();
        }
        // Sets the app first, because doQuery reads mThinApp to build the URL.
        mThinAppPersonalAddTask.setThinApp(thinApp);
        mThinAppPersonalAddTask.doQuery();
    }

    /**
     * Works like the personal add task but posts the app id with mGroupId; onAddClick starts it
     * only when mGroupId is not -1.
     */
    class ThinAppGroupAddTask extends BaseRequestCallBack {
        /**
         * ThinApp
         */
        protected ThinApp mThinApp;
        /**
         * request class
         */
        protected HttpPostTask mTask;

        public void setThinApp(ThinApp thinApp) {
            mThinApp = thinApp;
        }

        @Override
        public void doQuery() {
            if (!mEnableTask) {
                return;
            }

            /**
             * if last task is running,stop it instant
             */
            if (null != mTask) {
                mTask.cancel();
            }
            // As in the personal task, a null app returns after the earlier POST has been
            // cancelled.
            if (null == mThinApp) {
                return;
            }
            /**
             * make url
             */
            String url = APIActions.ApiApp_LightAppGroupAdd(
                    String.valueOf(mThinApp.getAppId()),
                    String.valueOf(mGroupId)
            );

            LogManager.getInstance().d("", "url = " + url);

            /**
             * start request
             */
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(BaseThinAppListFragment.this.TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject data) {
            super.onResult(data);
            Log.d(BaseThinAppListFragment.this.TAG, "" + data);

            if (data.has("status")) {
                int status = data.optInt("status");
                if (1 == status) {
                    // On success the row and the listener are updated just as for a personal add,
                    // so updateUI flags the same app on later resumes.
                    if (null != mThinApp) {
                        mThinApp.setBeenAdded(true);
                        mThinApp.setCount(mThinApp.getCount() + 1);
                        mThinAppListFragmentAdapter.updateChange();
                        /**
                         * return result
                         * */
                        updatResultCache(mThinApp);
                    }
                }
            }
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int i, String s) {
            super.onError(i, s);
            LogManager.getInstance().e(BaseThinAppListFragment.this.TAG, s);
            // Unlike the personal add, it shows a fixed failure text instead of the server's
            // message.
            showWarnToast(getString(R.string.thin_app_add_failed_tip));
        }
    }

    /**
     * start thin app group add task
     *
     * @param thinApp
     */
    public void startThinAppGroupAddTask(ThinApp thinApp) {
        if (null == mThinAppGroupAddTask) {
            mThinAppGroupAddTask = new ThinAppGroupAddTask();
        }
        // The app is stored before doQuery, which needs it to build the URL.
        mThinAppGroupAddTask.setThinApp(thinApp);
        mThinAppGroupAddTask.doQuery();
    }
}
