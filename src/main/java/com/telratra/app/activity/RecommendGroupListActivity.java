/*
 * Loads two lists one after the other with the same task class. Kind 0 chains to kind 1 whether it
 * succeeds or fails, and only kind 1 ends in showGroups. Each kind keeps its own parsed list and
 * gives its raw count to the adapter. mGroups, the list the adapter shows, is rebuilt as public
 * groups followed by institution groups.
 */
package com.telratra.app.activity;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.RecommendPublicGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐群: the first five recommended public groups (kind 0) followed by the first five institution
 * groups (kind 1). Each section gets its title from RecommendPublicGroupAdapter, and a "more" footer
 * that opens RecommendMoreGroupListActivity when the server sent more than five of that kind.
 */
public class RecommendGroupListActivity extends BaseFragmentActivity {

    /** 每种推荐群请求的条数, more than the five shown so the adapter knows when to offer "more". */
    private static final int REQUEST_COUNT = 20;

    private PullToRefreshListView mPullRefreshListView;
    private FrameLayout nofriendtext;
    private RelativeLayout no_friend_layout;
    private CustomTitleBar mTitleBar;
    private RecommendPublicGroupAdapter mAdapter;

    /**
     * Parsed groups of each kind, kept apart until showGroups joins them.
     */
    private final List<Group> mPublicGroups = new ArrayList<Group>();
    private final List<Group> mOrgGroups = new ArrayList<Group>();
    /**
     * The adapter's list from initView on; showGroups refills it in place.
     */
    private final List<Group> mGroups = new ArrayList<Group>();

    @Override
    public void initView() {
        setContentView(R.layout.activity_recommendmore_group_list);
        mAdapter = new RecommendPublicGroupAdapter(this, mGroups);
        mAdapter.setmActivity(this);
    }

    @Override
    public void setViewStatus() {
        nofriendtext = (FrameLayout) findViewById(R.id.nofriendtext);
        nofriendtext.setVisibility(View.GONE);
        no_friend_layout = (RelativeLayout) findViewById(R.id.to_friend_layout);
        no_friend_layout.setVisibility(View.VISIBLE);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle("推荐群");
        mTitleBar.getRightBtn().setVisibility(View.GONE);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Pull to refresh is off, so the two requests run once per screen.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setAdapter(mAdapter);

        // Public groups first, then institution groups; the second request starts when the first ends.
        new RecommendGroupTask(0).doQuery();
    }

    private void showGroups() {
        // Public groups come first, then institution groups, the order the adapter's section
        // titles follow. For example, 3 public and 2 institution groups fill positions 0-2 and
        // 3-4.
        mGroups.clear();
        mGroups.addAll(mPublicGroups);
        mGroups.addAll(mOrgGroups);
        // If both kinds are empty or failed, the empty view replaces the list.
        if (mGroups.isEmpty()) {
            nofriendtext.setVisibility(View.VISIBLE);
            no_friend_layout.setVisibility(View.GONE);
            return;
        }
        mAdapter.setData(mGroups);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 拉取一种推荐群: kind 0 公共群, kind 1 机构群.
     */
    class RecommendGroupTask extends BaseRequestCallBack {
        private final int kind;
        protected HttpGetTask mTask;

        RecommendGroupTask(int kind) {
            this.kind = kind;
        }

        @Override
        public void doQuery() {
            // Asks for REQUEST_COUNT groups of this kind, and the same URL is built on every run.
            String url = APIActions.ApiApp_GetRecommend_GroupList(kind, 1, REQUEST_COUNT);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // A missing "list", or a null result, gives a total of 0.
            JSONArray list = result != null ? result.optJSONArray("list") : null;
            // total counts the rows sent, not the groups parsed. The adapter compares it with five
            // to decide on the "more" footer: 12 rows sent shows five groups and a footer.
            int total = list != null ? list.length() : 0;
            List<Group> groups = kind == 0 ? Group.parseRecommendPublicGroupJson(list)
                    : Group.parseRecommendOrgGroupJson(list);
            if (kind == 0) {
                mPublicGroups.clear();
                // A null parse result leaves this kind empty.
                if (groups != null) mPublicGroups.addAll(groups);
                mAdapter.setpGroupDataSize(total);
            } else {
                mOrgGroups.clear();
                if (groups != null) mOrgGroups.addAll(groups);
                mAdapter.setpOrgDataSize(total);
            }
            // Called on success and on error alike, so a failed public request still loads
            // institution groups.
            next();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            Log.d(TAG, msg + "");
            // The message is toasted even when null, as an empty toast. This kind's size in the
            // adapter is not updated.
            showWarnToast(msg);
            next();
        }

        private void next() {
            if (kind == 0) {
                // A new task object handles kind 1; this one is finished after the call.
                new RecommendGroupTask(1).doQuery();
            } else {
                showGroups();
            }
        }
    }
}
