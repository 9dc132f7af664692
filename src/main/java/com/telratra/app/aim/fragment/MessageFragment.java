/*
 * Shows an inbox screen: a header with discuss, praise and reward entries sits above a list of
 * topics, and each entry opens MessageListActivity with its own type code. startLoadingData runs
 * on every onResume through MessageTask, which requests the inbox endpoint with no parameters. The
 * response sets each entry's new-item dot from its count and replaces the topic list.
 * Pull-to-refresh is disabled and its listener is empty, so within this class onResume is what
 * triggers reloading.
 */
package com.telratra.app.aim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.aim.activity.MessageListActivity;
import com.telratra.app.aim.adapter.MessageTopicAdapter;
import com.telratra.app.aim.bean.TopicInfo;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.common.APIActions;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息Fragment
 */
public class MessageFragment extends CommonFragment{
    private PullToRefreshListView m_PullToRefreshListView ;
    private ImageView ivMessageDiscussTip;
    private ImageView ivMessagePraiseTip;
    private ImageView ivMessageRewardTip;
    private LinearLayout mEmptyContentLayout;
    private MessageTopicAdapter mAdapter;
    /**
     * Taken from mContext here and used later by addHeadView to inflate the header.
     */
    private LayoutInflater mInflater;
    /**
     * Shared with the adapter by reference. onResult clears and refills this same instance.
     */
    private List<TopicInfo> mTopicList = new ArrayList<>();
    /**
     * Kept so removeHeadView can detach the exact header instance that was added.
     */
    private View headView;
    private MessageTask mMessageTask;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.aim2_message_fragment, container, false);
        return mContentView ;
    }

    @Override
    public void initView() {
        super.initView();
        m_PullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.message_listview);
        ListView listView = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = (LinearLayout)mContentView.findViewById(R.id.empty_content_tip);
        mAdapter = new MessageTopicAdapter(getActivity()) ;
        mAdapter.setDatas(mTopicList);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // DISABLED turns off both pull gestures, so gestures never reach the empty callbacks of
        // mOnRefreshListener.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header is added here, after initView has found the list view. The three tip
        // ImageViews that onResult writes to are only assigned by this call.
        addHeadView() ;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the dots and the list each time the fragment resumes, for
        // example after returning from MessageListActivity.
        startLoadingData() ;
    }

    public void startLoadingData(){
        if(mMessageTask==null){
            mMessageTask = new MessageTask() ;
        }
        mMessageTask.doQuery() ;

    }

    private String getFullRequestUrl(){
        List<NameValuePair> params = new ArrayList<>();
        // The parameter list is empty, so the URL carries no query values and the whole inbox
        // comes back in one request.
        return APIActions.createAimUrl("/message/inbox/index" , params) ;
    }

    OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    /**
     * 添加头部View
     */

    private void addHeadView() {
        headView = mInflater.inflate(R.layout.aim2_head_message, null);
        RelativeLayout rl_message_discuss = (RelativeLayout) headView.findViewById(R.id.rl_message_discuss);
        ivMessageDiscussTip = (ImageView) headView.findViewById(R.id.iv_message_discuss_tip);

        RelativeLayout rl_message_praise = (RelativeLayout) headView.findViewById(R.id.rl_message_praise);
        ivMessagePraiseTip = (ImageView) headView.findViewById(R.id.iv_message_praise_tip);

        RelativeLayout rl_message_reward = (RelativeLayout) headView.findViewById(R.id.rl_message_reward);
        ivMessageRewardTip = (ImageView) headView.findViewById(R.id.iv_message_reward_tip);

        rl_message_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageListActivity.class) ;
                // Type code passed to MessageListActivity: 0 for the discuss entry, 1 for praise,
                // 2 for reward.
                intent.putExtra("aim_message_list_type",0) ;
                startActivity(intent);
            }
        });
        rl_message_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MessageListActivity.class) ;
                intent.putExtra("aim_message_list_type",1) ;
                startActivity(intent);
            }
        });
        rl_message_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MessageListActivity.class) ;
                intent.putExtra("aim_message_list_type",2) ;
                startActivity(intent);
            }
        });

        // Passing true makes the header selectable as a list item. Its associated data is null.
        m_PullToRefreshListView.getRefreshableView().addHeaderView(headView,null,true) ;
    }

    /**
     * 去掉headview
     */
    private void removeHeadView() {
        if(headView!=null){
            // Detaches only when a header was created by addHeadView.
            m_PullToRefreshListView.getRefreshableView().removeHeaderView(headView);
        }
    }

    private class  MessageTask extends BaseRequestCallBack {

        private HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                // Any earlier request held in mTask is cancelled before a new one is created, so
                // repeated onResume calls replace the task rather than adding another.
                mTask.cancel();
            }
            mTask = new HttpGetTask(getActivity(), getFullRequestUrl(), this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().i("aaa","jsonObj:" + jsonObj) ;
            // optString returns an empty string for a missing key, and the isEmpty checks below
            // treat that as no new items.
            String newComment = jsonObj.optString("newComment") ;
            String newLike = jsonObj.optString("newLike") ;
            String newReward = jsonObj.optString("newReward") ;
            JSONArray jsonObject = jsonObj.optJSONArray("list");
            List<TopicInfo> lists = TopicInfo.getListCircleJsonArray(getActivity(), jsonObject);
            // Example: newComment "3" shows the discuss dot, while "0" or a missing key hides it.
            // Each of the three counts controls its own dot independently.
            if(!TextUtils.isEmpty(newComment) && Integer.parseInt(newComment)>0){
                ivMessageDiscussTip.setVisibility(View.VISIBLE) ;
            }else{
                ivMessageDiscussTip.setVisibility(View.GONE) ;
            }
            if(!TextUtils.isEmpty(newLike) && Integer.parseInt(newLike)>0){
                ivMessagePraiseTip.setVisibility(View.VISIBLE) ;
            }else{
                ivMessagePraiseTip.setVisibility(View.GONE) ;
            }
            if(!TextUtils.isEmpty(newReward) && Integer.parseInt(newReward)>0){
                ivMessageRewardTip.setVisibility(View.VISIBLE) ;
            }else{
                ivMessageRewardTip.setVisibility(View.GONE) ;
            }
            // The list is always replaced and never appended, since the inbox request carries no
            // page number.
            mTopicList.clear() ;
            if (lists != null && lists.size() > 0) {
                mTopicList.addAll(lists) ;
            }
            if (mTopicList.size() >0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                mAdapter.setDatas(mTopicList);
                mAdapter.notifyDataSetChanged();
            } else {
                // The adapter is still notified so that the rows cleared above disappear from the
                // list.
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(int resultCode, String errorMsg) {
            super.onError(resultCode, errorMsg);
            // Errors only raise a toast, and the dots and the list keep whatever they showed last.
            showWarnToast(errorMsg);
        }

    }


}
