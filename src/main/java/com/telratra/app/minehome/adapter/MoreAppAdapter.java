/*
 * Recycler adapter for a list of applications, all shown with the item_more_app layout. Instances
 * come from the static getInstance factory around a protected constructor; each holder binds its
 * item only when it is an ApplicationsBean.
 */
package com.telratra.app.minehome.adapter;

import android.util.SparseArray;
import android.view.View;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemMoreAppBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.bean.ApplicationsBean;

import java.util.List;

public class MoreAppAdapter<T> extends MultiRecyclerViewAdapter<T> {

    protected MoreAppAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }

    /**
     * Infers T from the arguments; subclasses can still use the protected constructor.
     */
    public static <T> MoreAppAdapter<T> getInstance(List<T> datas, OnItemClickListener<T> listener) {
        return new MoreAppAdapter<>(datas, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        // The single layout registered, matching the id setItemViewType returns for every
        // position.
        array.put(R.layout.item_more_app, null);
        return array;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new GroupMemberViewHolder<>(view);
    }

    @Override
    public int setItemViewType(int position) {
        // The view type never depends on the position or the item.
        return R.layout.item_more_app;
    }

    private static final class GroupMemberViewHolder<T> extends BaseViewHolder<T> {

        ItemMoreAppBinding mBinding;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            mBinding = ItemMoreAppBinding.bind(itemView);
        }

        @Override
        public void setData(T data) {
            if (mBinding == null) {
                return;
            }
            // Non-ApplicationsBean items are skipped, leaving a recycled row with its previous
            // app.
            if (data instanceof ApplicationsBean) {
                mBinding.setApp((ApplicationsBean) data);
            }
        }
    }
}
