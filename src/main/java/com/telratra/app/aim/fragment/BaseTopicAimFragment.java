/*
 * Shows a topic's news entries in a pull-to-refresh list that loads more from the bottom.
 * setViewStatus registers the pull listener and starts the first request, optionally behind a
 * loading dialog. Every request goes through one shared TopicListTask, which builds its URL from
 * mPage and mTopicId. A non-empty response appends to mAimList and advances mPage, and an empty
 * one switches the footer labels to the no-more text. The empty-content view shows only while
 * nothing has been collected. setHot and setmTopicId must be called before setViewStatus to affect
 * the first load.
 */
package com.telratra.app.aim.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.aim.adapter.Aim2Adapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.common.APIActions;
import com.telratra.app.fragment.BaseFragment;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaseTopicAimFragment extends BaseFragment {
    private PullToRefreshListView m_PullToRefreshListView;
    private LinearLayout mEmptyContentLayout;//空内容提示页面
    /**
     * Accumulates every page received; responses are appended with addAll, never replacing earlier
     * entries.
     */
    private List<AimInfo> mAimList = new ArrayList<AimInfo>();
    private Aim2Adapter mAdapter;
    private TopicListTask mTopicListTask;
    private String mTopicId;
    private Dialog mLoadDialog;
    /**
     * Page the next request asks for; starts at 1 and only grows after a non-empty response, so an
     * empty or failed request leaves it unchanged.
     */
    private int mPage = 1;//请求数据的页码
    /**
     * Defaults to true, so the loading dialog appears unless setHot(false) runs before
     * setViewStatus.
     */
    private boolean isHot =true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_topiclist_fragment, container, false);
        mContentView = view;
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        m_PullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.topic_listview);
        ListView topicListView = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = (LinearLayout)mContentView.findViewById(R.id.empty_content_tip);
        // Created with no data; rows arrive through setDatas once the first non-empty response
        // comes in.
        mAdapter =new Aim2Adapter(null,mContext,false);
        topicListView.setAdapter(mAdapter);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // Only pulling up from the bottom is enabled, which drives onPullUpToRefresh to load the
        // next page.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if(isHot){
            showLoadDialog();
        }
        startLoadingData();
    }

    /**
     * 是否是热门话题
     * @param flag
     */
    public void setHot(boolean flag){
        this.isHot = flag;
    }

    public void setmTopicTitle(String topicTitle){

    }
    public void setmTopicId(String id){
        mTopicId = id;
    }

    
    /**
     * 显示加载框
     */
    public void showLoadDialog() {
        try {
            // Built lazily and kept for reuse; if no activity is attached and no dialog exists
            // yet, show throws and the exception is only printed.
            if (mLoadDialog == null) {
                if (getActivity() != null) {
                    mLoadDialog = new Dialog(getActivity(), R.style.TranslucentNoTitleDialog);
                    mLoadDialog.setContentView(R.layout.dialog_loading_progress);
                    mLoadDialog.setCanceledOnTouchOutside(false);
                }
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不显示加载框
     */
    public void hideLoadDialog() {
        try {
            // Wrapped like showLoadDialog, so a dialog that was never built only prints the
            // exception.
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态列表刷新监听
     */
    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");
            // Restarts paging at the first page before querying.
            mPage = 1;
            startLoadingData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = up");
            startLoadingData();
        }
    };

    public void startLoadingData() {
        // One task instance is reused so each new query can reach the HttpGetTask of the one
        // before.
        if (mTopicListTask == null) {
            mTopicListTask = new TopicListTask();
        }
        mTopicListTask.doQuery();
    }
      /**
         * 是否有下一页
         */
        private void setHaveNext(boolean haveNext) {
            // The labels are only set while an activity is attached, since getString resolves
            // resources through it.
            m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
            if (getActivity() != null) {
                if (haveNext) {
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                            getString(R.string.loading));        // 刚下拉时，显示的提示
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            getString(R.string.loading));      // 刷新时
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            getString(R.string.loading));
                } else {
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                            getString(R.string.common_load_no_more));        // 刚下拉时，显示的提示
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                            getString(R.string.common_load_no_more));      // 刷新时
                    m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                            getString(R.string.common_load_no_more));
                }
            }
        }

        private String getFullRequestUrl(){ 
            List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
            // For example, page 2 for topic t1 gives page=2, size=10, topicId=t1; a null topic id
            // is sent as the text "null".
            paramsList.add(new BasicNameValuePair("page", ""+mPage));

            paramsList.add(new BasicNameValuePair("size", ""+10));
            paramsList.add(new BasicNameValuePair("topicId", ""+ mTopicId));

            return APIActions.createAimUrl("/news/list/news", paramsList);
        }
    /**
        * 话题列表查询
        */
       private class TopicListTask extends BaseRequestCallBack {
           private HttpGetTask mTask;

           @Override
           public void doQuery() {
               super.doQuery();
               // Calls cancel on the previous task before starting a new one, so mTask always
               // holds the latest request.
               if(mTask != null){
                   mTask.cancel();
               }
               LogManager.getInstance().i("aaa", "getFullRequestUrl():"+getFullRequestUrl());
               mTask = new HttpGetTask(getActivity(), getFullRequestUrl(), this);
               mTask.execute();
               super.doQuery();
           }

           @Override
           public void onResult(JSONObject jsonObj) {
               super.onResult(jsonObj);
               LogManager.getInstance().i("aaa", "jsonObj:"+jsonObj);
               // mLoadDialog is only built by showLoadDialog, so it is null when isHot was false
               // and there is nothing to hide.
               if(mLoadDialog != null){
                   hideLoadDialog();
               }
               m_PullToRefreshListView.onRefreshComplete();
               // Parses the response's list array; a null or empty parsed result is treated as the
               // end of the data.
               List<AimInfo> listCircleJsonArray = AimInfo.getListCircleJsonArray(getContext(),jsonObj.optJSONArray("list"));
               if (listCircleJsonArray != null && listCircleJsonArray.size() > 0) {//有下一页
                   // For example, 10 entries on page 1 set mPage to 2 and show the loading labels;
                   // an empty page 2 keeps mPage at 2 and shows the no-more text.
                   mPage++;
                   mAimList.addAll(listCircleJsonArray);
                   setHaveNext(true);
               } else {
                   setHaveNext(false);
               }
               // Decided from everything collected so far, so an empty later page keeps the
               // earlier rows visible.
               if (mAimList != null && mAimList.size() > 0) {
                   mEmptyContentLayout.setVisibility(View.GONE);
                   m_PullToRefreshListView.setVisibility(View.VISIBLE);
                   mAdapter.setDatas(mAimList);
                   mAdapter.notifyDataSetChanged();
               } else {
                   mEmptyContentLayout.setVisibility(View.VISIBLE);
                   m_PullToRefreshListView.setVisibility(View.GONE);
               }

           }

           @Override
           public void onError(int code, String message) {
               super.onError(code, message);
               if(mLoadDialog != null){
                   hideLoadDialog();
               }

               // mPage is left as is, so the next pull asks for the same page again.
               showWarnToast(message);
               m_PullToRefreshListView.onRefreshComplete();
           }
       }

}
