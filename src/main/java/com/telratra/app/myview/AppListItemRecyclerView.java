/*
 * Lists items in a five-column grid through AppListItemAdapter. Both setData overloads end by
 * installing a new adapter; the one-argument form passes no click listener.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.adaptervr.AppListItemAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class AppListItemRecyclerView extends BaseRecyclerView {
    public AppListItemRecyclerView(Context context) {
        super(context);
    }

    public AppListItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void setViewLayoutManager(Context context) {
        // Fixed at five columns, with every item taking one span.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        setLayoutManager(layoutManager);
    }

    @Override
    protected <T> void setData(List<T> datas) {
        // Delegates with a null listener, so items get no click handler from here.
        setData(datas, null);
    }

    @Override
    public <T> void setData(List<T> datas, OnItemClickListener<T> listener) {
        // Each call builds a new adapter with the given datas and listener, replacing the old one.
        adapter = AppListItemAdapter.getInstance(datas, listener);
        setAdapter(adapter);
    }
}
