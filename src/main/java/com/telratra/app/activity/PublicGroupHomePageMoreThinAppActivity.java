/*
 * Shows a grid of the thin apps handed over in the launching intent, with the first two entries
 * left out, under a title bar named after the group when one is given. initIntentParam fills the
 * group and the two app lists, initView inflates the layout, and setViewStatus needs those views
 * to wire the adapter and show the first page. Tapping a cell forwards that ThinApp through
 * GotoHelper. Server results reach showThinAppListResult(JSONObject) through ThinAppListTask,
 * which parses them, drops apps named like the first two original entries, and then replaces or
 * appends grid data according to mPageSet's page.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telratra.app.R;
import com.telratra.app.adapter.PublicGroupHomePageMoreThinAppAdapter;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * description ： 应用管理
 */
public class PublicGroupHomePageMoreThinAppActivity extends BaseActivity {
    protected CustomTitleBar mTitleBar;
    protected PullToRefreshGridView mPullToRefreshGridView;
    protected PublicGroupHomePageMoreThinAppAdapter mPublicGroupHomePageMoreThinAppAdapter;
    protected ThinAppListTask mThinAppListTask;
    /**
     * Its page number picks the outcome: page 1 replaces the adapter data, and any other page
     * appends to it.
     */
    protected PageSet mPageSet;
    /**
     * Starts as the intent list and is overwritten by each parsed server result.
     */
    private List<ThinApp> mThinApps;
    /**
     * Read only by the server-result path, which compares its first two app names against parsed
     * entries.
     */
    private List<ThinApp> oldThinApps;
    /**
     * 当前群组对象
     */
    private Group mGroup;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        if (intent == null) {
            return;
        }

        // These extra keys must match the ones the launching screen used, or the fields stay null.
        mGroup = (Group) intent.getSerializableExtra("intent_extra_group_obj");
        mThinApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
        oldThinApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
    }

    @Override
    public void initView() {
        super.initView();
        // Must run before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_institution_home_page_more_thin_app);

        mTitleBar = (CustomTitleBar) findViewById(R.id.custom_titlebar);
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_gridview);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.GREEN);
        // 设置返回按钮的图标
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        // This generic title holds only when mGroup is null, because the group name replaces it
        // just below.
        mTitleBar.setCenterTitle(getString(R.string.institution_home_page_more_thin_app_title));
        mTitleBar.setActivity(this);

        // 设置组织名称
        if (mGroup != null) {
            // 设置标题
            mTitleBar.setCenterTitle(mGroup.getGroupName());
        }

        mPublicGroupHomePageMoreThinAppAdapter = new PublicGroupHomePageMoreThinAppAdapter(this);
        mPullToRefreshGridView.setAdapter(mPublicGroupHomePageMoreThinAppAdapter);
        // Pull gestures are disabled and the indicator hidden, so the grid shows only what the
        // intent supplied.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshGridView.setShowIndicator(false);
        mPullToRefreshGridView.setOnItemClickListener(mOnItemClickListener);

        // Created before the call below, which reads its page to choose between setData and
        // addData.
        mPageSet = new PageSet();
        showThinAppListResult();
    }

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the adapter by position, so it is from the trimmed list rather
            // than the raw intent list.
            ThinApp mThinApp = (ThinApp) mPublicGroupHomePageMoreThinAppAdapter.getItem(position);
            String linkUrl = mThinApp.getLinkUrl();

            Intent intent = new Intent();
            // The whole ThinApp object travels as a serializable extra under this key.
            intent.putExtra("intent_extra_lightapp_obj", mThinApp);
            GotoHelper.gotoActivity(getActivity(), intent);
        }
    };

    final PullToRefreshBase.OnRefreshListener2<GridView> mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Resetting to the first page makes the next result replace the grid contents.
            mPageSet.pageFirst();
            startThinAppListTask();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            // Advancing the page makes the next result append to the grid.
            mPageSet.pageDown();
            startThinAppListTask();
        }
    };

    public void setHaveNext(boolean havaNext) {
        // The flag shows or hides the footer image, and all three loading labels get one shared
        // text.
        mPullToRefreshGridView.setFooterLayoutHeaderImageViewVisibility(havaNext);
        if (havaNext) {
            mPullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more2));
            mPullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more2));
            mPullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more2));
        } else {
            //设置标签
            mPullToRefreshGridView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mPullToRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mPullToRefreshGridView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    public void startThinAppListTask() {
        // Created lazily and reused, so doQuery can cancel the request held by a previous call.
        if (mThinAppListTask == null) {
            mThinAppListTask = new ThinAppListTask();
        }
        mThinAppListTask.doQuery();
    }

    public void showThinAppListResult(JSONObject jsonObject) {
        // optInt returns 0 for a missing key, so only an explicit 1 counts as having a next page.
        this.setHaveNext(jsonObject.optInt("havenext") == 1);
        this.mThinApps = ThinApp.parseJsonThinAppListForOrganizationApplications(jsonObject);
        
        //去掉不用再显示的部分
        if (mThinApps == null || mThinApps.size() == 0) {
            // A null or empty parse leaves the adapter as it was.
            return;
        }
        // For each of the first two old apps, at most one server entry with an equal name is
        // removed, and break ends the scan right after the list shifts. Example: old [A,B,..],
        // server [B,C,A] gives [B,C] after i=0 and [C] after i=1. This needs oldThinApps to hold
        // at least two entries with non-null names.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < mThinApps.size(); j++) 
            {
                if (oldThinApps.get(i).getAppName().equals(mThinApps.get(j).getAppName())) {
                    mThinApps.remove(j);
                    break;
                }
            }
        }
        
        // Page 1 replaces the adapter data and later pages append; updateChange then refreshes the
        // grid.
        if (1 == mPageSet.getPage()) {
            mPublicGroupHomePageMoreThinAppAdapter.setData(mThinApps);
        } else {
            mPublicGroupHomePageMoreThinAppAdapter.addData(mThinApps);
        }
        mPublicGroupHomePageMoreThinAppAdapter.updateChange();
    }

    public void showThinAppListResult() {
        if (1 == mPageSet.getPage()) {
            // With fewer than two apps nothing is set, so the grid stays empty.
            if (mThinApps == null || mThinApps.size() < 2) {
                return;
            }
            // 去掉前两个已显示的应用
            for (int i = 0; i < 2; i++) {
                // Removing index 0 twice drops the first two entries; for example [A,B,C,D]
                // becomes [C,D].
                mThinApps.remove(0);
            }
            mPublicGroupHomePageMoreThinAppAdapter.setData(this.mThinApps);
        } else {
            mPublicGroupHomePageMoreThinAppAdapter.addData(this.mThinApps);
        }
        mPublicGroupHomePageMoreThinAppAdapter.updateChange();
    }

    /**
     * A request callback whose result, cancel and error paths each stop the grid's refresh
     * indicator if it is running.
     */
    class ThinAppListTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        /**
         * Only cancels a pending mTask if there is one.
         */
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            // The raw response is logged under the activity's tag.
            Log.d(PublicGroupHomePageMoreThinAppActivity.this.TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            showThinAppListResult(jsonObject);
            // The check avoids calling onRefreshComplete when no refresh is in progress.
            if (mPullToRefreshGridView.isRefreshing()) {
                mPullToRefreshGridView.onRefreshComplete();
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        public void onCancelled() {
            super.onCancelled();
            if (mPullToRefreshGridView.isRefreshing()) {
                mPullToRefreshGridView.onRefreshComplete();
            }
        }

        public void onError(int statusCode, String statusInfo) {
            super.onError(statusCode, statusInfo);

            LogManager.getInstance().e(PublicGroupHomePageMoreThinAppActivity.this.TAG, statusInfo);
            // The status text is logged and also shown to the user as a warning toast.
            showWarnToast(statusInfo);
            if (mPullToRefreshGridView.isRefreshing()) {
                mPullToRefreshGridView.onRefreshComplete();
            }
        }
    }
}
