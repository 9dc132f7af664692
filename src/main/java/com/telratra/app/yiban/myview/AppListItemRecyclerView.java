/*
 * Shows a list in a five-column grid through AppListItemAdapter and passes item clicks to an
 * optional listener.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.yiban.adapter.AppListItemAdapter;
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
        // With five columns per row, items at positions 0–4 fill the first row and position 5
        // starts the second.
        setLayoutManager(new GridLayoutManager(context, 5));
    }

    @Override
    protected <T> void setData(List<T> dataList) {
        // Without a listener, null is passed on as the click callback.
        setData(dataList, null);
    }

    @Override
    public <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // Each call builds a new adapter with the given list and listener and replaces the old one.
        adapter = AppListItemAdapter.getInstance(dataList, listener);
        setAdapter(adapter);
    }

}
