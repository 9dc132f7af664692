/*
 * Loads an institution chat group's member list from the server one page at a time and shows it
 * through the base member-list screen. setViewStatus sets user kind 2 on the adapter and starts
 * the query. The inner callback builds the request URL from the group id, owner id, last seen
 * index and page size. On success it passes the JSON to showResult, which reads the havenext flag,
 * parses, filters and sorts the members, keeps the last member's index as the cursor for the next
 * page, then stores the data and redraws. A result, a cancel and an error each end any
 * pull-to-refresh spinner that is showing.
 */
package com.telratra.app.activity;

import android.util.Log;

import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Member;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 机构聊天群的成员列表
 */
public class InstitutionGroupMemberListActivity extends BaseGroupMemberListActivity {

	private GroupsMemberListTask mGroupsMemberListTask;

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mGroupHomePageMemberListAdapter.setUserKindForGroup(2);//设置群成员的userKind类别
		startGroupsMemberListTask();
	}

	@Override
	public void showResult(JSONObject jsonObj) {
		if (null == jsonObj)
			return;
		int yesOrNo = jsonObj.optInt("havenext");
		// A havenext of 1 means another page exists; any other value ends paging, including a
		// missing key, which optInt reads as 0.
		mHaveNext = (1 == yesOrNo) ? true : false;
		setHaveNext(mHaveNext);

		mMembers = Member.getMembersFromGroupHomePageJsonObj(jsonObj);
		filterDataOfContacts(mOwnerId, mMembers);
		// The list is sorted before the last element is read, so mLastId becomes the index of the
		// last member in comparator order and is sent as the cursor by the next doQuery.
		Collections.sort(mMembers, mComparator);
		if (null != mMembers && !mMembers.isEmpty()) {
			mLastId = mMembers.get(mMembers.size() - 1).getIndex();
		}
		LogManager.getInstance().e(TAG, "mLastId:" + mLastId);
		storeData();
		updateUI();
	}

	@Override
	public void startGroupsMemberListTask() {
		// One callback object is created once and reused, so each later call goes through the same
		// mTask field.
		if (null == mGroupsMemberListTask)
			mGroupsMemberListTask = new GroupsMemberListTask();
		mGroupsMemberListTask.doQuery();
	}

	class GroupsMemberListTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Any earlier request still held in mTask is cancelled before the new one starts.
			if (mTask != null)
				mTask.cancel();
			// mLastId and mNextNum are read at call time, so a page request continues from
			// whatever cursor the last showResult recorded.
			String url = APIActions.ApiApp_GroupsMemberList(String
					.valueOf(mGroupId), String.valueOf(mOwnerId),
					String.valueOf(mLastId), String.valueOf(mNextNum));
			LogManager.getInstance().d("", "url = " + url);

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			Log.d(TAG, "" + jsonResponse);
			return true;
		}

		@Override
		public void onResult(JSONObject obj) {
			super.onResult(obj);
			LogManager.getInstance().d("",
					"GroupsMemberListTask jsonObj = " + obj.toString());
			showResult(obj);
			// 如果当前正在刷新,完成后刷新状态消失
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
			// 如果当前正在刷新,完成后刷新状态消失
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			super.onError(errorCode, msg);
			LogManager.getInstance().e(TAG, msg);
			showWarnToast(msg);
			// 如果当前正在刷新,完成后刷新状态消失
			if (mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}
}
