/*
 * Shows a paged list of topics fetched by one reused FetchTopicAppsTask for the list kind
 * KIND_OF_TOPIC. Pulling down resets the page, empties mRecommendTopics and asks the host activity
 * to refresh its banner. Pulling up moves to the next page, and each result is appended to
 * mRecommendTopics and handed whole to the adapter. The nextPage flag of each result sets the
 * footer labels, and a tapped row opens TopicDetailActivity for the topic at that position.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.LightAppStoreActivity;
import com.telratra.app.activity.TopicDetailActivity;
import com.telratra.app.adapter.TopicsListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.TopicInfo;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicAppsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final int KIND_OF_TOPIC = 4;

    private static final int ITEM_COUNT = 10;//加载数据的条数

    protected PageSet mPageSet;
    /**
     * Set from each result's nextPage value; in this class only the footer labels read it.
     */
    protected boolean mHaveNext;
    protected PullToRefreshListView mPullToRefreshListView;
    private TopicsListAdapter mAdapter;
    private FetchTopicAppsTask mFetchAppsTask;

    /**
     * Holds every topic loaded so far, in page order. Item clicks index into it, so it has to
     * match the adapter's rows.
     */
    private List<TopicInfo> mRecommendTopics = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_topic_apps_layout, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        mPullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_listview);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mPageSet = new PageSet();

        mAdapter = new TopicsListAdapter(getActivity());
        mPullToRefreshListView.setDividerDrawable(null);
        mPullToRefreshListView.setAdapter(mAdapter);
        setHeaderLabel();
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // BOTH enables pulling down as well as pulling up on the list.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setShowIndicator(false);

        startFetchAppsTask();
    }

    final PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The list is emptied before the request so the first page replaces the old topics
            // instead of being appended to them. mContext must be a LightAppStoreActivity, or the
            // cast below throws ClassCastException.
            mPageSet.pageFirst();
            mRecommendTopics.clear();
            startFetchAppsTask();
            ((LightAppStoreActivity) mContext).updateBanner();//下拉刷新初始化banner条
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pageDown is called before the request reads the page, and the result is appended to
            // the topics already shown.
            mPageSet.pageDown();
            startFetchAppsTask();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TopicDetailActivity.class);
        // Row positions include the list's header views, so their count is subtracted: with one
        // header, position 3 maps to topic index 2. The topic ID must be a numeric string, or
        // Integer.parseInt throws NumberFormatException.
        intent.putExtra("intent_extra_topic_id", Integer.parseInt(mRecommendTopics.get(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount()).getTopicID()));
        getActivity().startActivity(intent);
    }

    /**
     * Sets the labels of the start (pull-down) loading layout. It returns without change while the
     * fragment has no activity, since getString needs one.
     */
    public void setHeaderLabel() {
        if (getActivity() == null)
            return;
        ILoadingLayout startLable = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        startLable.setPullLabel(getString(R.string.pull_list));
        startLable.setReleaseLabel(getString(R.string.pull_to_refresh));
        startLable.setRefreshingLabel(getString(R.string.loading));
    }

    /**
     * Footer labels follow haveNext. With more pages they invite a pull and show loading; with
     * none, every label shows the no-more text and the footer image visibility is set with false.
     */
    public void setFooterLabel(boolean haveNext) {
        if (getActivity() == null)
            return;
        ILoadingLayout startLabel = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        if (haveNext) {
            startLabel.setPullLabel(getString(R.string.common_load_hava_more2));
            startLabel.setRefreshingLabel(getString(R.string.loading));
        } else {
            startLabel.setPullLabel(getString(R.string.common_load_no_more));
            startLabel.setRefreshingLabel(getString(R.string.common_load_no_more));
            startLabel.setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    private void startFetchAppsTask() {
        if (mFetchAppsTask == null) {
            mFetchAppsTask = new FetchTopicAppsTask(KIND_OF_TOPIC);
        }
        mFetchAppsTask.doQuery();
    }

    /**
     * 主题
     */
    private class FetchTopicAppsTask extends BaseRequestCallBack {
        private int appsListKind;
        protected HttpGetTask mTask;

        public FetchTopicAppsTask(int kindOfApp) {
            appsListKind = kindOfApp;
        }

        @Override
        public void doQuery() {

            // The page is read when doQuery runs, so the pull handlers must move mPageSet before
            // they call startFetchAppsTask.
            String url = APIActions.ApiApp_LightAppRecommend(appsListKind, mPageSet.getPage(), ITEM_COUNT);
            LogManager.getInstance().d("topic_apps", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            LogManager.getInstance().d("topic_apps", "jsonObj = " + jsonObj);
            if (jsonObj != null) {
                List<TopicInfo> topics = TopicInfo.getTopicListFromJsonObj(jsonObj);
                // optInt returns 0 for a missing nextPage, which counts as no further page.
                mHaveNext = jsonObj.optInt("nextPage") != 0;
                setFooterLabel(mHaveNext);
                mRecommendTopics.addAll(topics);
                mAdapter.setData(mRecommendTopics);
                mAdapter.updateChange();
            } else {
                showWarnToast("获取轻应用相关数据失败");
            }

            // The refresh indicator is ended whether or not data arrived, but only while a refresh
            // is running.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }

            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg) {
            LogManager.getInstance().d("", "errCode = " + errCode);
            LogManager.getInstance().d("", "msg = " + msg);
            super.onError(errCode, msg);
        }
    }
}
