/*
 * Searches organization groups by keyword both through SearchEngine.searchForGroup and through a
 * paged server request, and shows the merged results in a pull-to-refresh list. doSearchAction
 * resets the adapter, mKeywords and paging and starts both searches. The server reply arrives in
 * the task's onResult, which passes it to showMoreSearchResultList. That method turns the reply's
 * list array into SearchResult entries in mRelativeOrganizationGroupResults, and
 * updateResultsDataChanged merges them with mOrganizationGroupResult, sorts them and publishes the
 * result. One task object is reused for every page and keyword.
 */
package com.telratra.app.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telratra.app.adapter.SearchMoreAllGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.search.SearchEngine;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMoreOrganizationGroupActivity extends BaseSearchActivity {
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Pulling is limited to the list end; each task callback closes the indicator when its
        // request is done.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mEngine = SearchEngine.getInstance(SearchMoreOrganizationGroupActivity.this);
        m_etSearch.addTextChangedListener(mWatcher);
        mAdapter = new SearchMoreAllGroupAdapter(SearchMoreOrganizationGroupActivity.this);

        mPullToRefreshListView.setAdapter(mAdapter);

        // A keyword handed in through mKeywords is put into the field before the first search
        // below reads it.
        if (mKeywords != null) {
            m_etSearch.setText(mKeywords);
        }

        m_etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        m_etSearch.requestFocus();
        Util.hideSoftInput(getApplicationContext(), SearchMoreOrganizationGroupActivity.this, 1000);
        Util.hideSoftInput(getApplicationContext(), m_etSearch, 100);

        m_etSearch.addTextChangedListener(mWatcher);
        // Tapping the field sets the search action again so the next editor action is handled as a
        // search.
        m_etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            }
        });
        // Consumes the search action or enter key by returning true after searching; other actions
        // return false and keep their default handling.
        m_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // the soft keyboard's search action or a hardware keyboard's enter key starts a search
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearchAction();
                    Util.hideSoftInput(getApplicationContext(), m_etSearch, 100);
                    return true;
                }
                return false;
            }
        });

        // The first search is started here, so the list loads without the user pressing search.
        doSearchAction();
    }

    /**
     * The list is emptied and the keyword recorded before both searches start; searchForGroup
     * reports through the inherited mSearchCallback, and the server task reads mKeywords. The
     * first page is set before the query so the reply replaces earlier server results.
     */
    private void doSearchAction() {
        mAdapter.setData(null);
        mAdapter.updateChange();
        mAdapter.setKeyword(m_etSearch.getText().toString());

        mKeywords = m_etSearch.getText().toString();

        mEngine.searchForGroup(m_etSearch.getText().toString(), mSearchCallback);

        mPageSet.pageFirst();
        startMoreSearchResultListTask();
    }

    final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Rebuilt from scratch on each call: the organization-group tail is turned off in the adapter,
     * then the engine results and the server results are added in that order, with null lists
     * skipped.
     */
    @Override
    public void updateResultsDataChanged() {

        if (null == mResults) {
            mResults = new ArrayList<>();
        }
        mResults.clear();

        mAdapter.setShowMoreOrganizationGroupTail(false);

        if (null != mOrganizationGroupResult) {
            mResults.addAll(mOrganizationGroupResult);
        }
        if (null != mRelativeOrganizationGroupResults) {
            mResults.addAll(mRelativeOrganizationGroupResults);
        }

        // Logic category decides first and result type second; with server entries in categories
        // 12 and 13, a (13, 0) entry sorts after every (12, x) entry, whatever x is.
        Collections.sort(mResults, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult lhs, SearchResult rhs) {

                return (lhs.getLogicCategory() == rhs.getLogicCategory() ?
                        lhs.getResultType() - rhs.getResultType() :
                        lhs.getLogicCategory() - rhs.getLogicCategory());
            }
        });

        // preUpdateUI runs only if either list has entries; preUpdateUI2 runs on every call.
        if (null == mOrganizationGroupResult || mOrganizationGroupResult.isEmpty()) {
            if (null == mRelativeOrganizationGroupResults || mRelativeOrganizationGroupResults.isEmpty()) {

            } else {
                preUpdateUI();
            }
        } else {
            preUpdateUI();
        }

        preUpdateUI2();

        mAdapter.setData(mResults);
        mAdapter.updateChange();
    }

    @Override
    public void showMoreSearchResultList(JSONObject obj) {

        if (null == obj) {
            return;
        }
        // A missing havenext reads as 0 through optInt, so only 1 reports a further page.
        int havenext = obj.optInt("havenext");
        mHaveNext = (1 == havenext);
        setHaveNext(mHaveNext);
        JSONArray rspJSONArray = null;
        rspJSONArray = obj.optJSONArray("list");
        List<Group> groups = Group.parseSearchedOrganizationGroupJson(rspJSONArray);


        // Page 1 clears the server results; later pages are appended, keeping all pages loaded for
        // the current keyword.
        if (1 == mPageSet.getPage()) {
            mRelativeOrganizationGroupResults.clear();
        }
        // Each parsed group is converted with categories 12 and 13 passed in and added without any
        // filtering.
        for (Group group : groups) {
            // 12 / 13: logic categories of organization groups and related organization groups
            SearchResult result = SearchResult.toResultForGroupWithLogicCategory(group, 12, 13);
            mRelativeOrganizationGroupResults.add(result);
        }
        // The merged, sorted list is republished after every page.
        updateResultsDataChanged();
    }

    protected MoreSearchResultListTask mMoreSearchResultListTask;

    @Override
    protected void startMoreSearchResultListTask() {
        // The task is created once and reused, so a new query can cancel the one still pending.
        if (null == mMoreSearchResultListTask) {
            mMoreSearchResultListTask = new MoreSearchResultListTask();
        }
        mMoreSearchResultListTask.doQuery();
    }

    class MoreSearchResultListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        @Override
        public void doQuery() {
            // The earlier request is cancelled; the new URL is built from the fixed first argument
            // 1, the current page and count from mPageSet, and mKeywords.
            if (mTask != null) mTask.cancel();
            String reqUrl = APIActions.ApiApp_GetRecommend_GroupListSearch(1, mPageSet.getPage(), mPageSet.getCount(), mKeywords);
            LogManager.getInstance().d("", "url = " + reqUrl);
            mTask = new HttpGetTask(getActivity(), reqUrl, this);
            mTask.execute();
        }

        /**
         * After base handling the response is only logged, and true is returned to the caller.
         */
        @Override
        public boolean onSuggestMsg(JsonResponse res) {
            super.onSuggestMsg(res);
            Log.d(TAG, "" + res);
            return true;
        }

        /**
         * The reply is applied first, then a running pull indicator is closed; searches not
         * started by a pull skip that step.
         */
        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            showMoreSearchResultList(result);

            if (mPullToRefreshListView.isRefreshing())
                mPullToRefreshListView.onRefreshComplete();
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        /**
         * A cancelled request still ends a running refresh, so the indicator does not stay
         * visible.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            if (mPullToRefreshListView.isRefreshing())
                mPullToRefreshListView.onRefreshComplete();
        }

        /**
         * Errors are logged, shown as a warning toast and end any running refresh.
         */
        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            LogManager.getInstance().e(TAG, msg);
            showWarnToast(msg);
            if (mPullToRefreshListView.isRefreshing())
                mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Holds the server-side group results for the current keyword across every page loaded so far;
     * it is created empty and cleared on page 1.
     */
    protected List<SearchResult> mRelativeOrganizationGroupResults = new ArrayList<>();


}
