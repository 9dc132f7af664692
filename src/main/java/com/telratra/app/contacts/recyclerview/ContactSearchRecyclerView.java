/*
 * Search-result list whose setData overloads all lead into the three-argument form, filling any
 * missing argument with null; that form builds a ContactSearchAdapter from the list, the item
 * listener and the ISearchStringCallback.
 */
package com.telratra.app.contacts.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.contacts.adapter.ContactSearchAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.search.callback.ISearchStringCallback;

import java.util.List;

/**
 * 通讯录使用的搜索结果列表
 */
public class ContactSearchRecyclerView extends BaseRecyclerView {
    public ContactSearchRecyclerView(Context context) {
        this(context, null);
    }

    public ContactSearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> list) {
        setData(list, null);
    }

    @Override
    protected <T> void setData(List<T> list, OnItemClickListener<T> listener) {
        setData(list, listener, null);
    }

    /**
     * Entry point for callers that need the search string callback; each call installs a new
     * adapter in place of the old one.
     */
    public <T> void setData(List<T> list, OnItemClickListener<T> listener, ISearchStringCallback searchStringCallback){
        adapter = new ContactSearchAdapter<T>(list, listener, searchStringCallback);
        setAdapter(adapter);
    }
}
