/*
 * Shows and manages the member list of a group for an institution or public account, fetching
 * members page by page and letting the group owner delete them. setViewStatus starts the first
 * GET, and its callback hands the JSON to showResult, which parses, filters and sorts the members
 * and records the last one's index as the paging cursor. deleteMember stores the chosen member in
 * mDeletedMember and sends a POST; on success the callback removes that same member from the
 * adapter and the local database. Both tasks are created once and reused, and each new query
 * cancels that task's request still in flight.
 */
package com.telratra.app.activity;

import android.util.Log;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.User;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 机构/公共号 ------ 群组管理界面（详细）
 */
public class PublicGroupMemberListActivity extends BaseGroupMemberListActivity
{

	private GroupsMemberListTask mGroupsMemberListTask;

	private GroupsMemberDeleteTask mGroupsMemberDeleteTask;

	@Override
	public void setViewStatus()
	{
		super.setViewStatus();
		// Only the group owner gets the dustbin icon on the right title button; other users keep
		// what the base class set.
		if (User.getCurrentUser().getUserId() == mOwnerId)
		{
			mTitleBar.setRightBtnBackground(R.drawable.dustbin);
		}
		mGroupHomePageMemberListAdapter.setUserKindForGroup(1);

		startGroupsMemberListTask();
	}

	@Override
	public void showResult(JSONObject jsonObj)
	{
		if (null == jsonObj)
			return;
		// A havenext of 1 means more pages exist; any other value or a missing key gives false.
		mHaveNext = jsonObj.optInt("havenext") == 1 ? true : false;
		setHaveNext(mHaveNext);
		mMembers = Member.getMembersFromGroupHomePageJsonObj(jsonObj);
		filterDataOfContacts(mOwnerId, mMembers);
		Collections.sort(mMembers, mComparator);
		if (null != mMembers && !mMembers.isEmpty())
		{
			// The last member after sorting supplies the last-id sent with the next list request,
			// so paging depends on the sort order.
			mLastId = mMembers.get(mMembers.size() - 1).getIndex();
		}
		LogManager.getInstance().e(TAG, "mLastId:" + mLastId);
		storeData();
		updateUI();
	}

	@Override
	public void deleteMember(Member member)
	{
		super.deleteMember(member);
		// The member is kept in a field because the delete task reads it both when building the
		// URL and when handling the reply; a second delete before the first reply cancels the
		// first request and overwrites this field.
		this.mDeletedMember = member;
		startGroupsMemberDeleteTask();

	}

	@Override
	public void startGroupsMemberListTask()
	{
		if (mGroupsMemberListTask == null)
		{
			mGroupsMemberListTask = new GroupsMemberListTask();
		}
		mGroupsMemberListTask.doQuery();
	}

	public void startGroupsMemberDeleteTask()
	{
		if (mGroupsMemberDeleteTask == null)
		{
			mGroupsMemberDeleteTask = new GroupsMemberDeleteTask();
		}
		mGroupsMemberDeleteTask.doQuery();
		LogManager.getInstance().e(TAG, "excute delete member task:" + this.mDeletedMember.getUserId());
	}

	class GroupsMemberListTask extends BaseRequestCallBack
	{

		protected HttpGetTask mTask;

		@Override
		public void doQuery()
		{
			// Cancelling the earlier request keeps a stale page from arriving after a newer one.
			if (mTask != null)
			{
				mTask.cancel();
			}

			String url = APIActions.ApiApp_GroupsMemberList(String.valueOf(mGroupId), String.valueOf(mOwnerId),
					String.valueOf(mLastId), String.valueOf(mNextNum));
			LogManager.getInstance().d("", "url = " + url);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response)
		{
			super.onSuggestMsg(response);
			Log.d(TAG, "" + response);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = " + jsonObj.toString());
			showResult(jsonObj);

			// Ends the pull-to-refresh spinner only if one is running; the same check runs on
			// cancel and on error, so the list never stays refreshing.
			if (mPullToRefreshListView.isRefreshing())
			{
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		public void cancel()
		{
			if (mTask != null)
			{
				mTask.cancel();
			}
		}

		@Override
		public void onCancelled()
		{
			super.onCancelled();
			if (mPullToRefreshListView.isRefreshing())
			{
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onError(int errCode, String msg)
		{
			super.onError(errCode, msg);
			LogManager.getInstance().e(TAG, msg);
			showWarnToast(msg);

			if (mPullToRefreshListView.isRefreshing())
			{
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}

	class GroupsMemberDeleteTask extends BaseRequestCallBack
	{

		protected HttpPostTask mTask;

		@Override
		public void doQuery()
		{
			if (mTask != null)
			{
				mTask.cancel();
			}

			String url = APIActions.ApiApp_GroupsMemberDeletePost(String.valueOf(mGroupId),
					String.valueOf(User.getCurrentUser().getUserId()), String.valueOf(mDeletedMember.getUserId()));
			mTask = new HttpPostTask(PublicGroupMemberListActivity.this, url, this);
			mTask.execute();

		}

		@Override
		public boolean onSuggestMsg(JsonResponse response)
		{
			super.onSuggestMsg(response);
			Log.d(TAG, "" + response);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj)
		{
			super.onResult(jsonObj);
			Log.d(TAG, "" + jsonObj);
			// Only a status of exactly 1 counts as success; any other reply leaves the list, the
			// database and the activity result unchanged.
			if (jsonObj.has("status") && 1 == jsonObj.optInt("status"))
			{
				if (null != mDeletedMember)
				{
					List<Member> list = mGroupHomePageMemberListAdapter.getData();
					if (null != list)
					{
						// Removal relies on Member equality, so the stored member must match an
						// entry of the adapter's list.
						list.remove(mDeletedMember);
					}
					mGroupHomePageMemberListAdapter.updateChange();
					ChatDatabaseManager.getInstance(PublicGroupMemberListActivity.this).removeGroupAndMemberRow(mGroupId,
							mDeletedMember.getUserId());
					// RESULT_OK tells the launching screen that membership changed.
					setResult(RESULT_OK);
				}

			}

		}

		public void cancel()
		{
			if (mTask != null)
			{
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String msg)
		{
			super.onError(errCode, msg);
			// A failed delete is only logged and the member stays in the list.
			LogManager.getInstance().e(TAG, msg);
		}
	}
}
