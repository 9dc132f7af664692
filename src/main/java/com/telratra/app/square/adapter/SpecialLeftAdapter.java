/*
 * Adapter over MultiRecyclerViewAdapter for a list mixing static headers and "edit star" items. It
 * uses layout resource IDs themselves as view types. getLayoutIds declares both layouts,
 * setItemViewType maps each SpecialBaseBean's itemType to one of them, and every row is bound
 * through SpecialLeftHolder.
 */
package com.telratra.app.square.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.bean.SpecialBaseBean;
import com.telratra.app.square.holder.SpecialLeftHolder;

import java.util.List;

/**
 * <pre>
 * Description: 专题左边 标杆应用adapter
 * </pre>
 */
public class SpecialLeftAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public SpecialLeftAdapter(List<T> data, OnItemClickListener<T> click) {
        super(data, click);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // Only the keys carry information here: the two layout IDs, each with a null value.
        array.put(R.layout.item_edit_star, null);
        array.put(R.layout.item_static_header, null);
        return array;
    }

    @Override
    public int setItemViewType(int position) {
        // Whatever T is, every element must be a SpecialBaseBean at runtime, or this cast throws
        // ClassCastException.
        SpecialBaseBean entity = (SpecialBaseBean) data.get(position);
        if (entity.itemType() == 0) {
            return R.layout.item_static_header;
        } else if (entity.itemType() == 1) {
            return R.layout.item_edit_star;
        }
        // An itemType other than 0 or 1 returns -1, which matches neither declared layout.
        return -1;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new SpecialLeftHolder<>(view);
    }
}
