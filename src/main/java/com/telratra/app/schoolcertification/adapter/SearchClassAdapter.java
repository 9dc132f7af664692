/*
 * Adapter whose rows all use the class search layout. It registers that layout alone and reports
 * it for every position. Its holder binds each OrgBean into the row through data binding, while
 * the base adapter keeps the data list and click listener passed in the constructor.
 */
package com.telratra.app.schoolcertification.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemSearchClassBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.schoolcertification.bean.OrgBean;

import java.util.List;

public class SearchClassAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public SearchClassAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }


    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> layoutIds = new SparseArray<>();
        // The only layout registered, with no list attached to it.
        layoutIds.put(R.layout.item_search_class, null);
        return layoutIds;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new SearchClassHoler<>(view);
    }

    private static class SearchClassHoler<T> extends BaseViewHolder<T> {

        private final ItemSearchClassBinding mBinding;

        public SearchClassHoler(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T data) {
            // Non-OrgBean items are ignored, so a recycled row keeps its previous content.
            if (data instanceof OrgBean) {
                mBinding.setOrg((OrgBean) data);
            }
        }
    }

    @Override
    public int setItemViewType(int position) {
        // Position is ignored, so every row shares one view type.
        return R.layout.item_search_class;
    }
}
