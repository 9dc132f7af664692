/*
 * Shows the light apps of one topic in a pull-to-refresh list, with a header row holding the topic
 * image and intro, loaded page by page from the topic-apps API. initIntentParam reads the topic id
 * and initView builds the list and header. setViewStatus uses those views to create a fresh
 * PageSet, bind the adapter to listApp and start the first query unless the id is 0. Pulling down
 * resets paging and data before querying, while pulling up queries the page pageSet points at.
 * Each result appends apps to listApp, refreshes the header and advances pageSet.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.LightAppsListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.LightApp;
import com.telratra.app.entity.TopicInfo;
import com.telratra.app.utils.LightAppListDataManager;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 轻应用详细
 */

public class TopicDetailActivity extends BaseActivity {

    protected PullToRefreshListView listView;
    private LightAppsListAdapter adapter;
    /**
     * Page number and size for the next request: pageFirst resets it, pageDown after each
     * successful result advances it, and onResult treats page 1 as the first page.
     */
    protected PageSet pageSet;
    /**
     * The same list object is passed to adapter.setData and listDataManager.initListData; onResult
     * appends to it and then calls notifyDataSetChanged.
     */
    protected ArrayList<LightApp> listApp = new ArrayList<LightApp>();

    /**
     * Created once and reused, so each new query can cancel the HttpGetTask still held from the
     * previous one.
     */
    protected GetFeatureDetailsTask getFeatureDetailsTask;

    private ImageView image;
    private TextView info;
    protected int topicId;

    private LightAppListDataManager listDataManager = LightAppListDataManager.getInstance();

    private CustomTitleBar mTitleBar;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        if(intent != null){
            // A missing extra yields 0, which makes setViewStatus skip loading entirely.
            topicId = intent.getIntExtra("intent_extra_topic_id", 0);
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_feature_details);

        mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);

        listView = (PullToRefreshListView)findViewById(R.id.feature_details_listView);
        // Pull-down resets to the first page and empties the list before querying; pull-up queries
        // whatever page onResult last advanced pageSet to.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                clearData();
                startGetFeatureDetailsTask();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                startGetFeatureDetailsTask();
            }
        });


        initHead();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // A fresh PageSet is built here, so paging always starts at the first page when the view
        // status is set.
        pageSet = new PageSet();
        pageSet.pageFirst();

        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle("应用广场");

        adapter = new LightAppsListAdapter(this);
        adapter.setData(listApp);
        // Tells the adapter a header row is present, because initHead adds one above the app rows.
        adapter.setHaveHeader(true);
        listView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up load-more together.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(adapter);

        listDataManager.initListData(listApp);


        // Without a topic id no request is made, leaving the list empty and the header blank.
        if(topicId == 0){
            return;
        }

        startGetFeatureDetailsTask();
    }

    public void initHead(){
        // The header goes onto the inner ListView from getRefreshableView, and initView runs this
        // before setViewStatus sets the adapter, the order older Android versions require for
        // addHeaderView.
        View head = LayoutInflater.from(this).inflate(R.layout.activity_light_app_feature_details_info, null);
        image = (ImageView)head.findViewById(R.id.alafdi_image);
        info = (TextView)head.findViewById(R.id.alafdi_info);
        listView.getRefreshableView().addHeaderView(head);
    }
    private void startGetFeatureDetailsTask(){
        // Lazily created on the first refresh or load, then reused.
        if(getFeatureDetailsTask == null){
            getFeatureDetailsTask = new GetFeatureDetailsTask();
        }

        getFeatureDetailsTask.doQuery();
    }

    private class GetFeatureDetailsTask extends BaseRequestCallBack{
        private HttpGetTask task;

        @Override
        public void doQuery() {
            super.doQuery();

            // Cancelling the earlier request keeps two overlapping responses from both appending
            // pages.
            if(task != null){
                task.cancel();
            }

            // Topic id, page and count are read at call time, so the URL follows whatever pageSet
            // holds now.
            String url = APIActions.ApiApp_LightAppTopicApps(topicId, pageSet.getPage(), pageSet.getCount());
            task = new HttpGetTask(getActivity(), url, this);
            task.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse info) {
            return super.onSuggestMsg(info);
        }

        @Override
        public void onResult(JSONObject jsonData) {
            super.onResult(jsonData);
            // Ends the pull spinner only if a pull gesture started this query.
            if(listView.isRefreshing()){
                listView.onRefreshComplete();
            }

            int pageNO = pageSet.getPage();
            // On the first page the adapter is cleared before new apps are appended.
            if(pageNO == 1){
                adapter.clear();
            }
            List<LightApp> list = LightApp.getLightAppListFromJsonObj(jsonData);
            if(list != null && list.size() != 0){
                listApp.addAll(list);
            }
            TopicInfo t = getTopic(jsonData);
            if(t != null){
                GlideHelper.displayImageFromUrl(TopicDetailActivity.this, t.getTopicLogoB(), image);
                info.setText(t.getTopicIntro());
            }
            // Advancing here makes the next pull-up fetch the following page; a missing or zero
            // nextPage sets haveNext to false.
            pageSet.pageDown();
            pageSet.setHaveNext(jsonData.optInt("nextPage") != 0);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int status, String jsonMsg) {
            // Any failure still ends the spinner, then shows the server message as a warning
            // toast.
            if(listView.isRefreshing()){
                listView.onRefreshComplete();
            }
            super.onError(status, jsonMsg);
            showWarnToast(jsonMsg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if(listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * Builds a TopicInfo from the nested topicInfo object, returning null when the response or
     * that key is absent; each missing field becomes an empty string through optString.
     */
    private TopicInfo getTopic(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        TopicInfo topic = null;
        JSONObject topicInfo = jsonObject.optJSONObject("topicInfo");
        if(topicInfo != null){
            topic = new TopicInfo();

            topic.setTopicID(topicInfo.optString("topicID"));
            topic.setTopicName(topicInfo.optString("topicName"));
            topic.setTopicIntro(topicInfo.optString("topicIntro"));
            topic.setTopicLogoB(topicInfo.optString("topicLogoB"));
            topic.setTopicLogoS(topicInfo.optString("topicLogoS"));
        }
        return topic;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Re-renders the rows from listApp whenever the page resumes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets paging to the first page and empties both the adapter and the backing list.
     */
    private void clearData(){
        pageSet.pageFirst();
        adapter.clear();
        listApp.clear();
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the shared list manager that setViewStatus initialised with listApp.
        listDataManager.recycle();
    }
}
