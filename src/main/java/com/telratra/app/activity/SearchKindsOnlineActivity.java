/*
 * Shows a paged online search for items of one category, with the category taken from the
 * launching intent. A keyboard action in the search box resets the page to 1 and calls
 * startAllKindTask, and pulling up from the list end moves the page and calls it again. Each query
 * goes through one reused AllKindListTask, which builds the request from index, the page set and
 * keyWords and passes the JSON reply to showResult. showResult updates the more/no-more footer,
 * merges rows into list and pushes them to the adapter; tapping a row opens it as a light app page
 * through GotoHelper.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.AllKindsAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.Recommend;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchKindsOnlineActivity extends BaseActivity {

    protected ImageView back;
    protected EditText searchCon;
    protected Button cannel;
    //listview
    protected PullToRefreshListView mPullToRefreshListView;
    protected TextView emptyTip;
    /**
     * Rows gathered across pages; stays null until the first non-empty reply, and item clicks
     * index into it.
     */
    protected ArrayList<Recommend> list;

    protected AllKindsAdapter adapter;
    protected String keyWords;
    /**
     * Set from the reply's nextpage field, where "1" means more pages.
     */
    protected boolean isHaveNext = true;
    protected String count;
    /**
     * Page cursor created in setViewStatus; searches and pull-ups rely on it existing before any
     * listener fires.
     */
    protected PageSet ps;

    /**
     * Category type sent with every query. It stays 1 when the launching intent has no
     * "intent_extra_recommend_search_type" extra.
     */
    protected int index = 1;

    @Override
    public void initIntentParam(Intent i) {
        super.initIntentParam(i);
        index = i.getIntExtra("intent_extra_recommend_search_type", 1);
    }

    @Override
    public void initView() {
        setContentView(R.layout.search_online);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 控制dialog宽，必须要在setContentView()之后
        back = (ImageView) findViewById(R.id.online_back_ib);
        searchCon = (EditText) findViewById(R.id.online_content_et);
        cannel = (Button) findViewById(R.id.online_cancel_btn);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.online_listview);
        emptyTip = (TextView) findViewById(R.id.online_result_null_tv);
        // Listeners are attached here, while ps is only built later in setViewStatus; an editor
        // action before that would find ps null.
        initListener();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Fresh page set and adapter. The list only loads from its end, so the pull-down handler
        // below is never reached and is left empty.
        ps = new PageSet();
        adapter = new AllKindsAdapter(SearchKindsOnlineActivity.this);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
        mPullToRefreshListView.setOnRefreshListener(reFreshListener);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshListView.setShowIndicator(false);
        // Shows the "more" labels before any reply has arrived.
        setHaveNext(true);
    }


    public void initListener() {
        searchCon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // actionId is not checked, so any editor action, not only Done, runs the search.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                keyWords = searchCon.getText().toString().trim();
                // Empty input is only logged. No request is sent and the current list stays as it
                // is. A new search starts at the first page.
                if (keyWords == null || "".equals(keyWords)) {
                    showLog("搜索内容不能为空");
                } else {
                    ps.setPage(1);
                    startAllKindTask();
                }
                return false;
            }
        });
        cannel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel clears the text and keyWords but keeps the shown list and page; a later
                // pull-up then queries with an empty keyword.
                searchCon.setText("");
                keyWords = "";
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    final PullToRefreshBase.OnRefreshListener2 reFreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Moves ps's page through pageDown, then queries again with the current keyWords.
            ps.pageDown();
            startAllKindTask();
        }
    };

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // List positions include the header views, so the header count is subtracted; e.g.
                // with one header, position 3 maps to list index 2. Any exception from the lookup
                // or the navigation is caught and dropped, so such a click does nothing.
                gotoWebPage(list.get(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount()));
            } catch (Exception e) {
            }

        }
    };

    public void showResult(JSONObject jsonObj) {
        if (jsonObj == null) {
            return;
        }
        count = jsonObj.optString("count");
        // Only the exact string "1" enables more pages; a missing field gives "" from optString
        // and sets false.
        isHaveNext = "1".equals(jsonObj.optString("nextpage")) ? true : false;
        LogManager.getInstance().d("test", "isHaveNext = " + isHaveNext);
        setHaveNext(isHaveNext);
        ArrayList<Recommend> datalist = Recommend.getRecommendFromJson(jsonObj);
        // An empty first page hides the list and shows the empty tip; an empty later page leaves
        // the results shown.
        if (datalist == null || datalist.size() == 0) {
            if (1 == ps.getPage()) {
                emptyTip.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setVisibility(View.GONE);
            }
        } else {
            emptyTip.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            // Page 1 replaces the accumulated list; later pages append to it. For example, 20 rows
            // on page 1 followed by 15 on page 2 leaves 35 in list. A pull-up before any search
            // reaches a later page while list is still null; that page starts the list.
            if (1 == ps.getPage() || list == null) {
                if (list == null) {
                    list = new ArrayList<Recommend>();
                } else {
                    list.clear();
                }
                list.addAll(datalist);
            } else {
                list.addAll(datalist);
            }
            updateUI();
        }
    }

    private AllKindListTask mAllKindListTask;

    public void startAllKindTask() {
        // A single task object is created on first use and reused for every later query.
        if (mAllKindListTask == null) {
            mAllKindListTask = new AllKindListTask();
        }
        mAllKindListTask.doQuery();
    }

    class AllKindListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void doQuery() {
            // Any earlier HttpGetTask is cancelled before the next one is built from the current
            // index, page, page size and keyWords.
            if (mTask != null) {
                mTask.cancel();
            }
            String url;
            // keyWords is "" after Cancel and still null if a pull-up comes before any search; it
            // is passed as is in both cases.
            url = APIActions.ApiApp_AllKind(String.valueOf(index), String.valueOf(ps.getPage()), String.valueOf(ps.getCount()), keyWords);
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, response + "");
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);
            LogManager.getInstance().d("", "AllKindListTask jsonObj = " + jsonObject.toString());
            showResult(jsonObject);
            // The pull-up spinner is stopped after the reply is shown; the same check in
            // onCancelled and onError keeps a cancelled or failed page from leaving it spinning.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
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
        public void onError(int code, String describtion) {
            super.onError(code, describtion);
            LogManager.getInstance().e(TAG, describtion);
            // The error description is logged and also shown as a warning toast; list and the
            // adapter are left unchanged.
            showWarnToast(describtion);
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

    }

    /**
     * Pushes the whole gathered list to the adapter; does nothing until the first non-empty reply
     * creates list.
     */
    public void updateUI() {
        if (list != null) {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the footer image and all three loading labels together between the "more" and "no
     * more" strings.
     */
    public void setHaveNext(boolean isHaveNext) {
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
        if (isHaveNext) {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    /**
     * Wraps the row in a ThinApp with source 1, its title and its URL passed through
     * UrlUtils.changeToken. Both putExtra calls use the same key, so the ThinApp replaces the raw
     * URL string and is what the started screen receives.
     */
    public void gotoWebPage(Recommend mRecommend) {
        if (mRecommend == null) {
            return;
        }
        Intent intent = new Intent();
        ThinApp mThinApp = new ThinApp();
        intent.putExtra("intent_extra_lightapp_obj", mRecommend.url);
        mThinApp.setLinkUrl(UrlUtils.changeToken(getActivity(),mRecommend.url));
        mThinApp.setAppName(mRecommend.title);
        mThinApp.setSource(1);
        intent.putExtra("intent_extra_lightapp_obj", mThinApp);
        GotoHelper.gotoActivity(getActivity(), intent);

    }
}
