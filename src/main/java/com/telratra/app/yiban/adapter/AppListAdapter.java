/*
 * Recycler adapter that binds each list item to an AppListViewHolder on the item_app_list layout.
 * It takes no click listener.
 */
package com.telratra.app.yiban.adapter;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.yiban.holder.AppListViewHolder;

import java.util.List;

public class AppListAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private AppListAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        return AppListViewHolder.getInstance(itemView);
    }

    /**
     * The only way to build one, since the constructor is private. It returns the raw type.
     */
    public static <T> AppListAdapter getInstance(List<T> data) {
        return new AppListAdapter<>(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_app_list;
    }
}
