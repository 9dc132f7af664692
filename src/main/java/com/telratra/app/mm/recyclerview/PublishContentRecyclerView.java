/*
 * A recycler view that shows its list through a PublishContentAdapter. The one-argument setData
 * forwards to the two-argument form with no click listener, and each call to the two-argument form
 * builds and installs a new adapter, replacing the previous one.
 */
package com.telratra.app.mm.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.mm.adapter.PublishContentAdapter;

import java.util.List;

public class PublishContentRecyclerView extends BaseRecyclerView {

    public PublishContentRecyclerView(Context context) {
        this(context, null);
    }

    public PublishContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> itemClickListener) {
        adapter = new PublishContentAdapter<>(data, itemClickListener);
        setAdapter(adapter);
    }
}
