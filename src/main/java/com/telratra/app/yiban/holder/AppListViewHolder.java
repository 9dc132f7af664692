/*
 * Binds one list item to a HotAppBean. The name goes to the text view, and the icon URL is loaded
 * rounded through GlideHelper. A tap converts the bean to an AppsBean and hands it to
 * HotAppHelper.pageToApp together with the item's adapter position. Holders are made only through
 * getInstance, since the constructor is private.
 */
package com.telratra.app.yiban.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.home.helper.HotAppBeanConverter;
import com.telratra.app.yiban.helper.HotAppHelper;

/**
 * One hot app of the app list page (item_app_list): its icon and name. A tap opens the app.
 */
public class AppListViewHolder<T> extends BaseViewHolder<T> {

    private final ImageView ivIcon;
    private final TextView tvName;

    private AppListViewHolder(View itemView) {
        super(itemView);
        ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        tvName = (TextView) itemView.findViewById(R.id.iv_name);
    }

    public static <T> AppListViewHolder<T> getInstance(View itemView) {
        return new AppListViewHolder<>(itemView);
    }

    @Override
    public void setData(T data) {
        // Only HotAppBean data binds; anything else returns without touching the views or the
        // click listener.
        if (!(data instanceof HotAppBean)) {
            return;
        }
        final HotAppBean item = (HotAppBean) data;
        tvName.setText(item.getName());
        GlideHelper.displayRoundImageFromUrl(ivIcon.getContext(), item.getIcon(), ivIcon, 28f);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the item binds, so it
                // follows moves in the adapter. It is -1 (RecyclerView.NO_POSITION) while the item
                // is being removed.
                HotAppHelper.pageToApp(v.getContext(), HotAppBeanConverter.appsBean(item), getAdapterPosition());
            }
        });
    }
}
