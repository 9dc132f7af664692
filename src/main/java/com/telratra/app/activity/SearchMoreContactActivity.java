/*
 * Runs a live contact search on the search screen from BaseSearchActivity, and overrides
 * updateResultsDataChanged to rebuild the shown list from the contact results. The watcher is
 * attached before any passed-in keyword is put in the box, so setText fires it and starts the
 * first search at once.
 */
package com.telratra.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.app.adapter.SearchMoreContactAdapter;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.search.SearchEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchMoreContactActivity extends BaseSearchActivity {
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mEngine = SearchEngine.getInstance(this);
        m_etSearch.addTextChangedListener(mWatcher);
        mAdapter = new SearchMoreContactAdapter(this);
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
            // Each edit empties and redraws the list before the new keyword is set and the contact
            // query runs.
            mAdapter.setData(null);
            mAdapter.updateChange();
            mAdapter.setKeyword(s.toString());
            mEngine.searchForContact(s.toString(), mSearchCallback);
        }
    };

    @Override
    public void updateResultsDataChanged() {
        // mResults is reused across calls and emptied first, so each rebuild shows only the latest
        // contact results; with no contact results it ends up empty.
        if (mResults == null)
            mResults = new ArrayList<SearchResult>();
        mResults.clear();
        if (mContactResult != null) {
            int nTypeOne = 0;
            List<SearchResult> listCategoryOne = new ArrayList<SearchResult>();
            List<SearchResult> listCategoryTwo = new ArrayList<SearchResult>();
            // Only results with logic category 0 are copied into mResults; any other category does
            // not appear on this screen.
            for (SearchResult result : mContactResult) {
                if (result.getLogicCategory() == 0) {
                    nTypeOne++;
                    listCategoryOne.add(result);
                } else if (1 == result.getLogicCategory()) {
                    listCategoryTwo.add(result);
                }
            }
            if (nTypeOne >= 0) {
                mResults.addAll(listCategoryOne);
            }
        }
        // order by logic category, then by result type within the same category
        Collections.sort(mResults, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult lhs, SearchResult rhs) {
                int nA = 0, nB = 0;
                if (lhs.getLogicCategory() == rhs.getLogicCategory()) {
                    nA = lhs.getResultType();
                    nB = rhs.getResultType();
                } else {
                    nA = lhs.getLogicCategory();
                    nB = rhs.getLogicCategory();
                }
                // Because only category-0 results reach mResults, this in practice sorts by result
                // type ascending; e.g. types 2, 0, 1 come out as 0, 1, 2.
                return nA - nB;
            }
        });
        // Both pre-update hooks run before the adapter receives the sorted list.
        preUpdateUI2();
        preUpdateUI();
        mAdapter.setData(mResults);
        mAdapter.updateChange();
    }
}
