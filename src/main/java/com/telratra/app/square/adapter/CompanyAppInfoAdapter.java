/*
 * Adapter for a single-type list: each row inflates item_case_show and is bound by
 * CompanyAppInfoHolder, and the layout id is returned as the view type for every position so it
 * matches the one key in getLayoutIds.
 */
package com.telratra.app.square.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.holder.CompanyAppInfoHolder;

import java.util.List;

/**
 * 大应用同款展示的列表适配器
 */
public class CompanyAppInfoAdapter<T> extends MultiRecyclerViewAdapter<T> {
    public CompanyAppInfoAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);

    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // Null gives no view ids for this layout.
        array.put(R.layout.item_case_show, null);
        return array;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new CompanyAppInfoHolder<T>(view);
    }

    @Override
    public int setItemViewType(int position) {
        return R.layout.item_case_show;
    }


}
