/*
 * Recycler adapter for the word keyboard page. It binds items through WordViewHolder on the shared
 * item_number layout and sends clicks to the given listener.
 */
package com.telratra.app.yiban.adapter;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.WordViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class WordKBAdapter<T> extends BaseRecyclerViewAdapter<T> {


    /**
     * Protected rather than private, so a subclass can reuse this binding. Other code goes through
     * getInstance.
     */
    protected WordKBAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    public static <T>BaseRecyclerViewAdapter<T> getInstance(List<T> data, OnItemClickListener<T> listener){
        return new WordKBAdapter<>(data,listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        return WordViewHolder.getInstance(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_number;
    }
}
