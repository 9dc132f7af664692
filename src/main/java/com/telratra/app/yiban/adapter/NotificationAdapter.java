/*
 * Recycler adapter that binds each item through NotificationViewHolder on the
 * item_notification_list layout. A click listener is optional.
 */
package com.telratra.app.yiban.adapter;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.NotificationViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class NotificationAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private NotificationAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        // The holder receives null as its second argument. The adapter's listener goes only to the
        // base class.
        return NotificationViewHolder.getInstance(itemView, null);
    }

    /**
     * Overload without a listener, the same as passing null to the two-argument form.
     */
    public static <T> NotificationAdapter getInstance(List<T> data) {
        return getInstance(data, null);
    }

    public static <T> NotificationAdapter getInstance(List<T> data,
                                                      OnItemClickListener<T> listener) {
        return new NotificationAdapter<>(data, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_notification_list;
    }

}
