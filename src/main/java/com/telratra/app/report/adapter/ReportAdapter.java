/*
 * Binds a list of report items to a single row layout in a multi-type recycler adapter. Each row's
 * holder receives its item through setData and passes it to the row's data binding only when it is
 * a KeyValueReportBean, so other item types leave the row unbound. getLayoutIds registers one
 * layout, and setItemViewType returns that same layout id for every position, so the view type and
 * the layout resource are the same number.
 */
package com.telratra.app.report.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ListItemReportCategoryBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.report.bean.KeyValueReportBean;

import java.util.List;

public class ReportAdapter<T> extends MultiRecyclerViewAdapter<T> {

    public ReportAdapter(List<T> dataList, OnItemClickListener<T> listener) {
        super(dataList, listener);
    }

    private static class ReportHolder<T> extends BaseViewHolder<T> {
        private final ListItemReportCategoryBinding mBinding;
        public ReportHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T object) {
            if (object instanceof KeyValueReportBean) {
                mBinding.setReport((KeyValueReportBean) object);
            }
        }
    }
    @Override
    protected BaseViewHolder<T> getViewHolder(View itemView) {
        return new ReportHolder<T>(itemView);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        SparseArray<List<Integer>> layoutIds = new SparseArray<>();
        // Only one key is registered, and it matches the value setItemViewType returns for every
        // position.
        layoutIds.put(R.layout.list_item_report_category, null);
        return layoutIds;
    }

    @Override
    public int setItemViewType(int position) {
        return R.layout.list_item_report_category;
    }
}
