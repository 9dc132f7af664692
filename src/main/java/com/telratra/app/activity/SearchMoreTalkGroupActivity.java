/*
 * Searches talk groups locally as the user types. Every text change clears the adapter, records
 * the keyword in it and asks the SearchEngine for talk groups, with results reported through
 * mSearchCallback.
 */
package com.telratra.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.app.adapter.SearchMoreAllGroupAdapter;
import com.telratra.app.search.SearchEngine;

public class SearchMoreTalkGroupActivity extends BaseSearchActivity {

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mEngine = SearchEngine.getInstance(this);
        // The watcher is attached before setText, so restoring a passed-in keyword fires
        // afterTextChanged and runs the first search without any user input.
        m_etSearch.addTextChangedListener(mWatcher);
        mAdapter = new SearchMoreAllGroupAdapter(this);
        mPullToRefreshListView.setAdapter(mAdapter);
        if (mKeywords != null) {
            m_etSearch.setText(mKeywords);
        }

    }

    final TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            mAdapter.setData(null);
            mAdapter.updateChange();
            mAdapter.setKeyword(s.toString());
            mEngine.searchForTalkGroup(s.toString(), mSearchCallback);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

}
