/*
 * Lists the members of a group the user created and lets the owner remove them. It relies on state
 * kept by BaseGroupMemberListActivity, such as the group and owner ids, the paging cursor, the
 * member list and the adapter. setViewStatus puts a dustbin icon on the title bar and starts the
 * list request, and showResult turns each response into a filtered, sorted, stored and displayed
 * list. deleteMember records the chosen member and sends a delete request. On a status of 1, that
 * member is removed from the adapter and the local database.
 */
package com.telratra.app.activity;

import android.app.Activity;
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

public class MyCreateGroupMemberListActivity extends BaseGroupMemberListActivity {
	private GroupsMemberListTask mGroupsMemberListTask;
	private GroupsMemberDeleteTask mGroupsMemberDeleteTask;
	
	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mTitleBar.setRightBtnBackground(R.drawable.dustbin);
		startGroupsMemberListTask();
	}
	
	@Override
	public void deleteMember(Member member) {
		super.deleteMember(member);
		// The member is stored in the shared field before the request, because the delete task
		// reads it to build the URL and to remove the row afterwards.
		mDeletedMember = member;
		startGroupsMemberDeleteTask();
	}
		
	@Override
	public void showResult(JSONObject jsonObj) {
		if(jsonObj == null){
			return;
		}
		// Only a havenext value of 1 means more pages exist. A missing key reads as 0, which gives
		// false.
		mHaveNext = jsonObj.optInt("havenext") == 1;
		setHaveNext(mHaveNext);
		mMembers = Member.getMembersFromGroupHomePageJsonObj(jsonObj);
		// Filtering and sorting happen before mLastId is read, so the cursor is the index of the
		// last member in sorted order. The next list request sends it.
		filterDataOfContacts(mOwnerId, mMembers);
		Collections.sort(mMembers, mComparator);
		// An empty page leaves mLastId at its previous value.
		if(mMembers!=null&&!mMembers.isEmpty()) {
			mLastId = mMembers.get(mMembers.size() - 1).getIndex();
		}
		LogManager.getInstance().e(TAG, "mLastId:"+mLastId);
		storeData();
		updateUI();
	}
	
	@Override
	public void startGroupsMemberListTask(){
		if(mGroupsMemberListTask == null){
			mGroupsMemberListTask = new GroupsMemberListTask();
		}
		mGroupsMemberListTask.doQuery();
	}
	
	public void startGroupsMemberDeleteTask(){
		if(mGroupsMemberDeleteTask == null){
			mGroupsMemberDeleteTask = new GroupsMemberDeleteTask();
		}
		mGroupsMemberDeleteTask.doQuery();
		LogManager.getInstance().e(TAG, "excute delete member task:"+mDeletedMember.getUserId());
	}
	
	private class GroupsMemberDeleteTask extends BaseRequestCallBack{
		protected HttpPostTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			// The URL is built from the group id, the current user's id and the removed member's
			// user id, each turned into a string.
			String url = APIActions.ApiApp_GroupsMemberDeletePost("" + mGroupId, "" + User.getCurrentUser().getUserId(),
					"" + mDeletedMember.getUserId());
			LogManager.getInstance().d("", "url = "+url);
			mTask = new HttpPostTask(getActivity(), url, this);
			mTask.execute();
		}
		
		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			LogManager.getInstance().d("", "response = "+jsonResponse);
			
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("", "jsonObj = "+jsonObj);
			// Only a status of 1 counts as success. Any other reply leaves the list, the database
			// and the activity result unchanged.
			if(jsonObj.has("status")&&
					1 == jsonObj.optInt("status") && mDeletedMember!=null){
				List<Member> data = mGroupHomePageMemberListAdapter.getData();
				if(data!=null){
					data.remove(mDeletedMember);
				}
				mGroupHomePageMemberListAdapter.updateChange();
				// The local row for this group and member is deleted so stored data matches the
				// server, and RESULT_OK is set for the caller.
				ChatDatabaseManager.getInstance(getActivity()).removeGroupAndMemberRow(mGroupId, mDeletedMember.getUserId());
				setResult(Activity.RESULT_OK);
			}
		}
		
		public void cancel() {
			if(mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			LogManager.getInstance().d("", "errCode = "+errCode);
			LogManager.getInstance().d("", "msg = "+errMsg);
		}
	}
	
	class GroupsMemberListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			// The request sends the group and owner ids, the cursor mLastId and the count
			// mNextNum.
			String url = APIActions.ApiApp_GroupsMemberList(String.valueOf(mGroupId), String.valueOf(mOwnerId),
					String.valueOf(mLastId), String.valueOf(mNextNum));
			LogManager.getInstance().d("xwz", "url = "+url);
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonResponse) {
			super.onSuggestMsg(jsonResponse);
			Log.d(TAG, ""+jsonResponse);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = " + jsonObj.toString());
			showResult(jsonObj);
			// The refresh indicator is stopped after a result, a cancellation or an error alike.
			if(mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}
		
		public void cancel() {
			if(mTask != null) {
				mTask.cancel();
			}
		}
		
		@Override
		public void onCancelled() {
			super.onCancelled();
			if(mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onError(int errCode, String errMsg) {
			super.onError(errCode, errMsg);
			LogManager.getInstance().e(TAG, errMsg);
			showWarnToast(errMsg);
			// After warning the user, it calls loadData and updateUI so the list is still redrawn
			// when the request fails.
			loadData();
			updateUI();
			if(mPullToRefreshListView.isRefreshing()) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	}
}
