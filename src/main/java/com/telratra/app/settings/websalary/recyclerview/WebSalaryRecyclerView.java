/*
 * A recycler view that installs a fresh WebSalaryAdapter every time data is set.
 */
package com.telratra.app.settings.websalary.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.websalary.adapter.WebSalaryAdapter;

import java.util.List;

public class WebSalaryRecyclerView extends BaseRecyclerView {
    public WebSalaryRecyclerView(Context context) {
        this(context, null);
    }

    public WebSalaryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <T> void setData(List<T> data) {
        // The public form passes no click listener.
        setData(data, null);
    }

    @Override
    protected <T> void setData(List<T> data, OnItemClickListener<T> listener) {
        // Builds a new adapter on each call instead of updating the old one, so every setData call
        // replaces what the view shows with the given list.
        adapter = new WebSalaryAdapter<>(data, listener);
        setAdapter(adapter);
    }
}
