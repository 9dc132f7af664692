/*
 * Shows a paged list of groups for one thin app and lets the user add the app to a group or open
 * the app at a group's URL. The app comes from the launching intent in initIntentParam, so it must
 * be read before setViewStatus uses it for the title. setViewStatus also creates mPageSet, which
 * the list task reads for page and count, so no refresh or query may run before it. Pulling down
 * reloads from the first page, and pulling up asks for the next one. Subclasses render both JSON
 * responses through the two abstract show methods and supply the search page.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.BaseThinAppGroupListAdapter;
import com.telratra.app.adapter.ThinAppGroupListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseThinAppGroupListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        BaseThinAppGroupListAdapter.OnActionListener {

    public static final int RESULT_CODE_ADD_THIN_APP = 1000;
    public static final int REQUEST_CODE_ADD_THIN_APP = 2000;

    protected CustomTitleBar mTitleBar;
    protected PullToRefreshListView mPullToRefreshListView;
    protected ThinAppGroupListAdapter mThinAppGroupListAdapter;

    protected PageSet mPageSet;
    protected ThinAppGroupListTask mThinAppGroupListTask;
    protected ThinAppGroupAddTask mThinAppGroupAddTask;

    protected boolean addToResult = false;

    /**
     * True until a pull-up starts a page fetch; only a successful list response sets it back, so
     * the page number moves forward at most once per completed load.
     */
    private boolean mPageLoaded = true;

    protected ThinApp mThinApp;

    protected List<ThinApp> mResult;

    protected HashMap<Integer, Group> mResultCache;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // A null intent, or one without the extra, leaves mThinApp null; both tasks then return
        // without sending anything and onEnterClick does nothing.
        handlerParam(intent);
    }

    private void handlerParam(Intent intent) {
        if (intent == null) return;
        mThinApp = (ThinApp) intent.getSerializableExtra("intent_extra_thin_app_obj");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_thin_app_group_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitleColor();
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                onBackPressed();
            }
        });
        mTitleBar.setRightBtnIcon(R.drawable.action_search);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(mOnActionClickListener);
        // The title stays unset when no app was passed in.
        if (mThinApp != null) {
            mTitleBar.setCenterTitle(mThinApp.getAppName());
        }

        // Created here rather than in a field initializer, so the refresh listener and
        // startThinAppGroupListTask depend on setViewStatus having run.
        mPageSet = new PageSet();
        mThinAppGroupListAdapter = new ThinAppGroupListAdapter(this);
        mThinAppGroupListAdapter.setOnActionListener(this);
        mPullToRefreshListView.setAdapter(mThinAppGroupListAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
        // BOTH enables pulling in both directions, so each pull reaches one of the two callbacks
        // in mOnReFreshListener2.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setShowIndicator(false);

        mResult = new ArrayList<>();
        mResultCache = new HashMap<>();
    }

    public abstract void showThinAppGroupListResult(JSONObject jsonObject);

    public abstract void showThinAppGroupAddResult(JSONObject jsonObject);

    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the title bar's right button is handled; any other id falls through with no
            // effect.
            int id = view.getId();
            switch (id) {
                case R.id.widget_custom_titlebar_right_gamma_btn:
                    toSearchPage();
                    break;
                default:
                    break;
            }
        }
    };

    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            mPageSet.pageFirst();
            startThinAppGroupListTask();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Example: page 1 is shown and a pull-up moves to page 2 and clears the flag. If that
            // request fails or is cancelled, the flag stays false, so the next pull-up asks for
            // page 2 again instead of skipping to page 3.
            if (mPageLoaded) {
                mPageSet.pageDown();
            }
            mPageLoaded = false;
            startThinAppGroupListTask();
        }
    };

    @Override
    public void onAddClick(Group group) {
        startThinAppGroupAddTask(group);
    }

    @Override
    public void onEnterClick(Group group) {
        // The link URL is written onto the shared mThinApp object itself, so it keeps the last
        // entered group's URL after this call.
        if (mThinApp == null) return;
        Intent intent = new Intent();
        mThinApp.setLinkUrl(group.getAppUrl());
        intent.putExtra("intent_extra_lightapp_obj", mThinApp);
        GotoHelper.gotoActivity(getActivity(), intent);
    }

    public abstract void toSearchPage();

    public void startThinAppGroupListTask() {
        // One task instance is created lazily and reused, so a new query can reach and cancel the
        // previous request.
        if (mThinAppGroupListTask == null) {
            mThinAppGroupListTask = new ThinAppGroupListTask();
        }
        mThinAppGroupListTask.doQuery();
    }

    public void startThinAppGroupAddTask(Group group) {
        if (mThinAppGroupAddTask == null) {
            mThinAppGroupAddTask = new ThinAppGroupAddTask();
        }
        // The app and group are set again on every call because the reused task keeps its fields
        // from the previous add.
        mThinAppGroupAddTask.setThinApp(mThinApp);
        mThinAppGroupAddTask.setGroup(group);
        mThinAppGroupAddTask.doQuery();
    }

    /**
     * Posts the add request for the current app and group, then passes the JSON result to
     * showThinAppGroupAddResult, or shows the error message as a toast.
     */
    class ThinAppGroupAddTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        protected ThinApp mThinApp;
        protected Group mGroup;

        public void setThinApp(ThinApp mThinApp) {
            this.mThinApp = mThinApp;
        }

        public void setGroup(Group group) {
            this.mGroup = group;
        }

        public Group getGroup() {
            return this.mGroup;
        }

        @Override
        public void doQuery() {
            // The earlier request is cancelled before the null checks, so a call with a missing
            // app or group still stops a pending add.
            if (mTask != null) {
                mTask.cancel();
            }
            if (mThinApp == null) return;
            if (mGroup == null) return;
            String url = APIActions.ApiApp_LightAppGroupAdd(String.valueOf(mThinApp.getAppId()), String.valueOf(mGroup.getGroupId()));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            showThinAppGroupAddResult(response);
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errorCode, String message) {
            super.onError(errorCode, message);
            LogManager.getInstance().e(TAG, message);
            showWarnToast(message);
        }
    }

    /**
     * Fetches one page of groups for mThinApp using the page and count in mPageSet, and ends the
     * pull-to-refresh animation on result, cancel or error.
     */
    class ThinAppGroupListTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            if (mThinApp == null) return;
            // Page and count are read at send time, so any pageFirst or pageDown call must come
            // before doQuery.
            String url = APIActions.ApiApp_LightAppGroupList(String.valueOf(mThinApp.getAppId()), String.valueOf(mPageSet.getPage()), String.valueOf(mPageSet.getCount()));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            // Marks the page as loaded so the next pull-up advances to the following page.
            mPageLoaded = true;
            showThinAppGroupListResult(response);
            // The check is needed because startThinAppGroupListTask is public and can run without
            // a pull gesture, when no refresh is in progress.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Cancel and error also end the refresh, so an interrupted load does not leave the
            // list stuck in its refreshing state.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            super.onError(errorCode, message);
            LogManager.getInstance().e(TAG, message);
            showWarnToast(message);
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Item taps do nothing here; subclasses can override this to respond to them.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }
}
