/*
 * Shows one app entry in a list row: the item's name goes into the text view and its icon URL is
 * loaded by GlideHelper's rounded-image call. The view fields are filled by
 * AppListItemViewHolder_ViewBinding, and the private constructor means instances come only from
 * getInstance.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.AppsBean;
import com.telratra.app.helper.GlideHelper;

public class AppListItemViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.iv_name)
    TextView ivName;

    private AppListItemViewHolder(View itemView) {
        super(itemView);
    }

    public static <T> AppListItemViewHolder<T> getInstance(View itemView) {
        return new AppListItemViewHolder<>(itemView);
    }

    @Override
    public void setData(T data) {
        // Data of any other type is skipped, so the row keeps whatever name and icon it showed
        // before.
        if (data instanceof AppsBean) {
            AppsBean item = (AppsBean) data;
            ivName.setText(item.getName());
            // The icon view's own context is used here, and 28f is passed unchanged to the rounded
            // display helper.
            GlideHelper.displayRoundImageFromUrl(ivIcon.getContext(), item.getIcon(), ivIcon, 28f);
        }
    }
}
