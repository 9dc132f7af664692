/*
 * Lists selectable areas in a single row layout. Each SelectAreaItemBean is bound into that
 * layout, and its selected flag is copied onto the name text and the check icon. There is only one
 * view type, so every position returns the same layout id.
 */
package com.telratra.app.mm.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemSelectAreaBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.mm.bean.SelectAreaItemBean;

import java.util.List;

public class SelectAreaAdapter<T> extends MultiRecyclerViewAdapter<T> {
    public SelectAreaAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> clickIds = new SparseArray<>();
        // This layout maps to null rather than a list of ids, so it registers no child views for
        // click handling.
        clickIds.put(R.layout.item_select_area, null);
        return clickIds;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new SeniorPublishSchoolHolder<>(view);
    }

    @Override
    public int setItemViewType(int position) {
        return R.layout.item_select_area;
    }

    private static class SeniorPublishSchoolHolder<T> extends BaseViewHolder<T> {

        private final ItemSelectAreaBinding mBinding;

        public SeniorPublishSchoolHolder(View itemView) {
            super(itemView);
            // The binding is kept typed as ItemSelectAreaBinding, because the adapter's only
            // layout is item_select_area and bind yields that class.
            mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T data) {
            if (data instanceof SelectAreaItemBean) {
                SelectAreaItemBean selectArea = (SelectAreaItemBean) data;
                mBinding.setSelectArea(selectArea);
                // Setting the selected state on both views lets state-list colors or drawables on
                // them follow the item. It is set again on each bind, so recycled rows don't keep
                // a previous item's state.
                mBinding.tvSchoolName.setSelected(selectArea.isSelected());
                mBinding.ivSelected.setSelected(selectArea.isSelected());
            }
        }
    }
}
