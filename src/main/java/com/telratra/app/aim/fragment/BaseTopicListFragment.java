/*
 * Shows a paged list of topics fetched over HTTP, with pull-to-refresh in both directions.
 * initView binds the adapter to mDatas, and setViewStatus then wires the refresh listener,
 * optionally shows a loading dialog and starts the first request. Each request URL is built from
 * mPage. TopicListTask.onResult clears the list when mPage is 1, appends any results and advances
 * mPage, so pulling down restarts at page 1 and pulling up fetches the next page. The same result
 * decides the footer labels and whether the empty-content layout replaces the list.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.aim.adapter.TopicListAdapter;
import com.telratra.app.aim.bean.TopicInfo;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.common.APIActions;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseTopicListFragment extends CommonFragment {
    private PullToRefreshListView m_PullToRefreshListView ;
    private TopicListAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so it is changed in place. The clear and addAll
     * calls in onResult alter what the list shows once notifyDataSetChanged runs.
     */
    private List<TopicInfo> mDatas = new ArrayList<TopicInfo>();
    private LinearLayout mEmptyContentLayout;
    private TopicListTask mTopicListTask;
    private Dialog mLoadDialog ;
    /**
     * One-based page number sent with the next request. It only advances after a non-empty page,
     * so an empty result leaves it unchanged and the next pull-up asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Defaults to true. setHot must be called before setViewStatus to change whether the loading
     * dialog appears for the first load.
     */
    private boolean isHot = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.base_topiclist_fragment, container, false);
        return mContentView ;
    }

    @Override
    public void initView() {
        super.initView();
        m_PullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.topic_listview);
        ListView listView = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = (LinearLayout)mContentView.findViewById(R.id.empty_content_tip);
        mAdapter = new TopicListAdapter(mContext) ;
        mAdapter.setDatas(mDatas);
        listView.setAdapter(mAdapter);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // BOTH enables the pull-down gesture, which reloads from page 1, and the pull-up gesture,
        // which loads the next page.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        if(isHot){
            showLoadDialog();
        }
        startLoadingData();
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    public void showLoadDialog(){

        try{
            // The dialog is built once and reused by every later call.
            if(mLoadDialog==null&&getActivity()!=null){
                mLoadDialog = new Dialog(getActivity(),
                        R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress);
                mLoadDialog.setCanceledOnTouchOutside(false);
            }
            mLoadDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hideLoadDialog(){
        try{
            mLoadDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startLoadingData() {
        // One callback instance is reused for every load. Its doQuery cancels any request still
        // held in mTask before starting a new one.
        if(mTopicListTask == null){
            mTopicListTask = new TopicListTask();
        }
        mTopicListTask.doQuery();
    }


    private class TopicListTask extends BaseRequestCallBack {

        private HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().i("aaa","getFullRequestUrl():" + getFullRequestUrl()) ;
            mTask = new HttpGetTask(getActivity(), getFullRequestUrl(), this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().i("aaa","jsonObj:" + jsonObj) ;
            if(mLoadDialog!=null){
                hideLoadDialog();
            }
            m_PullToRefreshListView.onRefreshComplete();
            // A response without "list" gives null here, and that null is handed to the parser as
            // is.
            JSONArray jsonObject = jsonObj.optJSONArray("list");
            List<TopicInfo> lists = TopicInfo.getListCircleJsonArray(getActivity(), jsonObject);
            // 第一页时替换旧数据
            if (mPage == 1) {
                mDatas.clear();
            }
            // Example: with mPage 1 and 10 items returned, mDatas is cleared and refilled with
            // those 10, and mPage becomes 2, so the next pull-up requests page 2.
            if (lists != null && lists.size() > 0) {
                mPage++;
                mDatas.addAll(lists);
                setHaveNext(true);
            } else {
                setHaveNext(false);
            }
            // The empty layout replaces the list only when nothing at all is loaded. An empty
            // later page keeps the earlier items visible.
            if (mDatas != null && mDatas.size() > 0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                mAdapter.setDatas(mDatas);
                mAdapter.notifyDataSetChanged();
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int resultCode, String errorMsg) {
            super.onError(resultCode, errorMsg);
            if(mLoadDialog!=null){
                hideLoadDialog();
            }
            // On failure mPage and mDatas stay unchanged, so repeating the same gesture asks for
            // the same page again.
            showWarnToast(errorMsg);
            m_PullToRefreshListView.onRefreshComplete();
        }

    }

    OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz","state = down");
            // Reset before loading so getFullRequestUrl asks for page 1 and onResult replaces the
            // existing items instead of appending.
            mPage = 1;
            startLoadingData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz","state = up");
            startLoadingData();
        }
    };

    private void setHaveNext(boolean tag) {
        // Only the pull-up (end) loading layout is relabelled, via getLoadingLayoutProxy(false,
        // true). It shows a loading text while more pages may exist and a no-more text after an
        // empty page. The getActivity check keeps getString from running while the fragment is
        // detached.
        m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(tag);
        if (getActivity() != null) {
            if (tag) {
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.loading));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.loading));
            } else {
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
            }
        }
    }

    private String getFullRequestUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Example query values: page=2, size=10, order=time. The page size is fixed at 10 and the
        // path is turned into a full URL by APIActions.createAimUrl.
        params.add(new BasicNameValuePair("page", "" + mPage));
        params.add(new BasicNameValuePair("size", "" + 10));
        params.add(new BasicNameValuePair("order", "time"));
       return APIActions.createAimUrl("/topic/index/index", params);
    }



}
