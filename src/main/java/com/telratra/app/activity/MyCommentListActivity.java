/*
 * Shows the user's received and sent comments as two pull-to-refresh lists on one screen, with one
 * visible at a time. setViewStatus attaches one click listener to both tab layouts, highlights the
 * received tab and starts both loading tasks. Each task's JSON arrives in its own show…Result
 * override. Each list has its own adapter and page set, so switching tabs only swaps visibility
 * and text colours, and each list keeps its rows.
 */
package com.telratra.app.activity;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.entity.CommentInfo;
import com.telratra.framework.log.LogManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：我的评论
 */
public class MyCommentListActivity extends BaseMyCommentListActivity {

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both tabs by branching on the clicked view's id; any other id
            // changes nothing.
            switch (v.getId()) {
                case R.id.my_comment_comment_to_me_layout:// 收到的评论
                    mCommentToMeName.setTextColor(getResources().getColor(R.color.red_default));
                    mCommentByMeName.setTextColor(getResources().getColor(R.color.gray_text));
                    mCommentToMePullToRefreshListView.setVisibility(View.VISIBLE);
                    mCommentByMePullToRefreshListView.setVisibility(View.GONE);
                    LogManager.getInstance().e(TAG, "comment_to_me");
                    break;
                case R.id.my_comment_comment_by_me_layout:// 我发出的评论
                    mCommentByMeName.setTextColor(getResources().getColor(R.color.red_default));
                    mCommentToMeName.setTextColor(getResources().getColor(R.color.gray_text));
                    mCommentToMePullToRefreshListView.setVisibility(View.GONE);
                    mCommentByMePullToRefreshListView.setVisibility(View.VISIBLE);
                    LogManager.getInstance().e(TAG, "comment_by_me");
                    break;
            }
        }
    };

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mCommentToMeLinearLayout.setOnClickListener(mOnClickListener);
        mCommentByMeLinearLayout.setOnClickListener(mOnClickListener);
        mCommentToMeName.setTextColor(getResources().getColor(R.color.red_default));

        // Both lists load up front, so switching tabs needs no new request.
        startCommentToMeTask();
        startCommentByMeTask();
    }

    @Override
    public void showCommentToMeResult(JSONObject jsonObject) {
        List<CommentInfo> commentInfoList = CommentInfo
                .getCommentInfoListJsonObj(jsonObject);
        LogManager.getInstance().d("", "commentInfoList = " + commentInfoList.toString());
        // Page 1 replaces the adapter's data and later pages append, so returning to page 1 drops
        // the old rows; updateChange then redraws the list.
        if (1 == mPageSetCommentToMe.getPage()) {
            mCommentToMeListAdapter.setData(commentInfoList);
        } else {
            mCommentToMeListAdapter.addData(commentInfoList);
        }
        mCommentToMeListAdapter.updateChange();
    }

    @Override
    public void showCommentByMeResult(JSONObject jsonObject) {
        List<CommentInfo> commentInfoList = CommentInfo
                .getCommentInfoListJsonObj(jsonObject);
        LogManager.getInstance().d("", "commentInfoList = " + commentInfoList.toString());
        // Same rule as for received comments, using the sent-comments page set and adapter.
        if (1 == mPageSetCommentByMe.getPage()) {
            mCommentByMeListAdapter.setData(commentInfoList);
        } else {
            mCommentByMeListAdapter.addData(commentInfoList);
        }
        mCommentByMeListAdapter.updateChange();
    }

    @Override
    public void updateCommentToMeState() {

    }

    @Override
    public void updateCommentByMeState() {

    }
}
