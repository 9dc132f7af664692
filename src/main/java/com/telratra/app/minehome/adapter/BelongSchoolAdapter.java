/*
 * Recycler adapter with one row layout, item_belong_school. Every position reports that layout id
 * as its view type, and each holder binds its item into the generated binding only when the item
 * is a BelongSchoolBean.
 */
package com.telratra.app.minehome.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemBelongSchoolBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.bean.BelongSchoolBean;

import java.util.List;

public class BelongSchoolAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public BelongSchoolAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // The only layout registered; its value list is left null.
        array.put(R.layout.item_belong_school, null);
        return array;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new BelongSchoolHolder<>(view);
    }

    @Override
    public int setItemViewType(int position) {
        // The position is ignored, so every row, including the first and the last, uses the same
        // layout.
        return R.layout.item_belong_school;
    }

    private static final class BelongSchoolHolder<T> extends BaseViewHolder<T> {

        ItemBelongSchoolBinding mBinding;

        public BelongSchoolHolder(View itemView) {
            super(itemView);
            mBinding = ItemBelongSchoolBinding.bind(itemView);
        }

        @Override
        public void setData(T data) {
            if (mBinding == null) {
                return;
            }
            // Items of any other type leave the holder's previous binding in place, so a recycled
            // row keeps showing its old school.
            if (data instanceof BelongSchoolBean) {
                mBinding.setSchool((BelongSchoolBean) data);
            }
        }
    }
}
