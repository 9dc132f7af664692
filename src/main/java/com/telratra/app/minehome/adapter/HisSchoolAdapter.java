/*
 * Recycler adapter for a list of schools, all shown with the item_his_school layout. Instances
 * come from the static getInstance factory, since the constructor is protected; each holder binds
 * its item only when it is a HisSchoolBean.
 */
package com.telratra.app.minehome.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemHisSchoolBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.bean.HisSchoolBean;

import java.util.List;

public class HisSchoolAdapter<T> extends MultiRecyclerViewAdapter<T> {

    protected HisSchoolAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }

    /**
     * Infers T from the arguments; subclasses can still reach the protected constructor.
     */
    public static <T> HisSchoolAdapter<T> getInstance(List<T> datas, OnItemClickListener<T> listener) {
        return new HisSchoolAdapter<>(datas, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // The single layout registered, and the same id setItemViewType returns for every
        // position.
        array.put(R.layout.item_his_school, null);
        return array;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View v) {
        return new HisGroupViewHolder<>(v);
    }

    @Override
    public int setItemViewType(int position) {
        // Every position gets the same view type regardless of its item.
        return R.layout.item_his_school;
    }

    private static final class HisGroupViewHolder<T> extends BaseViewHolder<T> {

        ItemHisSchoolBinding mBinding;

        public HisGroupViewHolder(View itemView) {
            super(itemView);
            mBinding = ItemHisSchoolBinding.bind(itemView);
        }

        @Override
        public void setData(T data) {
            if (mBinding == null) {
                return;
            }
            // Items that are not HisSchoolBean are skipped, so a recycled row keeps its previous
            // school.
            if (data instanceof HisSchoolBean) {
                mBinding.setSchool((HisSchoolBean) data);
            }
        }
    }

}
