/*
 * A generic list adapter base that keeps the backing list, an optional item click listener and the
 * RecyclerView it is attached to. Each created row view gets the adapter itself as its click
 * listener. A click maps the view back to its adapter position through the attached RecyclerView
 * and passes the item at that position to the listener. Subclasses provide the row layout id and
 * the view holder.
 */
package com.telratra.app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> implements View.OnClickListener {
    protected RecyclerView recyclerView;
    protected List<T> data;

    protected OnItemClickListener<T> listener;

    protected BaseRecyclerViewAdapter(List<T> data) {
        this(data, null);
    }

    protected BaseRecyclerViewAdapter(List<T> data, OnItemClickListener<T> listener) {
        this.data = data;
        this.listener = listener;
    }

    public ArrayList<T> getData() {
        // The stored list is cast on return, so callers get back the same list object that was
        // passed in, not a copy.
        return (ArrayList<T>) data;
    }

    public T getDataFromPosition(int position) {
        return data.get(position);
    }

    public int getChildItemPosition(View view) {
        // recyclerView is set only between attach and detach, so this lookup needs an adapter that
        // is currently attached.
        return recyclerView.getChildAdapterPosition(view);
    }

    @Override
    public void onClick(View view) {
        if (null != listener && null != recyclerView) {
            int position = getChildItemPosition(view);
            // NO_POSITION occurs when the clicked row is no longer bound to an adapter position,
            // for instance while it is being removed, and such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            T model = data.get(position);
            this.listener.onItemClick(view, position, model);
        }
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        view.setOnClickListener(this);
        return getViewHolder(view);
    }

    /**
     * @param holder   视图容器
     * @param position 下标
     */
    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        holder.setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == data ? 0 : data.size();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * description: 获取视图容器
     */
    protected abstract BaseViewHolder<T> getViewHolder(View layoutView);

    /**
     * description: 获取布局Id
     */
    protected abstract int getLayoutId();
}
