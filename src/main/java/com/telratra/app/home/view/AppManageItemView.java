/*
 * Shows one cell for app management: an app icon, a title, and an action badge for add or delete.
 * init loads the icon and title and then calls update. update can also be called alone to refresh
 * the badge and opacity from the item's ManageState and item type.
 */
package com.telratra.app.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.home.bean.AppManageItem;
import com.telratra.app.home.helper.ManageState;
import com.telratra.app.widget.ShapeImageView;

public class AppManageItemView extends FrameLayout{
    private ShapeImageView mIconView;
    private TextView mTitleView;
    private ImageView mActionView;

    public AppManageItemView(Context context) {
        this(context,null);
    }

    public AppManageItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain to this one. It inflates the cell layout into this
     * FrameLayout and caches the three child views.
     */
    public AppManageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_app_manage_cell_item,this);
        mTitleView = (TextView) findViewById(R.id.amci_title);
        mIconView = (ShapeImageView) findViewById(R.id.amci_icon);
        mActionView = (ImageView) findViewById(R.id.amci_action);
    }

    public void init(AppManageItem appItem) {
        String imgUrl = appItem.getIcon();
        // A null icon becomes "" so GlideUtil receives a non-null string. The default drawable is
        // passed for both drawable arguments.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        GlideUtil.load(getContext(), imgUrl,R.drawable.lightapp_default_icon,R.drawable.lightapp_default_icon,mIconView);

        String title = appItem.getName();
        mTitleView.setText(title);
        update(appItem);
    }

    public void update(AppManageItem appItem) {
        ManageState state = appItem.getState();
        int itemType = appItem.getItemType();
        // NORMAL hides the badge, and ADD or DELETE show their own icon. Any other state leaves
        // the badge visible with its previous background.
        if (state == ManageState.NORMAL) {
            mActionView.setVisibility(GONE);
        } else {
            mActionView.setVisibility(VISIBLE);
            if (state == ManageState.ADD) {
                mActionView.setBackgroundResource(R.mipmap.icon_app_manage_add);
            } else if (state == ManageState.DELETE) {
                mActionView.setBackgroundResource(R.mipmap.icon_app_manage_del);
            }
        }
        // items of type 1 keep their alpha unchanged
        if(itemType != 1){
            // In ADD state a customized item is dimmed to 0.4 and any other item shows at 1.0.
            // Every other state resets to 1.0, so an item that leaves ADD returns to full opacity.
            if (state == ManageState.ADD) {
            setAlpha(appItem.isCustomized() ? 0.4f : 1.0f);
        }else{
            setAlpha(1.0f);
        }
        }
    }

}
