/*
 * Shows a user's published items in a list, picking one of four row layouts from each item's
 * thumbnail type and binding the item into whichever generated binding that layout produced. The
 * same four layout ids serve as view types from setItemViewType and as keys in getLayoutIds, where
 * each maps to the row's more-button id. Each row's holder binds its view once at creation and
 * later checks the binding's concrete class to set the item.
 */
package com.telratra.app.mm.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.databinding.ItemBigImageBinding;
import com.telratra.app.databinding.ItemMultiImageBinding;
import com.telratra.app.databinding.ItemNoImageBinding;
import com.telratra.app.databinding.ItemSingleImageBinding;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.mm.bean.MinePublishListBean;

import java.util.Collections;
import java.util.List;

public class PublishContentAdapter<T> extends MultiRecyclerViewAdapter<T> {
    public PublishContentAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }
    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        // Every layout registers the single clickable child iv_more, so each row type gives the
        // listener the same more action.
        SparseArray<List<Integer>> clickIds = new SparseArray<>();
        clickIds.put(R.layout.item_no_image, Collections.singletonList(R.id.iv_more));
        clickIds.put(R.layout.item_single_image, Collections.singletonList(R.id.iv_more));
        clickIds.put(R.layout.item_big_image, Collections.singletonList(R.id.iv_more));
        clickIds.put(R.layout.item_multi_image, Collections.singletonList(R.id.iv_more));
        return clickIds;
    }

    @Override
    public int setItemViewType(int position) {
        // Every element of data must be a MinePublishListBean, or this cast throws
        // ClassCastException.
        int type = ((MinePublishListBean) data.get(position)).getThumbType();
        if (type == 1) {
            return R.layout.item_no_image;
        } else if (type == 2) {
            return R.layout.item_single_image;
        } else if (type == 3) {
            return R.layout.item_big_image;
        } else if (type == 4) {
            return R.layout.item_multi_image;
        }
        // Types outside 1 to 4, such as 0 or 5, fall back to the no-image row.
        return R.layout.item_no_image;
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new PublishContentHolder<>(view);
    }

    private static class PublishContentHolder<T> extends BaseViewHolder<T> {

        private final ViewDataBinding mBinding;

        public PublishContentHolder(View itemView) {
            super(itemView);
            // bind returns the binding class generated for the inflated layout, so its concrete
            // type tells which of the four rows this holder owns.
            mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T data) {
            // Items of any other class are ignored, and the row keeps whatever it showed before.
            if (data instanceof MinePublishListBean) {
                MinePublishListBean publishContent = (MinePublishListBean) data;
                // Each row binding has its own setPublishContent, so the call must be made on the
                // matching cast. A binding of none of these classes sets nothing.
                if (mBinding instanceof ItemNoImageBinding) {
                    ((ItemNoImageBinding) mBinding).setPublishContent(publishContent);
                } else if (mBinding instanceof ItemSingleImageBinding) {
                    ((ItemSingleImageBinding) mBinding).setPublishContent(publishContent);
                } else if (mBinding instanceof ItemBigImageBinding) {
                    ((ItemBigImageBinding) mBinding).setPublishContent(publishContent);
                } else if (mBinding instanceof ItemMultiImageBinding) {
                    ((ItemMultiImageBinding) mBinding).setPublishContent(publishContent);
                }
            }
        }
    }
}
