/*
 * Recycler adapter for group members, where the last position always uses an "add member" layout
 * and every other position uses the member layout. One holder class serves both layouts. It keeps
 * a binding only when the inflated view binds as ItemGroupMemberBinding, so the add row's holder
 * does nothing in setData.
 */
package com.telratra.app.minehome.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemGroupMemberBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.bean.MemberBean;

import java.util.List;

public class GroupMemberAdapter<T> extends MultiRecyclerViewAdapter<T> {

    protected GroupMemberAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }

    public static <T> GroupMemberAdapter<T> getInstance(List<T> datas, OnItemClickListener<T> listener) {
        return new GroupMemberAdapter<>(datas, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> array = new SparseArray<>();
        array.put(R.layout.item_group_member, null);
        // Both layouts must be registered here, because setItemViewType can return either id.
        array.put(R.layout.item_add_group_member, null);
        return array;
    }

    @Override
    public int setItemViewType(int position) {
        // The choice depends only on position. With 5 items, positions 0 to 3 get member rows and
        // position 4 gets the add row, whatever that item holds. A single-item list shows only the
        // add row.
        if (position == getItemCount() - 1) {
            return R.layout.item_add_group_member;
        }
        return R.layout.item_group_member;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new GroupMemberViewHolder<>(view);
    }

    private static final class GroupMemberViewHolder<T> extends BaseViewHolder<T> {

        ItemGroupMemberBinding mBinding;

        public GroupMemberViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind returns whichever binding class matches the view's layout, so
            // the add-member layout yields a different type here.
            ViewDataBinding vb = DataBindingUtil.bind(itemView);
            // For the add row, the instanceof check fails, leaving mBinding null, and setData
            // returns early.
            if (vb instanceof ItemGroupMemberBinding) {
                mBinding = (ItemGroupMemberBinding) vb;
            }
        }

        @Override
        public void setData(T data) {
            if (mBinding == null) {
                return;
            }
            // Only MemberBean items are bound; other types keep whatever the row showed before.
            if (data instanceof MemberBean) {
                mBinding.setMember((MemberBean) data);
            }
        }
    }
}
