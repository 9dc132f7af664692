/*
 * Runs a keyword search over light apps and topics and shows the results in one pull-to-refresh
 * list with two tabs. Submitting from the keyboard clears both result lists and sends one combined
 * request (type 0, page 0). Its reply fills both lists and both next-page flags, then switchTab
 * shows whichever tab is selected. A pull-up at the list end then asks for the next page of just
 * the visible tab (type 1 or 2), and that reply appends to the lists and refreshes only that tab.
 * SearchLightAppTask records the type it sent, so each reply and error is routed by its request,
 * not by the tab now showing.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.LightAppsListAdapter;
import com.telratra.app.adapter.TopicsListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.LightApp;
import com.telratra.app.entity.TopicInfo;
import com.telratra.app.utils.LightAppListDataManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightAppSearchActivity extends BaseActivity{
    private ImageButton mBackButton;
    private EditText mInputEdit;
    private Button mCancelButton;

    /**小应用Tab**/
    private RelativeLayout mRelatedAppTab;
    /**特性Tab**/
    private RelativeLayout mRelatedTopicTab;
    /**
     * Which tab the user selected, read by switchTab; searchType below says what the next request
     * asks for.
     */
    private static final int TAB_TYPE_RELATED_APP = 0;
    private static final int TAB_TYPE_RELATED_TOPIC = 1;
    private int tabType = TAB_TYPE_RELATED_APP;
    private View mRelatedAppTabIndicator;
    private View mRelatedTopicTabIndicator;
    /**搜索结果列表**/

    private RelativeLayout mNoResultLayout;
    private TextView mNoResultTips;
    private PullToRefreshListView mResultListView;

    /**
     * Values sent as the search type; the case labels 1 and 2 elsewhere in this class use these
     * numbers directly.
     */
    private static final int SEARCH_TYPE_ALL = 0;
    private static final int SEARCH_TYPE_APP = 1;
    private static final int SEARCH_TYPE_TOPIC = 2;

    /**
     * Stays SEARCH_TYPE_ALL from startSearch until the combined reply reaches switchTab, which
     * sets it to the shown tab's type; while it is 0 a pull-up sends no request.
     */
    private int searchType = SEARCH_TYPE_ALL;
    /**
     * Each tab pages on its own, so paging one tab leaves the other's page number and next-page
     * flag untouched.
     */
    private PageSet appPageSet = new PageSet();
    private PageSet topicPageSet = new PageSet();
    /** Set when that tab's page request failed, so the next pull-up asks for the same page again. **/
    private boolean appPageFailed = false;
    private boolean topicPageFailed = false;

    /**相关小应用**/
    private List<LightApp> mRelatedAppsList = new ArrayList<LightApp>();
    private LightAppsListAdapter mRelatedAppsListAdapter;
    /**相关特性**/
    private List<TopicInfo> mRelatedTopicsList = new ArrayList<TopicInfo>();
    private TopicsListAdapter mRelatedTopicsListAdapter;

    /**
     * One callback object is reused for every request, and its requestType is overwritten on each
     * doQuery.
     */
    private SearchLightAppTask mSearchTask = new SearchLightAppTask();

    /**
     * Shared singleton: switchTab hands it the app list and finish recycles it.
     */
    private LightAppListDataManager listDataManager = LightAppListDataManager.getInstance();

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_lightapp_search);
        // Fills the window width but sizes its height to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mInputEdit = (EditText) findViewById(R.id.et_input);
        mCancelButton = (Button) findViewById(R.id.btn_empty);
        mRelatedAppTab = (RelativeLayout) findViewById(R.id.rl_related_app);
        mRelatedTopicTab = (RelativeLayout) findViewById(R.id.rl_related_feature);
        mResultListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        mRelatedAppTabIndicator = findViewById(R.id.indicator_related_app);
        mRelatedTopicTabIndicator = findViewById(R.id.indicator_related_feature);
        mNoResultLayout = (RelativeLayout) findViewById(R.id.rl_no_result);//无结果
        mNoResultTips = (TextView) findViewById(R.id.tv_no_result_tips);
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mBackButton.setOnClickListener(mClickListener);
        mCancelButton.setOnClickListener(mClickListener);
        mRelatedAppTab.setOnClickListener(mClickListener);
        mRelatedTopicTab.setOnClickListener(mClickListener);

        // Shows a search key on the soft keyboard; the listener below acts only on that action.
        mInputEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mInputEdit.getWindowToken(), 0);
                    // An empty keyword only shows a warning; otherwise the app adapter gets the
                    // keyword before the search starts.
                    if (mInputEdit.getText().toString().length() > 0) {
                        mRelatedAppsListAdapter.setSearchKeyword(mInputEdit.getText().toString());
                        startSearch();
                    } else {
                        showWarnToast(getString(R.string.search_keyword_can_not_be_null));
                    }
                }
                // Returns true for every action, so the editor's default handling never runs.
                return true;
            }
        });
        // The editor listener above uses this adapter, which exists by the time a key press can
        // reach it.
        mRelatedAppsListAdapter = new LightAppsListAdapter(this);
        mRelatedAppsListAdapter.setSearch(true);
        mRelatedTopicsListAdapter = new TopicsListAdapter(this);

        mResultListView.setOnRefreshListener(resultListRefreshListener);
        // Stays hidden until the first reply is shown by showRelatedApps or showRelatedTopics.
        mResultListView.setVisibility(View.INVISIBLE);
    }

    /** 返回、清空及Tab点击事件监听 **/
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btn_empty:
                    // Clears only the text; results already shown stay until the next search.
                    mInputEdit.setText("");
                    break;
                case R.id.rl_related_app:
                    tabType = TAB_TYPE_RELATED_APP;
                    switchTab();
                    break;
                case R.id.rl_related_feature:
                    tabType = TAB_TYPE_RELATED_TOPIC;
                    switchTab();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 列表下拉和上拉加载
     */
    PullToRefreshBase.OnRefreshListener2 resultListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        // Left empty: showRelatedApps and showRelatedTopics only ever enable PULL_FROM_END or
        // DISABLED, so a pull-down is never offered.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Example: apps page 2 fails and onError sets appPageFailed; the next pull-up skips
            // pageDown, clears the flag and asks for page 2 again, and the one after moves on to
            // page 3. With searchType 0 neither case runs.
            switch (searchType) {
                case 1:
                    if (!appPageFailed) {
                        appPageSet.pageDown();
                    }
                    appPageFailed = false;
                    mSearchTask.doQuery();
                    break;
                case 2:
                    if (!topicPageFailed) {
                        topicPageSet.pageDown();
                    }
                    topicPageFailed = false;
                    mSearchTask.doQuery();
                    break;
            }
        }
    };

    /**
     * Re-renders the selected tab from its kept list without sending a request, so switching tabs
     * shows data already loaded; it also fixes searchType so later pull-ups page that tab.
     */
    private void switchTab() {
        if (tabType == TAB_TYPE_RELATED_TOPIC) {//特性
            searchType = SEARCH_TYPE_TOPIC;
            mRelatedAppTabIndicator.setVisibility(View.INVISIBLE);
            mRelatedTopicTabIndicator.setVisibility(View.VISIBLE);
            mRelatedTopicsListAdapter.setData(mRelatedTopicsList);
            mResultListView.setAdapter(mRelatedTopicsListAdapter);

            // A new listener is set on each switch; it reads mRelatedTopicsList at click time, so
            // pages appended later are included.
            mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtracts one from the list position, so position 1 reads topic 0.
                    TopicInfo info = mRelatedTopicsList.get(position - 1);
                    if (info != null) {
                        Intent intent=new Intent(LightAppSearchActivity.this, TopicDetailActivity.class);
                        intent.putExtra("intent_extra_topic_id", Integer.valueOf(info.getTopicID()));
                        startActivity(intent);
                    }
                }
            });

            // When the list is empty the no-result notice is shown, and showRelatedTopics below
            // still makes the list visible.
            if (mRelatedTopicsList.size() == 0) {
                mNoResultLayout.setVisibility(View.VISIBLE);
                mNoResultTips.setText(getString(R.string.not_have_related_feature));
            } else {
                mNoResultLayout.setVisibility(View.GONE);
            }
            showRelatedTopics();
        } else {//小应用
            searchType = SEARCH_TYPE_APP;
            mRelatedAppTabIndicator.setVisibility(View.VISIBLE);
            mRelatedTopicTabIndicator.setVisibility(View.INVISIBLE);
            mRelatedAppsListAdapter.setData(mRelatedAppsList);
            // Gives the shared data manager the same list object the adapter shows.
            listDataManager.initListData(mRelatedAppsList);
            mResultListView.setAdapter(mRelatedAppsListAdapter);
            mResultListView.setOnItemClickListener(mRelatedAppsListAdapter);

            if (mRelatedAppsList.size() == 0) {
                mNoResultLayout.setVisibility(View.VISIBLE);
                mNoResultTips.setText(getString(R.string.not_have_related_app));
            } else {
                mNoResultLayout.setVisibility(View.GONE);
            }
            showRelatedApps();
        }
    }

    private void showRelatedApps() {
        mResultListView.setVisibility(View.VISIBLE);
        mRelatedAppsListAdapter.notifyDataSetChanged();
        // Pull-up is offered only while the server reported another app page; otherwise pulling is
        // switched off.
        if (!appPageSet.haveNext()) {
            mResultListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mResultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    private void showRelatedTopics() {
        mResultListView.setVisibility(View.VISIBLE);
        mRelatedTopicsListAdapter.notifyDataSetChanged();
        if (!topicPageSet.haveNext()) {
            mResultListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            mResultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    /**
     * Resets both tabs to their first page and clears pending retries, so a new keyword never
     * continues the old paging; the request covers both tabs at once.
     */
    private void startSearch(){
        mRelatedAppsList.clear();
        mRelatedTopicsList.clear();
        appPageSet.pageFirst();
        topicPageSet.pageFirst();
        appPageFailed = false;
        topicPageFailed = false;
        searchType=SEARCH_TYPE_ALL;
        mSearchTask.doQuery();
    }

    /**处理结果**/
    private void handleSearchResult(JSONObject object){
        // Every app and topic in the reply is appended to its list whatever the request type, so
        // page replies add to earlier results rather than replacing them.
        JSONArray appArray=object.optJSONArray("app");
        for(int i=0;i<appArray.length();i++){
            LightApp app=LightApp.getAppFromJSONObject(appArray.optJSONObject(i));
            mRelatedAppsList.add(app);
        }
        JSONArray topicArray=object.optJSONArray("topic");
        for(int i=0;i<topicArray.length();i++){
            TopicInfo topicInfo=TopicInfo.getTopicFromJSONObject(topicArray.optJSONObject(i));
            mRelatedTopicsList.add(topicInfo);
        }
        // A page request reaches here with request type 1 or 2, so only that tab's page flag and
        // view are refreshed.
        switch (mSearchTask.requestType){
            case 1:
                // A nonzero nextPageApp, e.g. 1, keeps pull-up enabled; 0 or a missing key
                // disables it.
                appPageSet.setHaveNext(object.optInt("nextPageApp")!=0? true: false);
                showRelatedApps();
                break;
            case 2:
                topicPageSet.setHaveNext(object.optInt("nextPageTopic")!=0?true:false);
                showRelatedTopics();
                break;
            default:
                // The combined reply sets both flags, then switchTab decides which list to show.
                appPageSet.setHaveNext(object.optInt("nextPageApp")!=0? true: false);
                topicPageSet.setHaveNext(object.optInt("nextPageTopic")!=0?true:false);
                switchTab();    
                break;
        }
    }


    @Override
    public void onPageResume() {
        super.onPageResume();
        // Only the apps list is redrawn when the page resumes, and only while its tab is selected.
        if(tabType==TAB_TYPE_RELATED_APP) {
            mRelatedAppsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Recycles the shared data manager after the activity is told to finish, including when it
        // is closed by the back button.
        listDataManager.recycle();
    }

    /**
     * Builds the request URL from the current keyword and searchType, runs it as an HTTP GET, and
     * routes the reply or error back into this activity's state.
     */
    private class SearchLightAppTask extends BaseRequestCallBack{
        HttpGetTask task;
        /**
         * Copy of searchType taken when the request is sent; handleSearchResult and onError read
         * it, so switching tabs while a request is pending does not change how its reply is
         * handled.
         */
        int requestType = SEARCH_TYPE_ALL;

        @Override
        public void doQuery() {
            super.doQuery();
            requestType = searchType;
            String keyword = mInputEdit.getText().toString();
            String apiString="";
            switch (searchType){
                case 1:
                    // A tab request sends that tab's current page; the page size is 20 in every
                    // case.
                    apiString= APIActions.ApiApp_LightAppSearch(searchType,keyword,appPageSet.getPage(),20);
                    break;
                case 2:
                    apiString= APIActions.ApiApp_LightAppSearch(searchType,keyword,topicPageSet.getPage(),20);
                    break;
                default:
                    // The combined search always asks for page 0, whatever either PageSet holds.
                    apiString= APIActions.ApiApp_LightAppSearch(searchType,keyword,0,20);
                    break;
            }
            // A new HttpGetTask is made for each call and kept in task.
            task=new HttpGetTask(LightAppSearchActivity.this,apiString,this);
            task.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // Ends the pull spinner before the data is merged; onError does the same.
            if (mResultListView.isRefreshing()) {
                mResultListView.onRefreshComplete();
            }
            handleSearchResult(result);
        }

        @Override
        public void onError(int errorCode, String des) {
            if (mResultListView.isRefreshing()) {
                mResultListView.onRefreshComplete();
            }
            // Marks only the tab whose page failed; a failed combined search sets no flag and
            // leaves both lists empty.
            if (requestType == SEARCH_TYPE_APP) {
                appPageFailed = true;
            } else if (requestType == SEARCH_TYPE_TOPIC) {
                topicPageFailed = true;
            }
            super.onError(errorCode, des);
            showWarnToast(des);
        }
    }

}
