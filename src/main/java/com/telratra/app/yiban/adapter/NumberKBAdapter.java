/*
 * Recycler adapter for the number keyboard page. It binds items through NumberViewHolder on the
 * item_number layout and hands the click listener to the base adapter.
 */
package com.telratra.app.yiban.adapter;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.NumberViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class NumberKBAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private NumberKBAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }


    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        return NumberViewHolder.getInstance(itemView);
    }

    /**
     * Sole factory, since the constructor is private. It returns the raw type.
     */
    public static <T> NumberKBAdapter getInstance(List<T> data, OnItemClickListener<T> listener) {
        return new NumberKBAdapter<>(data, listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_number;
    }
}
