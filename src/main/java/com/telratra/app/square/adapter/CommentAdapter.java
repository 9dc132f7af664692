/*
 * Adapter whose rows all use the item_comment layout and are bound by CommentHolder; the layout id
 * is both the one key in getLayoutIds and the view type returned for every position.
 */
package com.telratra.app.square.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.holder.CommentHolder;

import java.util.List;

/**
 * className：CommentAdapter
 * describe：评论列表adapter
 */
public class CommentAdapter<T> extends MultiRecyclerViewAdapter<T> {
    public CommentAdapter(final List<T> data, final OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> sparseArray = new SparseArray<>();
        // Null gives no view ids for this layout.
        sparseArray.put(R.layout.item_comment, null);
        return sparseArray;
    }

    @Override
    public int setItemViewType(int position) {
        return R.layout.item_comment;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(final View view) {
        return new CommentHolder<T>(view);
    }
}
