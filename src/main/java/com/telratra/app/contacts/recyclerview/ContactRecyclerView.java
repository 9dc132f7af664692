/*
 * Contacts list that shows any element type through ContactNewAdapter and builds a fresh adapter
 * on every setData call.
 */
package com.telratra.app.contacts.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.contacts.adapter.ContactNewAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

/**
 * 通讯录列表
 */
public class ContactRecyclerView extends BaseRecyclerView {
    public ContactRecyclerView(Context context) {
        this(context, null);
    }

    public ContactRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> list) {
        setData(list, null);
    }

    @Override
    public <T> void setData(List<T> list, OnItemClickListener<T> listener) {
        // The adapter field is replaced each time, so the list and listener from earlier calls are
        // no longer shown.
        adapter = new ContactNewAdapter<T>(list, listener);
        setAdapter(adapter);
    }
}
