/*
 * Shows the user's past search terms as tappable chips in a flow layout and passes a tapped term
 * to the callback's clickSearch. The list is stored in app shared preferences as JSON, under a key
 * built from getSearchHistoryKey and the current user id, so each user and each subclass keeps its
 * own history. The two-argument constructor loads that list, inflates the layout and builds one
 * chip per term. After that, saveHistory adds a term, updates the chips and writes the whole list
 * back.
 */
package com.telratra.app.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.databinding.ViewSearchHistoryViewBinding;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.search.callback.ISearchHeadViewCallback;
import com.telratra.app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryView extends LinearLayout {
    private ISearchHeadViewCallback mCallback;
    private static final int MAX_COUNT=10;
    private final List<String> mHistorySearchList = new ArrayList<>();
    private ViewSearchHistoryViewBinding mBinding;
    private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    public HistoryView(Context context) {
        super(context);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * initData only reads preferences, but initViewFromData needs mBinding, so initView must run
     * before it.
     */
    private void init() {
        initData();
        initView();
        initViewFromData();
    }

    private void initData() {
        List<String> historyList = getHistoryList();
        if(historyList!=null){
            mHistorySearchList.addAll(historyList);
        }
    }

    public void setCallback(ISearchHeadViewCallback callback) {
        mCallback = callback;
    }

    private void initViewFromData() {
        mBinding.flFlowLayout.removeAllViews();
        for (String s : mHistorySearchList) {
            addHistoryView(s);
        }
    }

    private void addHistoryView(String s) {
        // Inflated without a parent, so the chip's size and margins come from the shared
        // layoutParams passed to addView.
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_publish_image_count, null);
        tv.setText(s);
        tv.setTag(R.id.tag_key, s);
        tv.setOnClickListener(this::onClick);
        mBinding.flFlowLayout.addView(tv, layoutParams);
    }

    private void onClick(View v) {
        if(mCallback != null && v.getTag(R.id.tag_key) != null){
            mCallback.clickSearch(v.getTag(R.id.tag_key).toString());
        }
    }

    private String getSaveKey() {
        return getSearchHistoryKey() + User.getCurrentUser().getUserId();
    }

    public void saveHistory(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        key = key.trim();
        // At ten terms a new one replaces index 0 and all chips are rebuilt, so the list never
        // exceeds ten; for example [a…j] plus "k" becomes [k, b…j]. A term already in the list
        // changes nothing, but the list is still written back.
        if(mHistorySearchList.size()==MAX_COUNT){
            if(!mHistorySearchList.contains(key)){
                mHistorySearchList.set(0,key);
                initViewFromData();
            }
        }else if(!mHistorySearchList.contains(key)){
            mHistorySearchList.add(key);
            addHistoryView(key);
        }
        String json = GsonHelper.toJson(mHistorySearchList);
        SPUtil.instance().App().edit().putString(getSaveKey(),json).apply();
    }

    /**
     * Returns null when nothing is stored yet, which initData checks for before copying.
     */
    public List<String> getHistoryList() {
       String jsonData = SPUtil.instance().App().getString(getSaveKey(),"");
       if(!TextUtils.isEmpty(jsonData)){
          return (List<String>) GsonHelper.fromJson(jsonData, new TypeToken< List<String> >() {}.getType());
       }
       return null;
    }

    private void initView() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_search_history_view, this, false);
        addView(mBinding.getRoot());
        // Margins are in pixels; the bottom is then raised from 5 to 10, and every chip shares
        // this one params object.
        layoutParams.setMargins(10, 5, 10, 5);
        layoutParams.bottomMargin = 10;
    }
    /**
     * Read during construction through init, so an override must not depend on subclass fields,
     * which are not yet assigned then.
     */
    protected  String getSearchHistoryKey() {
        return "search_history_key";
    }
}
