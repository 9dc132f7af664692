/*
 * Lets the user search their light apps under two tabs, where requestType 1 reads the "dev" array
 * of each response and 2 reads the "debug" array. setViewStatus wires the widgets and fires an
 * unfiltered first load. After that, the keyboard search action, a pull-up at the list end and a
 * tab switch each go through startGetDevAppTask into one reused GetDevAppTask, which builds the
 * URL from requestType, the typed text and mPageSet. Its onResult replaces or extends the adapter
 * depending on the page, swaps between the list and the empty view, and updates the footer through
 * setHaveNext.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.LightAppsListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.LightApp;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述: “我的应用”搜索轻应用页面
 */
public class MyAppSearchTestAppActivity extends BaseActivity {

    private ImageButton btnBack; // 返回按钮
    private PullToRefreshListView mListView; // 下拉刷新的列表
    private LightAppsListAdapter mAdapter;
    private GetDevAppTask getDevAppTask;
    private LinearLayout empty;
    private EditText etInput;
    private Button btnEmpty;
    private PageSet mPageSet; // 分页的数据
    private RelativeLayout devApp;
    private RelativeLayout testApp;
    private View indicatorApp;
    private View indicatorFeature;
    /**
     * Both lists are parsed from every response whatever the tab, but only the one matching
     * requestType reaches the adapter.
     */
    ArrayList<LightApp> mDevAppsList;
    ArrayList<LightApp> mDebugAppsList;
    /**
     * Read when the URL is built and again in onResult to pick the response array and the paging
     * key; the tab listeners change it just before re-querying.
     */
    private int requestType = 1; // 1：查询正式应用，2: 查询开发应用
    /**
     * Marker mode that makes doQuery send no keyword and no paging values; every other query
     * passes 0 through the no-argument overload.
     */
    private final int DEFAULT_MODE = 100; // 默认查询
    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_lightapp_my_app_search);
        Window dialogWindow = getWindow();
        // Stretches the window to full width while its height follows the content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置宽高
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        etInput = (EditText) findViewById(R.id.et_input);
        btnEmpty = (Button) findViewById(R.id.btn_empty);
        devApp = (RelativeLayout) findViewById(R.id.rl_related_app);
        testApp = (RelativeLayout) findViewById(R.id.rl_related_feature);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);
        indicatorApp = findViewById(R.id.indicator_related_app);
        indicatorFeature = findViewById(R.id.indicator_related_feature);
        empty = (LinearLayout) findViewById(R.id.almas_empty);
    }

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Paging is set up before any listener can start a query, since doQuery and onResult both
        // read mPageSet.
        mPageSet = new PageSet();
        mPageSet.pageFirst();
        etInput.addTextChangedListener(inputWatcher);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query. A blank input is refused with a toast and
                // the action is consumed by returning true. A real search restarts paging and
                // returns false, leaving the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = etInput.getText().toString().trim();
                    if (input == null || "".equals(input)) {
                        showWarnToast(getString(R.string.thin_app_no_search_content_tip));//提示为空
                        return true;
                    }
                    mPageSet.pageFirst();
                    startGetDevAppTask(); // do search
                }
                return false;
            }
        });
        mAdapter = new LightAppsListAdapter(this);
        mListView.setAdapter(mAdapter);
        // Pull-down does nothing, and the mode set below enables only pulling from the end, so the
        // one refresh path is loading the next page of the current query.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageSet.pageDown();
                startGetDevAppTask();
            }
        });
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        devApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab already shown is ignored. Otherwise the indicator moves, paging
                // restarts and the rows are cleared before querying, so the other tab's rows are
                // not shown while loading. The query runs in mode 0, so it uses the text currently
                // typed.
                if (requestType == 1) return;
                requestType = 1;
                indicatorApp.setVisibility(View.VISIBLE);
                indicatorFeature.setVisibility(View.INVISIBLE);
                mPageSet.pageFirst();
                mAdapter.clear();
                startGetDevAppTask();
            }
        });
        testApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestType == 2) return;
                requestType = 2;
                indicatorApp.setVisibility(View.INVISIBLE);
                indicatorFeature.setVisibility(View.VISIBLE);
                mPageSet.pageFirst();
                mAdapter.clear();
                startGetDevAppTask();
            }
        });
        // The first load uses DEFAULT_MODE, so it lists requestType 1 with no keyword and no
        // paging parameters.
        startGetDevAppTask(DEFAULT_MODE); // 默认查询加载数据
    }

    /**
     * Hides the keyboard, then reuses a single GetDevAppTask so its doQuery can cancel the
     * previous HttpGetTask; the mode is set on every call because it stays on the shared instance.
     */
    private void startGetDevAppTask(int mode) {
        Util.hideSoftInput(getApplicationContext(), etInput, 100);
        if (getDevAppTask == null) {
            getDevAppTask = new GetDevAppTask();
        }
        getDevAppTask.setTaskMode(mode);
        getDevAppTask.doQuery();
    }

    private void startGetDevAppTask() {
        startGetDevAppTask(0);
    }

    /**
     * Returns null when result is null or has no "debug" array, and an empty list when the array
     * is empty; each entry from optJSONObject is passed to LightApp.getAppFromJSONObject.
     */
    private ArrayList<LightApp> getDebugData(JSONObject result) {
        ArrayList<LightApp> appDebugList = null;
        if (result == null) {
            return appDebugList;
        }
        JSONArray jsonArray = result.optJSONArray("debug");
        if (jsonArray != null) {
            appDebugList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                appDebugList.add(LightApp.getAppFromJSONObject(json));
            }
        }
        return appDebugList;
    }

    /**
     * Same as getDebugData but for the "dev" array, which backs requestType 1.
     */
    private ArrayList<LightApp> getDevData(JSONObject result) {
        ArrayList<LightApp> appDevList = null;
        if (result == null) {
            return appDevList;
        }
        JSONArray jsonArray = result.optJSONArray("dev");
        if (jsonArray != null) {
            appDevList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                appDevList.add(LightApp.getAppFromJSONObject(json));
            }
        }
        return appDevList;
    }

    /**
     * Updates the pull-up footer. With more pages it shows the load-more and loading labels;
     * otherwise all three labels show the no-more text. It returns early when getActivity() gives
     * null.
     */
    public void setHaveNext(boolean haveNext) {
        if (getActivity() == null) {
            return;
        }
        ILoadingLayout footerLoadingLayout = mListView
                .getLoadingLayoutProxy(false, true);
        mListView.setFooterLayoutHeaderImageViewVisibility(haveNext);

        if (haveNext) {
            footerLoadingLayout.setPullLabel(getString(R.string.common_load_hava_more2));
            footerLoadingLayout.setRefreshingLabel(getString(R.string.loading));
        } else {
            String noMore = getString(R.string.common_load_no_more);
            footerLoadingLayout.setPullLabel(noMore);
            footerLoadingLayout.setRefreshingLabel(noMore);
            footerLoadingLayout.setReleaseLabel(noMore);
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                btnEmpty.setVisibility(View.VISIBLE);
            } else {
                btnEmpty.setVisibility(View.GONE);
            }
        }
    };

    private class GetDevAppTask extends BaseRequestCallBack {
        private HttpGetTask task;
        private int mode;

        public GetDevAppTask() {
        }

        public void setTaskMode(int mode) {
            this.mode = mode;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // An older request still running is cancelled before the new one starts.
            if (task != null) {
                task.cancel();
            }
            String url;
            // DEFAULT_MODE sends only the type and an empty keyword; other modes add the trimmed
            // input plus the page and count from mPageSet.
            if (mode == DEFAULT_MODE) {
                // 默认查询
                url = APIActions.ApiApp_LightAppSearchDevApp(requestType+ "", "");
            } else {
                // 按条件查询
                url = APIActions.ApiApp_LightAppSearchDevApp(requestType+ "", etInput.getText().toString().trim(),
                        mPageSet.getPage(), mPageSet.getCount());
            }
            LogManager.getInstance().e("----------------------", url);
            task = new HttpGetTask(MyAppSearchTestAppActivity.this.getActivity(), url, this);
            task.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, response + "");
            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // The spinner is closed here as well because the empty-result branches return before
            // the check at the end.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }

            // On page 1 the old rows are dropped so a new search replaces the list; later pages
            // append.
            if (mPageSet.getPage() == 1) {
                // 清除list中的内容
                mAdapter.clear();
            }
            mDevAppsList = getDevData(result);
            mDebugAppsList = getDebugData(result);
            // Example: on tab 1 at page 2 with an empty "dev" array, nothing is added, but the
            // adapter still holds page 1's rows, so the list stays visible. Only an adapter count
            // of 0 shows the empty view and skips the paging and footer update.
            if (requestType == 1) { // 正式应用
                if (mDevAppsList != null && mDevAppsList.size() != 0) {
                    mAdapter.addData(mDevAppsList);
                }
                if (mAdapter.getCount() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    return;
                }
                empty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // Any "nextPageDev" value other than "0" keeps pull-up loading open.
                mPageSet.setHaveNext(!"0".equals(result.optString("nextPageDev")));
            } else { // 开发应用
                if (mDebugAppsList != null && mDebugAppsList.size() != 0) {
                    mAdapter.addData(mDebugAppsList);
                }
                if (mAdapter.getCount() == 0) {
                    empty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    return;
                }
                empty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mPageSet.setHaveNext(!"0".equals(result.optString("nextPageDebug")));
            }

            setHaveNext(mPageSet.haveNext());
            mAdapter.notifyDataSetChanged();
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        }

        /**
         * Stops the current HttpGetTask if one has been created.
         */
        public void cancel() {
            if (task != null) {
                task.cancel();
            }
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            LogManager.getInstance().e(TAG, msg);
            // Only the spinner is closed; the adapter and mPageSet are left as they are.
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (mListView.isRefreshing()) {
                mListView.onRefreshComplete();
            }
        }

    }
}
