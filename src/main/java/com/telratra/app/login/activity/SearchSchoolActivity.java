/*
 * Lets the user pick a school from a server-side list and returns it to the caller as a result
 * extra. With an empty search field the list is paged: pull-to-refresh reloads page 1 and reaching
 * the end fetches the next page, both through refresh(). Typing a keyword turns off paging and
 * schedules a delayed one-page keyword search instead. Clearing the field turns paging back on and
 * reloads. mPageNum and mAdapter are shared by both paths.
 */
package com.telratra.app.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.login.adapter.SearchSchoolAdapter;
import com.telratra.app.login.bean.SearchSchoolBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.yiban.refresh.YibanRefreshLayout;
import com.telratra.app.utils.Util;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class SearchSchoolActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshLoadMoreListener {

    private EditText mEditor;
    private ListView mListView;
    private YibanRefreshLayout mRefreshLayout;

    private SearchSchoolAdapter mAdapter;

    private LoginService mLoginService;

    /**
     * One runnable is reused so search() can cancel a pending search before scheduling it again.
     */
    private SearchRunable mSearchRunable;

    private String mKeyWord;
    /**
     * Last page requested; stepped back after a failed load-more.
     */
    private int mPageNum = 1;

    /**
     * Bound to the looper of the thread that creates the activity, so delayed searches run on that
     * thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        setContentView(R.layout.activity_search_school);
        mLoginService = RetrofitUtil.createService(LoginService.class);
    }

    @Override
    public void initView() {
        super.initView();
        mRefreshLayout = (YibanRefreshLayout)findViewById(R.id.rl_ss_refreshlayout);
        // Auto load-more requests the next page when the list scrolls to its end.
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

        mListView = (ListView)findViewById(R.id.lv_ss_listview);
        mListView.setOnScrollListener(new ListViewScrollListener());
        mListView.setOnItemClickListener(this);

        mEditor = (EditText)findViewById(R.id.et_ss_editor);
        mEditor.addTextChangedListener(new KeyWordTextWatcher());
        findViewById(R.id.tv_ss_search).setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mAdapter = new SearchSchoolAdapter(this);
        mListView.setAdapter(mAdapter);
        // Loads page 1 only after the adapter is attached, because the response callback writes
        // into mAdapter.
        refresh(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed search so it does not run after destruction.
        if(mSearchRunable != null) {
            mHandler.removeCallbacks(mSearchRunable);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignored while the field is empty, since the paged list is shown then.
        if(v.getId() == R.id.tv_ss_search && !TextUtils.isEmpty(mKeyWord)) {
            Util.hideSoftInput(this, this);
            search();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly; the item goes back under intent_extra_school
        // with RESULT_OK.
        SearchSchoolBean.SchoolItemBean schoolItemBean = (SearchSchoolBean.SchoolItemBean)mAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("intent_extra_school", schoolItemBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refresh(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh(true);
    }

    /**
     * true resets to page 1, false advances one page before the request; this path sends an empty
     * keyword, so results are unfiltered.
     */
    private void refresh(final boolean pullrefresh) {
        if(pullrefresh) {
            mPageNum = 1;
        } else {
            mPageNum++;
        }

        Map<String, String> params = new HashMap<>();
        params.put("keyword", "");
        params.put("page", String.valueOf(mPageNum));

        Call call = mLoginService.searchSchool(params);

        RetrofitUtil.request(this, call, new CallBack<SearchSchoolBean>() {
            @Override
            public void onResponse(SearchSchoolBean data) {
                if(data != null) {
                    if(pullrefresh) {
                        mAdapter.clear();
                        mRefreshLayout.finishRefresh();
                    } else {
                        // More pages remain while the items shown plus this page stay below the
                        // server total. Example: 20 shown, 20 received, count "50": 40 < 50, so
                        // load-more stays on. At 40 shown with 10 received, 50 is not below 50, so
                        // no more data is marked.
                        if(mAdapter.getCount() + data.getList().size() < Integer.parseInt(data.getCount())) {
                            mRefreshLayout.finishLoadMore();
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // On refresh this follows the clear, so page 1 replaces the list while later
                    // pages append.
                    mAdapter.addData(data.getList());
                    mAdapter.updateChange();
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                if(pullrefresh) {
                    mRefreshLayout.finishRefresh();
                } else {
                    mRefreshLayout.finishLoadMore();
                    // Undoes the increment so the next load-more asks for the same page again.
                    mPageNum--;
                }
                showWarnToast(msg);
            }
        });
    }

    // 延迟300ms搜索，连续输入时只执行最后一次
    private void search() {
        // Each call cancels the pending run and restarts the 300 ms wait, so only the last
        // keystroke in a burst searches.
        if(mSearchRunable == null) {
            mSearchRunable = new SearchRunable();
        } else {
            mHandler.removeCallbacks(mSearchRunable);
        }

        mHandler.postDelayed(mSearchRunable, 300);
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    private class SearchRunable implements Runnable {

        @Override
        public void run() {
            // Always asks for page 1; a response replaces the list and resets mPageNum.
            Map<String, String> params = new HashMap<>();
            params.put("keyword", mKeyWord);
            params.put("page", String.valueOf(1));

            Call call = mLoginService.searchSchool(params);

            RetrofitUtil.request(SearchSchoolActivity.this, call, new CallBack<SearchSchoolBean>() {
                @Override
                public void onResponse(SearchSchoolBean data) {
                    if(data != null) {
                        mPageNum = 1;
                        mAdapter.clear();
                        mAdapter.addData(data.getList());
                        mAdapter.updateChange();
                    }
                }

                @Override
                public void onFailure(int errorcode, String msg) {
                    showWarnToast(msg);
                }
            });
        }

    }

    private class ListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard as soon as scrolling starts.
            if(scrollState != SCROLL_STATE_IDLE) {
                Util.hideSoftInput(SearchSchoolActivity.this, SearchSchoolActivity.this);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private class KeyWordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimmed, so a field of only spaces counts as empty and brings back the paged list.
            mKeyWord = s.toString().trim();
            if(TextUtils.isEmpty(mKeyWord)) {
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.setEnableLoadMore(true);
                refresh(true);
            } else {
                mRefreshLayout.setEnableRefresh(false);
                mRefreshLayout.setEnableLoadMore(false);
                search();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
