/*
 * Shows one bottom bar entry as an icon with a name. BottomBean items choose where the icon comes
 * from by its text. Any value that starts with http is loaded from the network by GlideHelper. Any
 * other value is used as the name of a mipmap resource in the app's own package.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.bean.BottomBean;
import com.telratra.app.helper.GlideHelper;

public class YiBanBottomViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;


    private YiBanBottomViewHolder(View itemView) {
        super(itemView);
    }

    public static <T> BaseViewHolder<T> getInstance(View itemView) {
        return new YiBanBottomViewHolder<>(itemView);
    }

    @Override
    public void setData(T data) {
        // Other data types leave the entry's views as they were.
        if (data instanceof BottomBean) {
            BottomBean item = (BottomBean) data;
            tvName.setText(item.getName());
            // The prefix check also matches https values. The icon string must be non-null,
            // because startsWith is called on it directly.
            if(item.getIcon().startsWith("http")){
                GlideHelper.displayImageFromUrl(mContext, item.getIcon(), ivIcon);
            } else {
                // local icons are looked up by name among the mipmap resources
                int resId = mContext.getResources().getIdentifier(item.getIcon(), "mipmap", mContext.getPackageName());
                // If no mipmap has that name, getIdentifier returns 0, and that 0 is passed here
                // unchanged.
                ivIcon.setImageResource(resId);
            }
        }
    }
}
