/*
 * Runs a live search over chat messages on the search screen from BaseSearchActivity. The watcher
 * is attached before any passed-in keyword is put in the box, so that setText fires it and starts
 * the first search at once.
 */
package com.telratra.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.app.adapter.SearchMoreChatRecordAdapter;
import com.telratra.app.search.SearchEngine;

public class SearchMoreChatRecordActivity extends BaseSearchActivity {
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mEngine = SearchEngine.getInstance(this);
        m_etSearch.addTextChangedListener(mWatcher);
        mAdapter = new SearchMoreChatRecordAdapter(this);
        mPullToRefreshListView.setAdapter(mAdapter);
        if(mKeywords != null){
            m_etSearch.setText(mKeywords);
        }
    }

    final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit first empties and redraws the list, then sets the keyword and queries;
            // results arrive through mSearchCallback.
            mAdapter.setData(null);
            mAdapter.updateChange();
            mAdapter.setKeyword(s.toString());
            mEngine.searchForChatMessage(s.toString(), mSearchCallback);
        }
    };
}
