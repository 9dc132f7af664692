/*
 * Runs a search screen with two tabs, each a SearchFragment stored in mFragments under the key
 * "searchApp" or "searchTopic". mTabViews uses the same keys for each tab's label and indicator,
 * so a click on a tab shows its fragment and restyles the tabs. Pressing the keyboard's done
 * action passes the editor text to whichever fragment is shown. The editor text and keyboard
 * hiding are also exposed through IAppSearch.
 */
package com.telratra.app.square.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.MultiFragmentActivity;
import com.telratra.app.square.fragment.SearchFragment;
import com.telratra.app.square.interfaces.IAppSearch;
import com.telratra.app.utils.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 应用广场 - 搜索应用/话题
 */

public class AppSearchActivity extends MultiFragmentActivity<SearchFragment> implements IAppSearch, View.OnClickListener {

    private final String TAG = AppSearchActivity.class.getSimpleName();

    /**
     * Inner keys of each mTabViews entry, pointing to the tab's label and its indicator view.
     */
    private final String TAB_LABEL = "label";
    private final String TAB_INDICATOR = "indicator";

    private EditText mEditor;
    /**
     * Outer keys must match the mFragments keys, because updateTab and showFragment are called
     * with the same tag.
     */
    private Map<String, Map<String, View>> mTabViews = new HashMap<>();
    private TextView.OnEditorActionListener EditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean consumed = false;
            // Only the done action starts a search; returning false for any other action leaves it
            // to default handling.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                String keyword = mEditor.getText().toString();
                startSearch(keyword);
                consumed = true;
            }

            return consumed;
        }
    };

    @Override
    protected int fragmentContainerId() {
        return R.id.app_search_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_search);

        setStatusBarColor(Color.WHITE);

        mEditor = (EditText) findViewById(R.id.app_search_editor);
        mEditor.setOnEditorActionListener(EditorActionListener);
        // Posting delays the focus request until a later pass of the main thread instead of
        // running it inside onCreate.
        mEditor.post(new Runnable() {
            @Override
            public void run() {
                mEditor.requestFocus();
            }
        });
        findViewById(R.id.app_search_cancel).setOnClickListener(this);
        findViewById(R.id.app_search_app).setOnClickListener(this);
        findViewById(R.id.app_search_topic).setOnClickListener(this);

        // Must run before showFragment, since both fragments have to be in mFragments before one
        // can be shown.
        buildFragments();

        showFragment("searchApp");  // 默认搜索应用
        updateTab("searchApp");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_search_cancel:
                finish();
                break;
            case R.id.app_search_app:
                showFragment("searchApp");
                updateTab("searchApp");
                break;
            case R.id.app_search_topic:
                showFragment("searchTopic");
                updateTab("searchTopic");
                break;
        }
    }

    @Override
    public String searchWords() {
        return mEditor.getText().toString();
    }

    @Override
    public void hideKeyBoard() {
        Util.hideSoftInput(this, this);
    }

    /**
     * An empty keyword gives a warning and hides the keyboard; otherwise the shown fragment
     * searches, and if neither is shown nothing happens.
     */
    private void startSearch(String keyword) {
        if(!TextUtils.isEmpty(keyword)) {
            SearchFragment searchFragment = null;
            if(isFragmentShow("searchApp")) {
                searchFragment = mFragments.get("searchApp");
            } else if(isFragmentShow("searchTopic")) {
                searchFragment = mFragments.get("searchTopic");
            }
            if(searchFragment != null) {
                searchFragment.startSearch(keyword);
            }
        } else {
            showWarnToast("请输入关键字");
            hideKeyBoard();
        }
    }

    /**
     * Registers both fragments and their label and indicator views under the same two keys.
     */
    private void buildFragments() {
        SearchFragment fragment;
        // 应用
        fragment = new SearchFragment();
        fragment.setSearchType("searchApp");
        mFragments.put("searchApp", fragment);
        TextView tab_search_app = (TextView) findViewById(R.id.app_search_app);
        View tab_search_app_indicator = findViewById(R.id.app_search_app_indicator);
        Map<String, View> appTabViewMap = new HashMap<>();
        appTabViewMap.put(TAB_LABEL, tab_search_app);
        appTabViewMap.put(TAB_INDICATOR, tab_search_app_indicator);
        mTabViews.put("searchApp", appTabViewMap);
        // 话题
        fragment = new SearchFragment();
        fragment.setSearchType("searchTopic");
        mFragments.put("searchTopic", fragment);
        TextView tab_search_topic = (TextView) findViewById(R.id.app_search_topic);
        View tab_search_topic_indicator = findViewById(R.id.app_search_topic_indicator);
        Map<String, View> topicTabViewMap = new HashMap<>();
        topicTabViewMap.put(TAB_LABEL, tab_search_topic);
        topicTabViewMap.put(TAB_INDICATOR, tab_search_topic_indicator);
        mTabViews.put("searchTopic", topicTabViewMap);
    }

    /**
     * Example: for "searchTopic" the topic label turns bold with its indicator visible, while the
     * app label turns normal with its indicator gone; keys are compared ignoring case.
     */
    private void updateTab(String tag) {
        Iterator<Map.Entry<String, Map<String, View>>> iterator = mTabViews.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, Map<String, View>> entry = iterator.next();
            String k = entry.getKey();
            Map<String, View> v = entry.getValue();
            TextView tv = (TextView) v.get(TAB_LABEL);
            View indicator = v.get(TAB_INDICATOR);
            if(k.equalsIgnoreCase(tag)) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                indicator.setVisibility(View.VISIBLE);
            } else {
                tv.setTypeface(Typeface.DEFAULT);
                indicator.setVisibility(View.GONE);
            }
        }
    }
}
