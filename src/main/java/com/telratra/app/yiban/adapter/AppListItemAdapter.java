/*
 * Recycler adapter that binds items through AppListItemViewHolder on the item_app_list_item layout
 * and passes a click listener to the base adapter.
 */
package com.telratra.app.yiban.adapter;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.AppListItemViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class AppListItemAdapter<T> extends BaseRecyclerViewAdapter<T> {


    private AppListItemAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        return AppListItemViewHolder.getInstance(itemView);
    }

    /**
     * Sole factory, as the constructor is private. Unlike the sibling factories, it returns its
     * own class with the type parameter kept.
     */
    public static <T> AppListItemAdapter<T> getInstance(List<T> data, OnItemClickListener<T> listener) {
        return new AppListItemAdapter<>(data, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app_list_item;
    }
}
