/*
 * Shows notifications through a NotificationAdapter that is created once and reused for the life
 * of the view.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telratra.app.adaptervr.NotificationAdapter;
import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class NotificationRecyclerView extends BaseRecyclerView {

    public NotificationRecyclerView(@NonNull Context context) {
        // Unlike the sibling list views, the one-argument constructor calls the base constructor
        // directly instead of passing a null attribute set.
        super(context);
    }

    public NotificationRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        setData(data,null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> itemClickListener) {
        // The adapter is built only on the first call; later calls ignore their data and listener
        // and reattach the adapter already held in the inherited field.
        if (adapter == null) {
            adapter = NotificationAdapter.getInstance(data, itemClickListener);
        }
        this.setAdapter(adapter);
    }
}
