/*
 * Adapts a list to rows that all use the item_web_salary layout, each bound through data binding
 * to a WebSalaryBean. The layout map, the view type and the holder factory together give
 * MultiRecyclerViewAdapter a single view type for every position.
 */
package com.telratra.app.settings.websalary.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemWebSalaryBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.websalary.bean.WebSalaryBean;

import java.util.List;

public class WebSalaryAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public WebSalaryAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // Only one layout is registered, with a null value.
        array.put(R.layout.item_web_salary, null);
        return array;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View v) {
        return new WebSalaryHolder<>(v);
    }

    @Override
    public int setItemViewType(int type) {
        return R.layout.item_web_salary;
    }

    private static class WebSalaryHolder<T> extends BaseViewHolder<T> {

        private final ItemWebSalaryBinding mBinding;

        public WebSalaryHolder(View itemView) {
            super(itemView);
            // The view must be inflated from item_web_salary for this binding type to match.
            mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T item) {
            // An item that is not a WebSalaryBean leaves the row's previous binding unchanged.
            if (item instanceof WebSalaryBean) {
                mBinding.setWebSalary(((WebSalaryBean) item));
            }
        }
    }

}
