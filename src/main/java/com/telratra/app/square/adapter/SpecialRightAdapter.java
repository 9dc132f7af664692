/*
 * Adapter over MultiRecyclerViewAdapter for a list mixing static headers and case-showcase items.
 * It uses layout resource IDs as view types. getLayoutIds declares both layouts, setItemViewType
 * maps each SpecialBaseBean's itemType to one of them, and every row is bound through
 * SpecialRightHolder.
 */
package com.telratra.app.square.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.bean.SpecialBaseBean;
import com.telratra.app.square.holder.SpecialRightHolder;

import java.util.List;

/**
 * <pre>
 * Description:翼管家精选右 案例展示 adapter
 * </pre>
 */

public class SpecialRightAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public SpecialRightAdapter(List<T> data, OnItemClickListener<T> click) {
        super(data, click);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // Only the keys matter: the two layout IDs, each with a null value.
        array.put(R.layout.item_case_show, null);
        array.put(R.layout.item_static_header, null);
        return array;
    }

    @Override
    public int setItemViewType(int position) {
        // Elements must be SpecialBaseBean at runtime, whatever T is. Here itemType 2 selects the
        // case layout, while the left adapter uses 1.
        SpecialBaseBean entity = (SpecialBaseBean) data.get(position);
        if (entity.itemType() == 0) {
            return R.layout.item_static_header;
        } else if (entity.itemType() == 2) {
            return R.layout.item_case_show;
        }
        // An itemType other than 0 or 2 returns -1, which matches neither declared layout.
        return -1;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new SpecialRightHolder<>(view);
    }
}
