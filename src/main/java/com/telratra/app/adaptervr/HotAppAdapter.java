/*
 * Recycler adapter for the hot app list, using the hot_app_recycler_view layout and
 * HotAppViewHolder.
 */
package com.telratra.app.adaptervr;

import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.holder.HotAppViewHolder;

import java.util.List;

public class HotAppAdapter<T> extends BaseRecyclerViewAdapter<T> {

    /**
     * Takes no click listener and calls the base constructor that accepts data only.
     */
    private HotAppAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return HotAppViewHolder.getInstance(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hot_app_recycler_view;
    }

    /**
     * The diamond infers T from the declared return type.
     */
    public static <T> HotAppAdapter<T> getInstance(List<T> data){
        return new HotAppAdapter<>(data);
    }

}
