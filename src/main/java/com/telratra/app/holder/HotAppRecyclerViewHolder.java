/*
 * Shows one popular app as an icon with a name beneath or beside it. Only App3 items are drawn:
 * the name is set as text and the icon URL is loaded by GlideHelper into the bound image view.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.entity.App3;
import com.telratra.app.helper.GlideHelper;

public class HotAppRecyclerViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.iv_hot_app_icon)
    ImageView ivHotAppIcon;
    @BindView(R.id.tv_name)
    TextView tvName;

    private HotAppRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(T data) {
        // Other data types fall through with no change to the views.
        if (data instanceof App3) {
            App3 item = (App3) data;
            tvName.setText(item.getName());
            // Unlike the app-list row, this uses the plain, not rounded, display call with the
            // holder's inherited context.
            GlideHelper.displayImageFromUrl(mContext, item.getIcon(), ivHotAppIcon);
        }
    }

    public static <T> BaseViewHolder<T> getInstance(View itemView) {
        return new HotAppRecyclerViewHolder<>(itemView);
    }
}
