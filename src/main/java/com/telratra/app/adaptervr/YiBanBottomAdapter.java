/*
 * Recycler adapter that renders items with the item_my_info layout and YiBanBottomViewHolder,
 * handing the data and the listener to BaseRecyclerViewAdapter.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.YiBanBottomViewHolder;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class YiBanBottomAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * Private; use getInstance.
     */
    private YiBanBottomAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return YiBanBottomViewHolder.getInstance(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_info;
    }

    /**
     * Returns a raw YiBanBottomAdapter, so typed assignments are unchecked.
     */
    public static <T> YiBanBottomAdapter getInstance(List<T> data, OnItemClickListener<T> listener){
        return new YiBanBottomAdapter<T>(data, listener);
    }
}
