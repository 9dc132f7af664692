/*
 * Loads the members of a discussion group from the server page by page and lets the owner remove
 * them. setViewStatus starts GroupsMemberListTask; its response goes to showResult, which sets the
 * paging flag and cursor, stores the members and updates the UI. deleteMember records the member
 * in mDeletedMember before GroupsMemberDeleteTask builds its URL from it. A result of 1 removes
 * that member from the adapter and from the local database.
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
import com.telratra.framework.net.task.HttpDeleteTask;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * 讨论组群成员列表界面，目前主要用于管理讨论组成员移除
 * @see BaseGroupMemberListActivity
 */
public class DiscussionGroupMemberListActivity extends BaseGroupMemberListActivity {

    private GroupsMemberListTask mGroupsMemberListTask;
    private GroupsMemberDeleteTask mGroupsMemberDeleteTask;


    @Override
    public void setViewStatus() {
        super.setViewStatus();

        // Only the group owner gets the dustbin icon on the right button.
        if (User.getCurrentUser().getUserId() == mOwnerId) {
            mTitleBar.setRightBtnBackground(R.drawable.dustbin);
        }

        mGroupHomePageMemberListAdapter
                .setUserKindForGroup(3);

        startGroupsMemberListTask();
    }

    @Override
    public void showResult(JSONObject object) {
        // A null response is ignored and the current list stays.
        if (object == null) return;
        // The server's havenext flag is 1 when more pages follow.
        mHaveNext = (object.optInt("havenext") == 1);
        setHaveNext(mHaveNext);
        mMembers = Member.getMembersFromGroupHomePageJsonObj(object);
        modifyDataOfContacts(mMembers);
        // The cursor for the next request becomes the last member's id; e.g. ids 10, 15, 22 set
        // mLastId to 22, and an empty page keeps the earlier value.
        if (mMembers != null && !mMembers.isEmpty()) {
            mLastId = mMembers.get(mMembers.size() - 1).getUserId();
        }
        LogManager.getInstance().e(TAG, "mLastId:" + mLastId);
        storeData();
        updateUI();
    }

    @Override
    public void deleteMember(Member mDeletedMember) {
        super.deleteMember(mDeletedMember);
        // Stored before the task starts, because doQuery reads it to build the delete URL.
        this.mDeletedMember = mDeletedMember;
        startGroupsMemberDeleteTask();

    }

    @Override
    public void startGroupsMemberListTask() {
        if (mGroupsMemberListTask == null) {
            mGroupsMemberListTask = new GroupsMemberListTask();
        }
        mGroupsMemberListTask.doQuery();
    }

    public void startGroupsMemberDeleteTask() {
        if (mGroupsMemberDeleteTask == null) {
            mGroupsMemberDeleteTask = new GroupsMemberDeleteTask();
        }
        mGroupsMemberDeleteTask.doQuery();
        LogManager.getInstance().e(TAG,"excute delete member task:"+mDeletedMember.getUserId());
    }

    class GroupsMemberListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels an unfinished list request, so only the latest response reaches showResult.
            if (mTask != null) {
                mTask.cancel();
            }
            // The URL carries the group id, the fixed value 2 and the mLastId cursor.
            String url = APIActions.ApiApp_TalksMemberList(
                    String.valueOf(mTalkGroupId),
                    String
                            .valueOf(2),
                    String.valueOf(mLastId));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            // Returns true whatever the base class returns.
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("",
                    "GroupsMemberListTask jsonObj = " + jsonObj.toString());
            showResult(jsonObj);
            // The refresh indicator is closed on result, cancel and error, so it stops on each of
            // these paths.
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

            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            LogManager.getInstance().e(TAG, errMsg);
            showWarnToast(errMsg);
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    class GroupsMemberDeleteTask extends BaseRequestCallBack {
        protected HttpDeleteTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_TalksMembersDelete(
                    String.valueOf(mTalkGroupId),
                    String.valueOf(mDeletedMember.getUserId()));
            mTask = new HttpDeleteTask(DiscussionGroupMemberListActivity.this, url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            Log.d(TAG, "" + jsonObj);

            // A delete counts as done only when "result" is present and equals 1.
            if (jsonObj.has("result") && 1 == jsonObj.optInt("result")) {
                //删除成功，需要从视图从更新成员列表视图，且从sqlite中删除对应数据
                if (mDeletedMember != null) {
                    List<Member> members = mGroupHomePageMemberListAdapter.getData();
                    if (members != null) {
                        // remove(Object) drops the first entry equal to the deleted member.
                        members.remove(mDeletedMember);
                    }
                    mGroupHomePageMemberListAdapter.updateChange();

                    //从数据库中删除被删除群成员
                    ChatDatabaseManager.getInstance(DiscussionGroupMemberListActivity.this).
                            removeTalkGroupAndMemberRow(mTalkGroupId, mDeletedMember.getUserId());
                }
            }

        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            // A failed delete is only logged, so the list and the database stay unchanged.
            LogManager.getInstance().e(TAG, errMsg);

        }
    }
}
