/*
 * Shows a list through NotificationAdapter, with clicks sent to an optional listener.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.yiban.adapter.NotificationAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class NotificationRecyclerView extends BaseRecyclerView {
    public NotificationRecyclerView(Context context) {
        super(context);
    }

    public NotificationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> dataList) {
        setData(dataList, null);
    }

    @Override
    public <T> void setData(List<T> dataList, OnItemClickListener<T> listener) {
        // Only the first call creates the adapter, with that call's list and listener. Later calls
        // reattach the same adapter without passing on the new ones.
        if (adapter == null)
            adapter = NotificationAdapter.getInstance(dataList,listener);
        setAdapter(adapter);
    }
}
