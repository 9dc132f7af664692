/*
 * Searches local files as the user types. After the base setup, the shared search engine gets the
 * loaded file list, or an empty one if none was loaded. Each edit then clears the shown results,
 * passes the keyword to the adapter and starts a new search whose results come back through
 * mSearchCallback.
 */
package com.telratra.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.app.search.LocalFileInfoSearchEngine;

import java.util.ArrayList;

/**
 * 本地文件列表查找界面
 *
 */
public class MyLocalFileListSearchActivity extends BaseMyFileListSearchActivity {



    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mEngine = LocalFileInfoSearchEngine.getInstance(this);
        if (mAllLocalFiles == null)
        {
            mAllLocalFiles = new ArrayList<>();
        }
        // The engine needs its list before the watcher is registered, so the first keystroke
        // already searches real data.
        mEngine.setLocalFileInfoList(mAllLocalFiles);
        m_etSearch.addTextChangedListener(mWatcher);
    }

    final TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mKeywords = new String(s.toString());
            // Old results are cleared at once so they don't stay on screen while the new search is
            // pending.
            mMyLocalFileListAdapter.setChildList(null);
            mMyLocalFileListAdapter.notifyDataSetChanged();
            mMyLocalFileListAdapter.setKeyword(s.toString());
            mEngine.search(s.toString(), mSearchCallback);
        }
    };
}
