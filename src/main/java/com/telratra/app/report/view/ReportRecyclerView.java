/*
 * Recycler view that shows report items through a ReportAdapter. Each setData call builds a new
 * adapter around the given list and attaches it, replacing the previous adapter and listener. The
 * one-argument form passes no click listener.
 */
package com.telratra.app.report.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.report.adapter.ReportAdapter;

import java.util.List;

public class ReportRecyclerView extends BaseRecyclerView {
    public ReportRecyclerView(Context context) {
        this(context, null);
    }

    public ReportRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> bgList) {
        setData(bgList, null);
    }

    @Override
    public <T> void setData(List<T> bgList, OnItemClickListener<T> listener) {
        adapter = new ReportAdapter<T>(bgList, listener);
        setAdapter(adapter);
    }

}
