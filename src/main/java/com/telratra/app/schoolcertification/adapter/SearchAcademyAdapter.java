/*
 * Adapter whose rows all use the academy search layout. The layout is registered once and returned
 * as the view type for each position. Each row's holder binds OrgBean items into that layout
 * through data binding, while the data list and click listener are kept by the base adapter.
 */
package com.telratra.app.schoolcertification.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemSearchAcademyBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.schoolcertification.bean.OrgBean;

import java.util.List;

public class SearchAcademyAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public SearchAcademyAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> layoutIds = new SparseArray<>();
        // Registered with no list of extra ids.
        layoutIds.put(R.layout.item_search_academy, null);
        return layoutIds;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new SearchAcademyHolder<>(view);
    }

    private static class SearchAcademyHolder<T> extends BaseViewHolder<T> {

        private final ItemSearchAcademyBinding mBinding;

        public SearchAcademyHolder(View itemView) {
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
        // Position is ignored; one type means all holders are interchangeable.
        return R.layout.item_search_academy;
    }
}
