/*
 * Recycler adapter for a list of organization classes, all drawn with the item_class_group layout.
 * Instances are made through the static getInstance factory, because the constructor is protected;
 * each holder binds only OrganizationClassBean items.
 */
package com.telratra.app.minehome.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemClassGroupBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.bean.OrganizationClassBean;

import java.util.List;

public class ClassAdapter<T> extends MultiRecyclerViewAdapter<T> {
    protected ClassAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }

    /**
     * Lets callers infer T from the arguments; subclasses can still use the protected constructor.
     */
    public static <T> ClassAdapter<T> getInstance(List<T> datas, OnItemClickListener<T> listener) {
        return new ClassAdapter<>(datas, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // The only layout id registered, and the one setItemViewType returns for every position.
        array.put(R.layout.item_class_group, null);
        return array;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View v) {
        return new LeftGroupViewHolder<>(v);
    }

    @Override
    public int setItemViewType(int position) {
        // The view type is the layout id itself, and it never depends on the position.
        return R.layout.item_class_group;
    }

    private static final class LeftGroupViewHolder<T> extends BaseViewHolder<T> {

        ItemClassGroupBinding mBinding;

        public LeftGroupViewHolder(View itemView) {
            super(itemView);
            mBinding = ItemClassGroupBinding.bind(itemView);
        }

        @Override
        public void setData(T data) {
            if ( mBinding == null) return;
            // Anything other than an OrganizationClassBean is skipped, leaving the previous
            // binding on a recycled row.
            if (data instanceof OrganizationClassBean){
                mBinding.setOrganizationClass((OrganizationClassBean) data);
            }
        }
    }

}
