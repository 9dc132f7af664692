/*
 * Shows a list through AppListAdapter, with no click handling.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.yiban.adapter.AppListAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class AppListRecyclerView extends BaseRecyclerView {
    public AppListRecyclerView(Context context) {
        super(context);
    }

    public AppListRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public <T> void setData(List<T> dataList) {
        // Delegates with a null listener.
        setData(dataList, null);
    }

    @Override
    protected <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // Only the first call creates the adapter, from that call's list. Later calls reattach the
        // same adapter, and the listener is never passed on.
        if (adapter == null)
            adapter = AppListAdapter.getInstance(dataList);
        setAdapter(adapter);
    }
}
