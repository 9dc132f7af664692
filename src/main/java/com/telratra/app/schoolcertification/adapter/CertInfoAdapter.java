/*
 * Recycler adapter that renders every item with the single cert info row layout. The base adapter
 * keeps the data and click listener. This class registers that one layout, reports it as the type
 * of each position, and creates a holder that binds CertInfoBean items to the row through data
 * binding.
 */
package com.telratra.app.schoolcertification.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemCertInfoBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.schoolcertification.bean.CertInfoBean;

import java.util.List;

/**
 * 认证信息列表adapter
 **/

public class CertInfoAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public CertInfoAdapter(List<T> datas, OnItemClickListener<T> listener) {
        super(datas, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> layoutIds = new SparseArray<>();
        // The only layout registered, with no list attached to it.
        layoutIds.put(R.layout.item_cert_info,null);
        return layoutIds;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new CertInfoHolder<>(view);
    }

    private static class CertInfoHolder<T> extends BaseViewHolder<T>{
        private final ItemCertInfoBinding mBinding;

        public CertInfoHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T data) {
            // Items of any other type are skipped, leaving whatever the recycled row last showed.
            if (data instanceof CertInfoBean){
                mBinding.setCertInfo((CertInfoBean) data);
            }
        }
    }

    @Override
    public int setItemViewType(int position) {
        // Position is ignored, so all rows share one type and any holder can be reused for any
        // item.
        return R.layout.item_cert_info;
    }
}
