/*
 * Word keyboard adapter that binds rows with WordViewHolder from the item_number layout. It
 * extends BaseRecyclerViewAdapter directly, so BaseKBAdapter's btn_item-only click wiring does not
 * apply.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.WordViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class WordKBAdapter<T> extends BaseRecyclerViewAdapter<T> {
    /**
     * Protected, so subclasses can extend it.
     */
    protected WordKBAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    /**
     * Declared as the base adapter type, so callers see only BaseRecyclerViewAdapter<T>.
     */
    public static <T> BaseRecyclerViewAdapter<T> getInstance(List<T> data, OnItemClickListener<T> listener){
        return new WordKBAdapter<>(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return WordViewHolder.getInstance(view);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_number;
    }
}
