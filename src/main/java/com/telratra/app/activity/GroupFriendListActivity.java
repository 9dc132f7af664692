/*
 * Shows a paged list of a group's members fetched over HTTP, appending each page to mFriendsList
 * and handing that list to the adapter. setViewStatus sets up the title bar and pull-to-refresh
 * list and starts the first query. Pulling from the end advances mPageSet and re-queries through
 * one reused GroupsFriendListTask, which cancels any request still in flight. Each response goes
 * to showResult, which reads count and havenext, relabels the footer and appends the parsed
 * members. Every callback path ends the refresh animation, and tapping a row opens that member's
 * public or private home page.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.GroupFriendListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.GroupFriend;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupFriendListActivity extends BaseActivity {

    protected CustomTitleBar mTitleBar;
    protected PullToRefreshListView mPullToRefreshListView;
    protected GroupFriendListAdapter adapter;
    /**
     * Holds every page loaded so far; only a pull-down refresh clears it, and the adapter is given
     * this same list object.
     */
    protected ArrayList<GroupFriend> mFriendsList = new ArrayList<GroupFriend>();

    protected PageSet mPageSet;
    protected String keyWords;
    protected String count;
    protected boolean isHaveNext = true;

    private GroupsFriendListTask mGroupsFriendListTask;

    /**
     * A null response returns before the footer is touched; havenext equal to "1" means more
     * pages, and any other value, including a missing key (optString yields ""), means none.
     */
    public void showResult(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        count = jsonObj.optString("count");
        String havenext = jsonObj.optString("havenext");
        isHaveNext = "1".equals(havenext);
        LogManager.getInstance().d("test", "isHaveNext = " + isHaveNext);
        setHaveNext(isHaveNext);

        ArrayList<GroupFriend> tmpFriendList = GroupFriend.getGroupFriendFromJson(jsonObj);
        // An empty page still updates the footer above but leaves the rows and adapter unchanged.
        if (tmpFriendList == null || tmpFriendList.size() == 0) {
            return;
        }

        mFriendsList.addAll(tmpFriendList);
        updateUI();
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_group_friend_list);

        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.agfl_pull_refresh_list);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Must exist before startGroupsFriendListTask, because doQuery reads its page and count to
        // build the URL.
        mPageSet = new PageSet();

        // 设置标题栏的BackBtn的监听
        mTitleBar.setActivity(GroupFriendListActivity.this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle(getString(R.string.contact_talkgroup));
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);
        // 设置标题栏的左按钮
        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mTitleBar.setLeftBtnOnClickListener(searchOnClickListener);
        adapter = new GroupFriendListAdapter(GroupFriendListActivity.this);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
        mPullToRefreshListView.setOnRefreshListener(reFreshListener);
        // With only PULL_FROM_END enabled, the gesture reaches onPullUpToRefresh, which loads the
        // next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setShowIndicator(false);
        // The footer reads "load more" until the first response sets the real state.
        setHaveNext(true);
        startGroupsFriendListTask();
    }

    /**
     * One task object is created lazily and reused, so its doQuery can cancel the previous
     * HttpGetTask before starting a new one.
     */
    public void startGroupsFriendListTask() {
        if (mGroupsFriendListTask == null) {
            mGroupsFriendListTask = new GroupsFriendListTask();
        }
        mGroupsFriendListTask.doQuery();
    }

    final View.OnClickListener searchOnClickListener = new View.OnClickListener() {

        // Only a click whose view id matches the right alpha button opens search; other ids do
        // nothing.
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.widget_custom_titlebar_right_alpha_btn) {
                // 处理跳转搜索
                toSearchPage();
            }
        }
    };

    /**
     * Hides the title bar items and blanks the title before leaving; onPageResume shows them
     * again.
     */
    private void toSearchPage() {
        mTitleBar.hideViewItem();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("");
        Intent intent = new Intent(this, SearchOnlineActivity.class);
        startActivity(intent);
    }

    /**
     * Restores the items hidden by toSearchPage, using a different title string than setViewStatus
     * sets.
     */
    @Override
    public void onPageResume() {
        mTitleBar.showViewItem();
        mTitleBar.setCenterTitle(getString(R.string.group_home_page_members));
        mTitleBar.setBackBtnIcon();
    }

    final PullToRefreshBase.OnRefreshListener2<ListView> reFreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // Resets paging and drops the loaded rows before querying, so the response replaces the
        // list instead of extending it.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPageSet.pageFirst();
            mFriendsList.clear();
            startGroupsFriendListTask();
        }

        // The page advances before the query, so the URL asks for the following page; isHaveNext
        // is not checked here.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPageSet.pageDown();
            startGroupsFriendListTask();
        }
    };

    public void updateUI() {
        if (mFriendsList != null) {
            adapter.setData(mFriendsList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the footer image and sets the pull, refreshing and release labels together, so all
     * three show either the have-more or the no-more text.
     */
    public void setHaveNext(boolean isHaveNext) {
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);

        if (isHaveNext) {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                    getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    class GroupsFriendListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        /**
         * The URL combines the current user id, the page and count from mPageSet, and keyWords,
         * which this class never assigns.
         */
        @Override
        public void doQuery() {
            if (null != this.mTask) {
                this.mTask.cancel();
            }
            String url = APIActions.ApiApp_GroupsFriendList(String.valueOf(User.getCurrentUser().getUserId()),
                    String.valueOf(mPageSet.getPage()), String.valueOf(mPageSet.getCount()), keyWords);
            LogManager.getInstance().d("", "url = " + url);
            this.mTask = new HttpGetTask(getActivity(), url, this);
            this.mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        /**
         * Passes the body to showResult, then ends the refresh animation so the list accepts
         * another pull.
         */
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "GroupsFriendListTask jsonObj = " + jsonObj.toString());
            showResult(jsonObj);
            // The first query from setViewStatus starts without a pull gesture, so the list may
            // not be in the refreshing state.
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
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        /**
         * Shows the error as a toast and stops the animation, leaving the user free to pull again.
         */
        @Override
        public void onError(int taskId, String errMsg) {
            super.onError(taskId, errMsg);
            LogManager.getInstance().e(TAG, errMsg);
            showWarnToast(errMsg);
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    // 到群员的个人主页
    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        // List positions include header views, so the header count is subtracted; with one header,
        // position 1 maps to mFriendsList index 0.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {

                GroupFriend roomInfo = mFriendsList.get(position
                        - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
                gotoMemberHomePage(roomInfo);
            } catch (Exception e) {
            }
        }

    };

    /**
     * An isPublic of "1" opens PublicUserHomePageActivity, and anything else opens
     * UserHomePageActivity. user_id is parsed to an int, so a non-numeric id throws
     * NumberFormatException, which the item-click catch absorbs.
     */
    public void gotoMemberHomePage(GroupFriend friend) {
        if (friend == null) {
            return;
        }

        Intent intent = null;

        if ("1".equals(friend.isPublic)) {
            intent = new Intent(getActivity(), PublicUserHomePageActivity.class);
        } else {
            intent = new Intent(getActivity(), UserHomePageActivity.class);
        }

        intent.putExtra("intent_extra_user_id", Integer.parseInt(friend.user_id));

        startActivity(intent);

    }
}
