/*
 * Base view for one bottom-bar slot. It inflates an icon, a title and a red-dot badge into itself.
 * Once a subclass sets itemBean and calls initData, it fills the title and builds the icon, either
 * from a web image or from an unselected/selected pair of local drawables sized in dp. A tap on
 * the slot's container first notifies the NavItemListener and then marks the icon selected. The
 * show and hide methods toggle the badge and the icon.
 */
package com.telratra.app.yiban.newyiban.nav;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.stepcount.util.ScreenUtil;
import com.telratra.app.yiban.bean.NavItemBean;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

public abstract class BaseNavItemView extends RelativeLayout {


    @BindView(R.id.iv_nav_item)
    ImageView ivNavItem;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_nav_item)
    RelativeLayout llNavItem;
    @BindView(R.id.tv_red_dot)
    TextView tvRedDot;
    /**
     * Set by the subclass before initData runs; a null bean leaves the title and icon untouched.
     */
    protected NavItemBean itemBean;
    protected NavItemListener listener;

    /**
     * Receives the tapped slot and its bean; MyBottomNavigationView's wrapper or PubNavigationView
     * implements it.
     */
    public interface NavItemListener {
        void onClick(BaseNavItemView itemView, NavItemBean bean);
    }

    public BaseNavItemView(Context context) {
        this(context, null);
    }

    public BaseNavItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNavItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and binding run on every constructor path, so the bound fields exist before a
        // subclass sets itemBean.
        initView(context);
    }

    protected void initData(Context context) {
        if (itemBean == null) {
            return;
        }
        tvName.setText(itemBean.getTitle());
        initImageSelector(context);

    }

    private void initImageSelector(Context context) {
        // The url is either an http string or a boxed mipmap id. A numeric id's text never starts
        // with "http", so it falls to the drawable branch, where the casts to Integer expect that
        // type.
        if (itemBean.getUrl().toString().toLowerCase().startsWith("http")) {
            GlideHelper.displayImageFromUrl(context, itemBean.getUrl(), ivNavItem);
        } else {
            StateListDrawable mDrawable = new StateListDrawable();
            // The selected drawable shows once selection reaches the icon, either from onClick or
            // from the parent item's setSelected, which a ViewGroup passes down to its children.
            mDrawable.addState(new int[]{-android.R.attr.state_selected}, ContextCompat.getDrawable(context, (Integer) itemBean.getUrl()));
            mDrawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(context, (Integer) itemBean.getSelectUrl()));
            ivNavItem.setImageDrawable(mDrawable);
        }
        int width = ScreenUtil.dp2px(getContext(), itemBean.getWidth());
        int height = ScreenUtil.dp2px(getContext(), itemBean.getHeight());
        // The cast requires the icon's parent in nav_item to be a RelativeLayout.
        LayoutParams params = (LayoutParams) ivNavItem.getLayoutParams();
        params.width = width;
        params.height = height;
        // Only the item titled "发布" is lifted 5 dp off the bottom.
        if("发布".equals(itemBean.getTitle())){
            params.bottomMargin = ScreenUtil.dp2px(getContext(), 5);
        }
        LogManager.getInstance().w("99999", "width = " + width + " height= " + height);
        ivNavItem.setLayoutParams(params);
    }


    private void initView(Context context) {
        // Inflating with this as root returns this view, so binding it fills this object's own
        // fields.
        View view = inflate(context, R.layout.nav_item, this);
        ButterKnife.bind(view);
    }

    public void showRedDot(){
        tvRedDot.setVisibility(VISIBLE);
    }

    public void hideRedDot(){
        tvRedDot.setVisibility(GONE);
    }

    public void hideNavIcon(){
        // GONE drops the icon from layout, while inVisibleNavIcon hides it but keeps its space.
        ivNavItem.setVisibility(GONE);
    }

    public void inVisibleNavIcon(){
        ivNavItem.setVisibility(INVISIBLE);
    }

    public NavItemBean getItemBean() {
        return itemBean;
    }

    /**
     * The listener runs before the icon is marked selected, so whatever selection the listener
     * changes, this icon ends up selected.
     */
    @OnClick(R.id.ll_nav_item)
    public void onClick() {
        if (listener != null) {
            listener.onClick(this, itemBean);
        }
        ivNavItem.setSelected(true);
    }
}
