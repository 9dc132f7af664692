/*
 * Number keyboard adapter that uses BaseKBAdapter's item_number layout and btn_item click
 * handling, with NumberViewHolder binding each key.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.NumberViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class NumberKBAdapter<T> extends BaseKBAdapter<T> {
    private NumberKBAdapter(List<T> data,OnItemClickListener<T> listener) {
        super(data, listener);
    }

    /**
     * Only the holder differs from the base keyboard adapter.
     */
    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return NumberViewHolder.getInstance(view);
    }

    /**
     * The constructor is private, so use this factory.
     */
    public static <T> NumberKBAdapter getInstance(List<T> data,OnItemClickListener<T> listener){
        return new NumberKBAdapter<T>(data, listener);
    }
}
