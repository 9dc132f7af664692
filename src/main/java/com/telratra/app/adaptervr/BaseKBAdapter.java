/*
 * Base for keyboard recycler adapters: each row is inflated from getLayoutId, and only its
 * btn_item child reports taps. onClick turns such a tap into an adapter position and an item for
 * the OnItemClickListener. Subclasses swap in their own view holder, and the number layout is the
 * default.
 */
package com.telratra.app.adaptervr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.BaseKBViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class BaseKBAdapter<T> extends BaseRecyclerViewAdapter<T> {
    /**
     * Protected so that the keyboard subclasses can call it.
     */
    protected BaseKBAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return BaseKBViewHolder.getInstance(view);
    }

    /**
     * Returns a raw type, so callers get unchecked conversions.
     */
    public static <T> BaseKBAdapter getInstance(List<T> data, OnItemClickListener<T> listener){
        return new BaseKBAdapter<T>(data,listener);
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates against the parent with attachToRoot false, so the RecyclerView attaches the
        // row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
        // The adapter itself is the click listener. Every layout used must contain btn_item, or
        // findViewById returns null and this call throws.
        view.findViewById(R.id.btn_item).setOnClickListener(this);
        return getViewHolder(view);
    }

    @Override
    public void onClick(View view) {
        if(listener != null && recyclerView != null){
            // The button's parent is taken as the row, so btn_item must be a direct child of the
            // item root for the position lookup to work.
            int position = recyclerView.getChildAdapterPosition((View)view.getParent());
            // A row that is being removed or is not yet laid out yields NO_POSITION, and the tap
            // is then dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            T t = data.get(position);
            listener.onItemClick(view, position, t);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_number;
    }
}
