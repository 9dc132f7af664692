/*
 * Adapter for a list where every row uses the item_case_show layout bound by MyAppListHolder, and
 * which adds a long-click callback when the listener is a SimpleItemClickListener.
 */
package com.telratra.app.square.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.listener.SimpleItemClickListener;
import com.telratra.app.square.holder.MyAppListHolder;

import java.util.List;

/**
 * 我的应用adapter
 */
public class AppSquareMineAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public AppSquareMineAdapter(final List<T> data, final OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> sparseArray = new SparseArray<>();
        // The layout id serves as the key, and null gives no view ids for that layout.
        sparseArray.put(R.layout.item_case_show, null);
        return sparseArray;
    }

    @Override
    public int setItemViewType(final int position) {
        // The layout id doubles as the view type, so all rows share one type.
        return R.layout.item_case_show;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(final View view) {
        return new MyAppListHolder<T>(view);
    }

    @Override
    protected void setOnLongItemClickListener(final View itemView) {
        super.setOnLongItemClickListener(itemView);
        // Set after the super call, so it replaces any long-click listener the base put on the
        // same view.
        if (listener instanceof SimpleItemClickListener) {
            itemView.setOnLongClickListener(v -> {
                int pos = getChildItemPosition(v);
                // NO_POSITION means the view no longer maps to an adapter row, so nothing is
                // forwarded.
                if (pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                ((SimpleItemClickListener) listener).onLongItemClick(v, pos, getDataFromPosition(pos));
                // Returning false leaves the long click unconsumed by Android's rules.
                return false;
            });
        }
    }

}
