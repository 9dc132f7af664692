/*
 * Shows a list of apps in a recycler list where every row uses the single item_personal_app
 * layout. setItemViewType returns that layout id for every position and getLayoutIds registers
 * only that id. getViewHolder wraps each row view in a holder that binds the view once, and
 * setData later passes a UserHomeAppBean into that binding.
 */
package com.telratra.app.minehome.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemPersonalAppBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.bean.UserHomeAppBean;

import java.util.List;

/**
 * 我的应用界面
 */
public class PersonalAppAdapter<T> extends MultiRecyclerViewAdapter<T> {
    public PersonalAppAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new PersonalAppHolder<>(view);
    }

    @Override
    public int setItemViewType(int position) {
        return R.layout.item_personal_app;
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> layoutIds = new SparseArray<>();
        // This is the only layout id registered, and it matches the value setItemViewType returns
        // for every position.
        layoutIds.put(R.layout.item_personal_app,
                null);
        return layoutIds;
    }

    private static class PersonalAppHolder<T> extends BaseViewHolder<T> {

        private final ItemPersonalAppBinding mBinding;

        public PersonalAppHolder(View itemView) {
            super(itemView);
            // The view is bound once here so that setData can reuse the same binding each time the
            // row is rebound.
            mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T data) {
            // Items of any other type are skipped, so the row keeps whatever app was bound to it
            // before.
            if (data instanceof UserHomeAppBean) {
                UserHomeAppBean app = (UserHomeAppBean) data;
                mBinding.setApp(app);
            }
        }
    }
}
