/*
 * Recycler adapter for emoji rows, built from the item_emoji layout and EmojiViewHolder on top of
 * BaseRecyclerViewAdapter.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.EmojiViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class EmojiAdapter<T> extends BaseRecyclerViewAdapter<T> {
    /**
     * Private; use getInstance.
     */
    private EmojiAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return EmojiViewHolder.getInstance(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_emoji;
    }

    /**
     * Returns a raw EmojiAdapter, so assigning it to a typed variable is an unchecked conversion.
     */
    public static <T> EmojiAdapter getInstance(List<T> data, OnItemClickListener<T> listener){
        return new EmojiAdapter<T>(data, listener);
    }
}
