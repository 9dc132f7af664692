/*
 * A recycler view that shows its list through a SelectAreaAdapter. The one-argument setData
 * forwards to the two-argument form with no click listener, and each call to the two-argument form
 * builds and installs a new adapter, replacing the previous one.
 */
package com.telratra.app.mm.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.mm.adapter.SelectAreaAdapter;

import java.util.List;

public class SeniorPublishSchoolRecyclerView extends BaseRecyclerView {

    public SeniorPublishSchoolRecyclerView(Context context) {
        this(context, null);
    }

    public SeniorPublishSchoolRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> itemClickListener) {
        adapter = new SelectAreaAdapter<>(data, itemClickListener);
        setAdapter(adapter);
    }
}
