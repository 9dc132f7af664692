/*
 * A list view for certification entries: either setData call builds a fresh CertInfoAdapter over
 * the given list and installs it, and the one-argument form passes no click listener.
 */
package com.telratra.app.schoolcertification.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.schoolcertification.adapter.CertInfoAdapter;

import java.util.List;

public class CertListRecyclerView extends BaseRecyclerView {
    public CertListRecyclerView(Context context) {
        this(context,null);
    }

    public CertListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <T> void setData(List<T> dataList) {
        setData(dataList,null);
    }

    @Override
    protected <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // Each call replaces the adapter in the inherited field, so the list passed last is the
        // one shown.
        adapter = new CertInfoAdapter<>(dataList,listener);
        setAdapter(adapter);
    }
}
