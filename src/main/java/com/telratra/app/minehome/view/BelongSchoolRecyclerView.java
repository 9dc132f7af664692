/*
 * Shows a list in the recycler view through a BelongSchoolAdapter. Each setData call builds a new
 * adapter from the given list and optional item-click listener, and installs it in place of the
 * previous one.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.adapter.BelongSchoolAdapter;

import java.util.List;

public class BelongSchoolRecyclerView extends BaseRecyclerView {

    public BelongSchoolRecyclerView(Context context) {
        this(context,null);
    }

    public BelongSchoolRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> onItemClickListener) {
        // A new adapter is made on every call, not updated in place. It is kept in the inherited
        // adapter field before being attached.
        adapter = new BelongSchoolAdapter<>(data, onItemClickListener);
        setAdapter(adapter);
    }
}
