/*
 * Recycler view that shows its list through a MoreAppAdapter, with an optional item click
 * listener.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.adapter.MoreAppAdapter;

import java.util.List;

public class MoreAppRecyclerView extends BaseRecyclerView {
    public MoreAppRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        // Without a listener, items get a null click listener.
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> onItemClickListener) {
        // The adapter comes from MoreAppAdapter.getInstance, is kept in the inherited adapter
        // field and is then attached.
        this.adapter = MoreAppAdapter.getInstance(data, onItemClickListener);
        setAdapter(this.adapter);
    }
}
