/*
 * Binds MiddleBean items into rows of the item_my_module layout and reuses the click listener and
 * item list handling of the base adapter. Each row's view holder fills the icon before handing the
 * bean to the data binding. An icon starting with "http" is loaded remotely through GlideUtil, and
 * any other icon is treated as a mipmap resource name. Items that are not MiddleBean instances
 * leave the row unbound.
 */
package com.telratra.app.adaptervr;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.BaseRecyclerViewAdapter;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.MiddleBean;
import com.telratra.app.databinding.ItemMyModuleBinding;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.yiban.listener.OnItemClickListener;

import java.util.List;

public class YiBanMiddleAdapter<T> extends BaseRecyclerViewAdapter<T> {

    public YiBanMiddleAdapter(List<T> items, OnItemClickListener<T> onItemClickListener) {
        super(items, onItemClickListener);
    }

    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new MiddleViewHolder<>(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_module;
    }

    private static final class MiddleViewHolder<T> extends BaseViewHolder<T> {

        private final ItemMyModuleBinding mBinding;
        private final Context mContext;

        public MiddleViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind ties the binding to the already inflated row view, so the
            // layout must be a data-binding layout.
            mBinding = DataBindingUtil.bind(itemView);
            mContext = itemView.getContext();
        }

        @Override
        public void setData(T item) {
            if (item instanceof MiddleBean) {
                MiddleBean middleBean = (MiddleBean) item;
                if (middleBean.getIcon().startsWith("http")) {
                    GlideUtil.load(this.mContext,middleBean.getIcon(),mBinding.ivIcon);
                } else {
                    // getIdentifier returns 0 when no mipmap of that name exists in the app
                    // package.
                    int identifier = mContext.getResources()
                            .getIdentifier(middleBean.getIcon(), "mipmap", mContext.getPackageName());
                    mBinding.ivIcon.setImageResource(identifier);
                }
                // The bean goes to the binding after the icon is set, so the layout's own
                // expressions fill the remaining views.
                mBinding.setMiddle(middleBean);
            }
        }
    }
}
