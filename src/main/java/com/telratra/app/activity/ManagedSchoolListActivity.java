/*
 * Shows a paged list of schools for the member passed in the intent and opens an organization page
 * for a tapped row. The first request is sent from setViewStatus; later pages load when the user
 * pulls up from the end while the last response reported havenext as 1. onPullUpToRefresh saves
 * the current page in mPageBeforePullUp before advancing mPageSet; onResult clears that record and
 * keeps the new page, while onError and onCancelled roll mPageSet back to it so the same page can
 * be asked for again. showResult replaces the adapter data for page 1 and appends for any other
 * page.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ManagedSchoolListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户个人管理的学校列表
 */
public class ManagedSchoolListActivity extends BaseActivity {

    private CustomTitleBar mTitleBar;

    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Starts true and is overwritten by each response's havenext flag; when false, a pull-up only
     * closes the refresh indicator.
     */
    private boolean mHaveNext = true;

    /**
     * Page number held before the current pull-up advanced it, or 0 when no pull-up is pending.
     */
    private int mPageBeforePullUp = 0;

    protected PageSet mPageSet = new PageSet();

    private ManagedSchoolListTask mManagedSchoolListTask;

    private ManagedSchoolListAdapter mManagedSchoolListAdapter;

    private Member mMember;

    /**
     * Replaced by each response with the rows of that response only.
     */
    List<Member> mSchoolList = new ArrayList<>();

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        mMember = (Member) intent.getSerializableExtra("intent_extra_user_home_page_Member");
        // finish() does not stop the current setup, so setViewStatus and doQuery check mMember
        // again.
        if (mMember == null) {
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_managed_school_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        if (mMember == null) {
            finish();
            return;
        }
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle(R.string.user_home_page_managed_school_title);
        mTitleBar.setActivity(this);

        mManagedSchoolListAdapter = new ManagedSchoolListAdapter(this);
        // Only pull-up from the end is enabled, and the pull-down callback is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setAdapter(mManagedSchoolListAdapter);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
        startManagedSchoolListTask();
    }

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mMember == null || mSchoolList == null) {
                return;
            }
            // List positions count header views, so the header count is subtracted to get the
            // adapter index; with one header, tapping position 1 opens item 0.
            Member member = (Member) mManagedSchoolListAdapter.getItem(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
            intent.putExtra("intent_extra_user_id", member.getUserId());
            startActivity(intent);
        }
    };

    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (mHaveNext) {
                // The page is saved before pageDown changes it so a failed request can put it
                // back: e.g. page 2 is saved, pageDown moves on, and onError sets page 2 again.
                mPageBeforePullUp = mPageSet.getPage();
                mPageSet.pageDown();
                startManagedSchoolListTask();
            } else {
                // No more pages: the refresh indicator started by the gesture is closed without
                // sending a request.
                if (mPullToRefreshListView.isRefreshing()) {
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        }
    };

    public void showResult(JSONObject result) {
        if (result == null) {
            return;
        }
        // Any value other than 1, including a missing havenext for which optInt gives 0, means no
        // further pages.
        boolean haveNext = result.optInt("havenext") == 1;
        mHaveNext = haveNext;
        setHaveNext(mHaveNext);
        mSchoolList = Member.getSchoolListFromJsonObj(result);
        // Page 1 is a fresh list, so its rows replace the adapter data; any other page continues
        // the list and is appended.
        if (mPageSet.getPage() == 1) {
            mManagedSchoolListAdapter.setData(mSchoolList);
            mManagedSchoolListAdapter.updateChange();
        } else {
            mManagedSchoolListAdapter.addData(mSchoolList);
            mManagedSchoolListAdapter.updateChange();
        }
    }

    public void setHaveNext(boolean haveNext) {
        // The footer image and all three loading labels follow haveNext, so the footer text says
        // whether pulling up will load more.
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void restorePageBeforePullUp() {
        // 0 means no pull-up is pending, e.g. when the first load fails, so there is nothing to
        // roll back.
        if (mPageBeforePullUp <= 0) {
            return;
        }
        mPageSet.setPage(mPageBeforePullUp);
        // Cleared so a second error or cancel for the same request does not restore again.
        mPageBeforePullUp = 0;
    }

    private void startManagedSchoolListTask() {
        // One task object is created lazily and reused, so its mTask always refers to the most
        // recent request.
        if (mManagedSchoolListTask == null) {
            mManagedSchoolListTask = new ManagedSchoolListTask();
        }
        mManagedSchoolListTask.doQuery();
    }

    private class ManagedSchoolListTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // mEnableTask comes from BaseRequestCallBack; when it is false no request is made.
            if (!mEnableTask) {
                return;
            }
            // A request still held from an earlier call is cancelled before the new one starts.
            if (mTask != null) {
                mTask.cancel();
            }
            if (mMember == null) {
                return;
            }
            // Page and count are read from mPageSet at call time, so the page set by
            // onPullUpToRefresh is the one requested.
            String url = APIActions.ApiApp_ProvinceOfficeOrganizationManagedSchoolList(mMember.getUserId(), 1, mPageSet.getPage(), mPageSet.getCount());
            LogManager.getInstance().d(TAG, "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jr) {
            return super.onSuggestMsg(jr);
        }

        @Override
        public void onResult(JSONObject response) {
            // Success keeps the advanced page: clearing the record stops a later error or cancel
            // from rolling it back.
            mPageBeforePullUp = 0;
            ManagedSchoolListActivity.this.showResult(response);
            // The indicator is closed on success, error and cancel alike, so a pull-up does not
            // stay spinning.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            super.onResult(response);
        }

        @Override
        public void onError(int errno, String err) {
            restorePageBeforePullUp();
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            super.onError(errno, err);
        }

        @Override
        public void onCancelled() {
            restorePageBeforePullUp();
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            super.onCancelled();
        }
    }
}
