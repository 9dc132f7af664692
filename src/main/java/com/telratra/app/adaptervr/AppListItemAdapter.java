/*
 * Recycler adapter that renders items with the item_app_list_item layout and
 * AppListItemViewHolder, passing the data and the click listener to BaseRecyclerViewAdapter.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.AppListItemViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class AppListItemAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * Private, so getInstance is the only way to build one.
     */
    private AppListItemAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return AppListItemViewHolder.getInstance(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app_list_item;
    }

    /**
     * Typed factory that returns AppListItemAdapter<T> rather than a raw type.
     */
    public static <T> AppListItemAdapter<T> getInstance(List<T> data, OnItemClickListener<T> listener){
        return new AppListItemAdapter<T>(data, listener);
    }

}
