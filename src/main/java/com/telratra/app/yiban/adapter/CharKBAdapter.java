/*
 * Recycler adapter for the character keyboard page. Items bind through CharViewHolder on the
 * item_number layout, which the number and word keyboard adapters also use, and clicks go to the
 * given listener.
 */
package com.telratra.app.yiban.adapter;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.CharViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class CharKBAdapter<T> extends BaseRecyclerViewAdapter<T> {

    private CharKBAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }
    /**
     * Returns the base adapter type, so callers see only BaseRecyclerViewAdapter.
     */
    public static <T>BaseRecyclerViewAdapter getInstance(List<T> data,OnItemClickListener<T> listener){
        return new CharKBAdapter<>(data,listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        return CharViewHolder.getInstance(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_number;
    }
}
