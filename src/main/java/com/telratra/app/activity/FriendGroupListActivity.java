/*
 * Shows a paged list of the friend groups of the member passed in the intent, loading one page at
 * a time from the server. setViewStatus builds the adapter and list and then requests the first
 * page, and each pull up from the end advances mPageSet and requests again. FriendGroupListTask
 * builds the URL from the member id and mPageSet, and its onResult hands the JSON to showResult.
 * showResult replaces the list on page 1, appends on later pages and sets the footer text from the
 * havenext flag. Every result, error or cancellation ends the list's refreshing state.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.GroupManagerAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class FriendGroupListActivity extends BaseActivity {
	// 头部TitleBar
	private CustomTitleBar mTitleBar;
	// 好友群组列表ListView
	private PullToRefreshListView mPullToRefreshListView;

	private GroupManagerAdapter mGroupManagerAdapter;
	/**
	 * Member whose groups are listed; it is read from the intent, and the activity finishes if it
	 * is absent.
	 */
	private Member mMember;

	/**
	 * Paging state shared by the pull-up listener, the request URL and showResult's first-page
	 * check.
	 */
	protected PageSet mPageSet = new PageSet();

	/**
	 * Created once on first use and reused for every page request.
	 */
	private FriendGroupListTask mFriendGroupListTask;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		mMember = (Member) intent.getSerializableExtra("intent_extra_user_home_page_Member");
		// Without a member there is nothing to query, so the activity is closed.
		if (mMember == null) {
			finish();
		}
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_friend_group_list);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.friend_group_list_lv);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		// Checked again here so the views are configured only when a member exists.
		if (null == mMember) {
			finish();
			return;
		}

		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		// The title wording depends on whether the listed member is the signed-in user.
		if (mMember.getUserId() == User.getCurrentUser().getUserId()) {
			mTitleBar.setCenterTitle(R.string.friend_groups_title_mine_bar);
		} else {
			mTitleBar.setCenterTitle(R.string.friend_groups_title_his_bar);
		}

		mTitleBar.setActivity(this);

		mGroupManagerAdapter = new GroupManagerAdapter(FriendGroupListActivity.this);
		mGroupManagerAdapter.setShowMemberNum(true);
		// Only pulling from the end is enabled, so a refresh here only loads the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.getRefreshableView().setAdapter(mGroupManagerAdapter);
		mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);

		startFriendGroupListTask();
	}

	/**
	 * 底部刷新监听器
	 */
	final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// The page is advanced before the request so the URL asks for the following page and
			// showResult appends rather than replaces.
			mPageSet.pageDown();
			startFriendGroupListTask();
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		}
	};

	public void showResult(JSONObject jsonObj) {
		if (null == jsonObj)
			return;
		// The server marks more pages with havenext equal to 1; any other value, or a missing key,
		// counts as no more.
		boolean havaNext = jsonObj.optInt("havenext") == 1 ? true : false;
		setHaveNext(havaNext);
		List<Group> groupList = Group.getMyCrateGroupJsonListObj(jsonObj);
		// Page 1 replaces the adapter's contents; for example, after two pull-ups the page is 3
		// and the new groups are appended to the ones already shown.
		if (mPageSet.getPage() == 1) {
			mGroupManagerAdapter.setMember(mMember);
			mGroupManagerAdapter.setData(groupList);
			mGroupManagerAdapter.updateChange();
		} else {
			mGroupManagerAdapter.setMember(mMember);
			mGroupManagerAdapter.addData(groupList);
			mGroupManagerAdapter.updateChange();
		}
	}

	public void setHaveNext(boolean hasNext) {
		// The footer arrow and all three loading labels switch together between the "more" and "no
		// more" texts.
		mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(hasNext);
		if (hasNext) {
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

	private class FriendGroupListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// When tasks are disabled the method returns without sending a request.
			if (false == mEnableTask) {
				return;
			} else {

				// A new request replaces any earlier one still held in mTask, which is cancelled
				// first.
				if (null != mTask) {
					mTask.cancel();
				}
				if (mMember == null)
					return;
				// 请求的URL
				String url = APIActions.ApiApp_FriendGroupsList(mMember.getUserId(),"2", mPageSet.getPage(), mPageSet.getCount());
				LogManager.getInstance().d("xwz", "url = " + url);
				mTask = new HttpGetTask(FriendGroupListActivity.this.getActivity(), url, this);
				mTask.execute();
				super.doQuery();
			}

		}

		@Override
		public boolean onSuggestMsg(JsonResponse jr) {
			return super.onSuggestMsg(jr);
		}

		@Override
		public void onResult(JSONObject obj) {
			// 处理返回回来的json数据
			showResult(obj);
			// Each outcome closes the pull indicator only if it is still showing.
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
			super.onResult(obj);
		}

		@Override
		public void onError(int reason, String message) {
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
			super.onError(reason, message);
		}

		@Override
		public void onCancelled() {
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
			super.onCancelled();
		}
	}

	/**
	 * Creates the single task object on first use and asks it to query the current page.
	 */
	private void startFriendGroupListTask() {
		if (mFriendGroupListTask == null) {
			mFriendGroupListTask = new FriendGroupListTask();
		}
		mFriendGroupListTask.doQuery();
	}
}
