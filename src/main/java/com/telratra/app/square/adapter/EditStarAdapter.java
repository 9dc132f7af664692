/*
 * Adapter with two row layouts chosen per item: setItemViewType reads itemType from each element
 * as a SpecialBaseBean and maps it to item_edit_star or item_case_show, and EditStarHolder binds
 * both kinds.
 */
package com.telratra.app.square.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.square.bean.SpecialBaseBean;
import com.telratra.app.square.holder.EditStarHolder;

import java.util.Collections;
import java.util.List;

public class EditStarAdapter<T> extends MultiRecyclerViewAdapter<T> {
    public EditStarAdapter(final List<T> data, final OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> sparseArray = new SparseArray<>();
        sparseArray.put(R.layout.item_edit_star, null);
        // item_case_show is the only layout here given a view id, iv_icon.
        sparseArray.put(R.layout.item_case_show, Collections.singletonList(R.id.iv_icon));
        return sparseArray;
    }

    @Override
    public int setItemViewType(int position) {
        int viewtype = -1;
        // Every element of data must be a SpecialBaseBean, or this cast throws ClassCastException.
        switch (((SpecialBaseBean)data.get(position)).itemType()) {

            case 1:
                viewtype = R.layout.item_edit_star;
                break;
            case 3:
                viewtype = R.layout.item_case_show;
                break;
            // Any other itemType, including 2, returns -1, a type with no registered layout.
            default:
                break;
        }
        return viewtype;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(final View view) {
        return new EditStarHolder<T>(view);
    }
}
