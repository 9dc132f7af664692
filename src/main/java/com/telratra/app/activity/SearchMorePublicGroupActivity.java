/*
 * Searches public groups in two ways at once and shows the merged, ordered results in a
 * pull-to-refresh list. Each search clears the adapter and runs the local SearchEngine group
 * search with the typed text, which reports through mSearchCallback. It also starts a paged HTTP
 * query for the same keyword. Server pages land in mRelativePublicGroupResults, and
 * updateResultsDataChanged then merges them with mPublicGroupResult, sorts them and refreshes the
 * adapter. One search runs as soon as the views are set up, and later ones run from the keyboard's
 * search action or Enter.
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

import org.json.JSONObject;

public class SearchMorePublicGroupActivity extends BaseSearchActivity {

    /**
     * Results built from the server pages and kept across pages: page 1 replaces them and later
     * pages append, so a load-more adds to what is already shown.
     */
    protected List<SearchResult> mRelativePublicGroupResults = new ArrayList<SearchResult>();
    /**
     * Created on first use and then reused, so each new query goes through the same callback and
     * can cancel the request it started before.
     */
    protected MoreSearchResultListTask mMoreSearchResultListTask;

    /**
     * Ends by calling doSearchAction, so opening the screen searches at once with the keyword
     * passed in, or with empty text when there is none.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // Only pulling up at the end of the list is enabled, which matches paging forward through
        // server results.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mEngine = SearchEngine.getInstance(this);
        m_etSearch.addTextChangedListener(mWatcher);
        mAdapter = new SearchMoreAllGroupAdapter(this);
        mPullToRefreshListView.setAdapter(mAdapter);
        if (mKeywords != null) {
            m_etSearch.setText(mKeywords);
        }
        m_etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        m_etSearch.requestFocus();

        Util.hideSoftInput(getApplicationContext(),SearchMorePublicGroupActivity.this,1000);
        Util.hideSoftInput(getApplicationContext(),m_etSearch,100);
        m_etSearch.addTextChangedListener(mWatcher);
        m_etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            }
        });

        m_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key events carrying Enter start a search, and so does the soft keyboard's search
                // action, which arrives without a key event.
                if(event != null || actionId == EditorInfo.IME_ACTION_SEARCH){
                    // By the outer test, a null event gets here only for the search action; with a
                    // key event only Enter counts, and other keys fall through to return false.
                    if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        doSearchAction();
                        Util.hideSoftInput(getApplicationContext(),m_etSearch,100);
                        return true;
                    }
                }
                return false;
            }
        });
        doSearchAction();
    }

    /**
     * Order matters here: mKeywords and the first page are set before
     * startMoreSearchResultListTask because doQuery builds its URL from both. Clearing the adapter
     * first makes the list start empty for the new keyword.
     */
    private void doSearchAction() {
        mAdapter.setData(null);
        mAdapter.updateChange();
        mAdapter.setKeyword(m_etSearch.getText()
                .toString());
        mKeywords = m_etSearch.getText().toString();
        mEngine.searchForGroup(m_etSearch.getText()
                .toString(), mSearchCallback);

        mPageSet.pageFirst();
        startMoreSearchResultListTask();
    }

    final TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }
    };

    /**
     * Clears mResults and rebuilds it on every call, so entries from an earlier merge never
     * linger; it is the merge point for both result sources and runs after each server page.
     */
    @Override
    public void updateResultsDataChanged() {
        if (null == mResults){
            mResults = new ArrayList<SearchResult>();
        }
        mResults.clear();
        mAdapter.setShowMorePublicGroupTail(false);
        if (mPublicGroupResult != null){
            mResults.addAll(mPublicGroupResult);
        }
        if (mRelativePublicGroupResults != null){
            mResults.addAll(mRelativePublicGroupResults);
        }
        // Sorts by logic category in ascending order and falls back to result type when the
        // categories are equal. Example: categories 12 and 13 give 12 - 13 = -1, so the first
        // stays ahead; two entries both in category 12 with types 3 and 1 give 2, so the type-1
        // entry moves first.
        Collections.sort(mResults, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult lhs, SearchResult rhs) {
                final int lcategoary;
                final int rcategoary;
                if (lhs.getLogicCategory() == rhs.getLogicCategory()){
                    lcategoary = lhs.getResultType();
                    rcategoary = rhs.getResultType();
                }else{
                    lcategoary = lhs.getLogicCategory();
                    rcategoary = rhs.getLogicCategory();
                }
                return lcategoary - rcategoary;
            }
        });
        // Between them, the two branches call preUpdateUI whenever at least one source list is
        // non-empty; when both are null or empty, only preUpdateUI2 runs.
        if ((null == mPublicGroupResult || mPublicGroupResult.isEmpty())
                && null != mRelativePublicGroupResults
                && !mRelativePublicGroupResults.isEmpty()) {
            preUpdateUI();
        } else if (null != mPublicGroupResult && ! mPublicGroupResult.isEmpty()) {
            preUpdateUI();
        }
        preUpdateUI2();
        mAdapter.setData(mResults);
        mAdapter.updateChange();
    }


    /**
     * Handles one server page. It reads the havenext flag (1 means another page exists), parses
     * the list array into groups, converts each group to a SearchResult with logic-category
     * arguments 12 and 13, and then re-merges. A null response is ignored and leaves the list
     * untouched.
     */
    @Override
    public void showMoreSearchResultList(JSONObject json){
        if (json == null) return;
        mHaveNext = json.optInt("havenext") == 1;
        setHaveNext(mHaveNext);

        List<Group> list = Group.parseSearchedPublicGroupJson(json.optJSONArray("list"));
        // Page 1 means a fresh search, so earlier server results are dropped before new ones are
        // added; any other page appends.
        if (1 == mPageSet.getPage()){
            mRelativePublicGroupResults.clear();
        }
        for (Group g : list){
            SearchResult r = SearchResult.toResultForGroupWithLogicCategory(g, 12, 13);
            mRelativePublicGroupResults.add(r);
        }
        updateResultsDataChanged();
    }



    @Override
    protected void startMoreSearchResultListTask() {
        if (null == mMoreSearchResultListTask){
            mMoreSearchResultListTask = new MoreSearchResultListTask();
        }
        mMoreSearchResultListTask.doQuery();
    }


    class MoreSearchResultListTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        /**
         * Cancels the request still held from the previous query before sending a new one, so a
         * quick second search does not leave two requests feeding the same list. The URL takes the
         * current page, the page size and mKeywords.
         */
        @Override
        public void doQuery() {

            if (mTask != null)
                mTask.cancel();

            String url = APIActions.ApiApp_GetRecommend_GroupListSearch(
                    0,
                    mPageSet.getPage(),
                    mPageSet.getCount(),
                    mKeywords);

            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();

        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        /**
         * Passes the page to showMoreSearchResultList, then closes the pull-up indicator if one is
         * showing, so a load-more spinner stops once the data is in.
         */
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            showMoreSearchResultList(jsonObj);
            if (mPullToRefreshListView.isRefreshing()) mPullToRefreshListView.onRefreshComplete();
        }

        public void cancel() {

            if (mTask != null) {

                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (mPullToRefreshListView.isRefreshing()) mPullToRefreshListView.onRefreshComplete();

        }

        /**
         * Logs the server message and shows it. The page number stays as it is, and the indicator
         * is closed so the list can be pulled again.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
            if (mPullToRefreshListView.isRefreshing()) mPullToRefreshListView.onRefreshComplete();

        }
    }

}
