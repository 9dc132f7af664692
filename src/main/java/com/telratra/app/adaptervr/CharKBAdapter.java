/*
 * Character keyboard adapter that keeps BaseKBAdapter's layout and btn_item click handling and
 * binds rows with CharViewHolder.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.CharViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class CharKBAdapter<T> extends BaseKBAdapter<T> {
    private CharKBAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    /**
     * Only the holder differs from the base keyboard adapter.
     */
    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return CharViewHolder.getInstance(view);
    }

    /**
     * The constructor is private, so rows are built through this factory.
     */
    public static <T> CharKBAdapter getInstance(List<T> data, OnItemClickListener<T> listener){
        return new CharKBAdapter<T>(data ,listener);
    }
}
