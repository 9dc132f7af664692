/*
 * Recycler adapter for hot app entries that binds hot_app_recycler_view_item rows through
 * HotAppRecyclerViewHolder and hands the data and the listener to the base class.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.HotAppRecyclerViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class HotAppRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * Private; getInstance is the entry point.
     */
    private HotAppRecyclerViewAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return HotAppRecyclerViewHolder.getInstance(view);
    }

    /**
     * Item layout, separate from the hot_app_recycler_view layout that HotAppAdapter uses.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.hot_app_recycler_view_item;
    }

    /**
     * Typed factory returning HotAppRecyclerViewAdapter<T>.
     */
    public static <T> HotAppRecyclerViewAdapter<T>  getInstance(List<T> data, OnItemClickListener<T> listener){
        return new HotAppRecyclerViewAdapter<T>(data, listener);
    }
}
