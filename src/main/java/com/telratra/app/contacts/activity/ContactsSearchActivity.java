/*
 * Runs a contacts search screen that switches between three fragments, kept under the keys
 * "history", "option" and "result" in the inherited mFragments map, based on the text in one
 * editor. Clearing the text goes back to history and resets the search type to -1. Non-empty text
 * shows option unless result is already showing. A search, started by the search button or by a
 * fragment through IContactsSearch, needs a non-empty keyword; it posts a history-update event,
 * hides the keyboard and shows result. The fragments read the shared keyword, search type and
 * Retrofit service through the IContactsSearch methods.
 */
package com.telratra.app.contacts.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.telratra.app.R;
import com.telratra.app.base.activity.MultiFragmentActivity;
import com.telratra.app.contacts.fragment.SearchHistoryFragment;
import com.telratra.app.contacts.fragment.SearchOptionFragment;
import com.telratra.app.contacts.fragment.SearchResultFragment;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.app.contacts.interfaces.IContactsSearch;
import com.telratra.app.eventbus.EventBusConstants;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.CommonEvent;
import com.telratra.app.utils.Util;
import com.telratra.framework.net.retrofit.RetrofitUtil;

/**
 * 通讯录搜索页面，内部包含历史、搜索选项、搜索结果共3个fragment
 * 根据步骤进行切换
 */
public class ContactsSearchActivity extends MultiFragmentActivity implements IContactsSearch, TextWatcher, View.OnClickListener {

    private EditText mEditor;

    private ContactService mService;

    /**
     * A value of -1 means no search type is chosen; onTextChanged sets it back to -1 whenever the
     * editor becomes empty.
     */
    private int mSearchType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_search);
        mService = RetrofitUtil.createService(ContactService.class);

        findViewById(R.id.cs_search).setOnClickListener(this);
        mEditor = findViewById(R.id.cs_search_editor);
        mEditor.addTextChangedListener(this);

        // The focus request is posted to the editor's queue, so it runs after onCreate returns
        // rather than during it.
        mEditor.post(new Runnable() {
            @Override
            public void run() {
                mEditor.requestFocus();
            }
        });

        // All three fragments are registered under their keys before the first showFragment call
        // picks one by key.
        buildFragments();
        showFragment("history");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.cs_fragment;
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    @Override
    public ContactService getService() {
        return mService;
    }

    @Override
    public void setKeyWord(String keyWord) {
        // A null or empty keyword is ignored and the current text stays. setText fires
        // onTextChanged, so this also switches to option unless result is showing. The cursor
        // moves to the end, so "abc" puts it at index 3.
        if (!TextUtils.isEmpty(keyWord)) {
            mEditor.setText(keyWord);
            mEditor.setSelection(keyWord.length());
        }
    }

    @Override
    public String getKeyWord() {
        return mEditor.getText().toString();
    }

    @Override
    public void startSearch() {
        // The history-update event is posted before switching to result. An empty keyword only
        // shows a warning and leaves the current fragment in place.
        if (!TextUtils.isEmpty(getKeyWord())) {
            CommonEvent evt = new CommonEvent();
            evt.setId(EventBusConstants.EVENT_ID_UPDATE_SEARCH_HISTORY);
            EventBusHelper.postEvent(evt);

            hideKeyBoard();
            showFragment("result");
        } else {
            showWarnToast("请输入关键字");
        }
    }

    @Override
    public void hideKeyBoard() {
        Util.hideSoftInput(mContext, this);
    }

    @Override
    public void setSearchType(int type) {
        mSearchType = type;
    }

    @Override
    public int getSearchType() {
        return mSearchType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cs_search:
                startSearch();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Deleting the last character shows history and resets the type. Typing "a" while history
        // is showing moves to option. Typing while result is showing leaves result in place.
        if (TextUtils.isEmpty(charSequence.toString())) {
            setSearchType(-1);
            showFragment("history");
        } else {
            if (!isFragmentShow("result")) {
                showFragment("option");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void buildFragments() {
        mFragments.put("history", new SearchHistoryFragment());
        mFragments.put("option", new SearchOptionFragment());
        mFragments.put("result", new SearchResultFragment());
    }
}
