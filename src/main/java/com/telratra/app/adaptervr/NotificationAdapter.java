/*
 * Recycler adapter for notification rows that gives the image view inside each row its own tap
 * path. onClick resolves a tap on tiv_image_view to the row two levels up and reports its position
 * and item to the listener. Taps on every other view go to the base handler.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
    protected BaseViewHolder<T> getViewHolder(View view) {
        // The holder receives this adapter, which is the click listener that onClick below serves.
        return NotificationViewHolder.getInstance(view, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_notification_list;
    }

    public static <T> NotificationAdapter getInstance(List<T> data, OnItemClickListener<T> listener){
        return new NotificationAdapter<>(data, listener);
    }

    @Override
    public void onClick(View view) {
        // Only tiv_image_view uses the two-level lookup; other views fall through to the base
        // class.
        if (view.getId() == R.id.tiv_image_view) {
            if (listener != null && recyclerView != null) {
                // the image view sits two levels below the item view
                int position = recyclerView.getChildAdapterPosition((View) view.getParent().getParent());
                // A row being removed or not yet laid out has no position, so the tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                T t = data.get(position);
                listener.onItemClick(view, position, t);
            }
        } else {
            super.onClick(view);
        }
    }
}
