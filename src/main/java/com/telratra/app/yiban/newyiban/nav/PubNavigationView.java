/*
 * Frame holding a MyBottomNavigationView bar plus a separate publish icon laid over the bar's
 * third slot. initPubNavigationViewData must run after inflation. It builds five NavItemBeans and
 * hands them to the bar with this view as the click listener. It then sizes and places the overlay
 * and makes the bar's own publish icon invisible. Taps on bar items move the selection here and
 * report the item's nav name; a tap on the overlay reports NAV_PUB.
 */
package com.telratra.app.yiban.newyiban.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.StringDef;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.stepcount.util.ScreenUtil;
import com.telratra.app.yiban.bean.NavItemBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PubNavigationView extends FrameLayout implements BaseNavItemView.NavItemListener {
    /**
     * Same names and values as MyBottomNavigationView's constants, used both as mipmap names and
     * as the nav names reported to the listener.
     */
    public static final String NAV_YIBAN = "nav_yiban";
    public static final String NAV_MESS = "nav_mess";
    public static final String NAV_PUB = "nav_pub";
    public static final String NAV_MM = "nav_mm";
    public static final String NAV_MY = "nav_my";
    public static final String NAV_YIBAN_SELECT = "nav_yiban_select";
    public static final String NAV_MESS_SELECT = "nav_mess_select";
    public static final String NAV_PUB_SELECT = "nav_pub_select";
    public static final String NAV_MM_SELECT = "nav_mm_select";
    public static final String NAV_MY_SELECT = "nav_my_select";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({NAV_YIBAN, NAV_MESS, NAV_PUB, NAV_MM, NAV_MY, NAV_YIBAN_SELECT, NAV_MESS_SELECT, NAV_PUB_SELECT,
            NAV_MM_SELECT, NAV_MY_SELECT})
    public @interface NavMode {

    }

    @BindView(R.id.nnv_navigation_view)
    MyBottomNavigationView nnvNavigationView;
    @BindView(R.id.iv_pub_icon)
    ImageView ivPubIcon;
    private Context mContext;
    /**
     * Filled by initData; its size, five, is the divisor that sets the overlay's width and offset.
     */
    List<NavItemBean> list = new ArrayList<>();
    private PubItemListener listener;

    public interface PubItemListener {
        void onClick(@NavMode String navMode);
    }

    public PubNavigationView(Context context) {
        this(context, null);
    }

    public PubNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PubNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPubNavigationView(context);
    }

    private void initPubNavigationView(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.pub_nav_view, this);
        ButterKnife.bind(view);
    }


    private void initData() {
        // Non-publish items use the bean constructor without width and height, while the publish
        // item asks for 188 by 188.
        list.add(new NavItemBean(NAV_YIBAN, getResourceId(NAV_YIBAN), "易班", getResourceId(NAV_YIBAN_SELECT)));
        list.add(new NavItemBean(NAV_MESS, getResourceId(NAV_MESS), "消息", getResourceId(NAV_MESS_SELECT)));
        list.add(new NavItemBean(NAV_PUB, getResourceId(NAV_PUB), "发布", getResourceId(NAV_PUB), 188, 188));
        list.add(new NavItemBean(NAV_MM, getResourceId(NAV_MM), "瞄瞄", getResourceId(NAV_MM_SELECT)));
        list.add(new NavItemBean(NAV_MY, getResourceId(NAV_MY), "我的", getResourceId(NAV_MY_SELECT)));
    }

    public Object getResourceId(@NavMode String name) {
        return getResources().getIdentifier(name, "mipmap", mContext.getPackageName());
    }

    public void initPubNavigationViewData(PubItemListener listener) {
        this.listener = listener;
        initData();
        // Passing this makes onClick below handle item taps, not the bar's own wrapper, so the
        // bar's NavItemClickListener is unused on this path.
        nnvNavigationView.initNavView(list, this);
        // The publish icon covers the bar's third slot and keeps its 60 dp layout height.
        initPubPosition(2, 60);
    }

    private void initPubPosition(int position, int height) {
        // The cast requires ivPubIcon's parent in pub_nav_view to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPubIcon.getLayoutParams();
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        int dp2px = ScreenUtil.dp2px(mContext, height);
        // The overlay takes one slot's width and is shifted right by position slots; a 1080 px
        // screen with five items gives a 216 px width and a 432 px left margin at position 2.
        params.width = (int) (screenWidth * 1f / list.size());
        params.height = dp2px;
        params.leftMargin = (int) (position * (screenWidth * 1f / list.size()));
        ivPubIcon.setLayoutParams(params);
        // Only the bar's publish icon is hidden, with its space kept, so the overlay is the
        // publish image that shows.
        inVisibleNavIcon(NAV_PUB);

    }

    public void showRedDot(@NavMode String navName) {
        // The null check covers calls after unbind, which clears this field.
        if (nnvNavigationView != null) {
            nnvNavigationView.showRedDot(navName);
        }
    }

    public void hideRedDot(@NavMode String navName) {
        if (nnvNavigationView != null) {
            nnvNavigationView.hideRedDot(navName);
        }
    }

    public void hideNavIcon(@NavMode String navName) {
        if (nnvNavigationView != null) {
            nnvNavigationView.hideNavIcon(navName);
        }
    }

    public void inVisibleNavIcon(@NavMode String navName) {
        if (nnvNavigationView != null) {
            nnvNavigationView.inVisibleNavIcon(navName);
        }
    }

    @Override
    public void onClick(BaseNavItemView itemView, NavItemBean bean) {
        // Taps on the current item are ignored entirely, so the listener hears only of changes.
        if (itemView.equals(nnvNavigationView.getCurrentItemView())) {
            return;
        }
        // Relies on the bar already having a current item, which initNavView sets to the first.
        nnvNavigationView.getCurrentItemView().setSelected(false);
        itemView.setSelected(true);
        nnvNavigationView.setCurrentItemView(itemView);
        if (listener != null) {
            listener.onClick(bean.getNavName());
        }
    }

    /**
     * Overlay taps report NAV_PUB without touching the bar's selection.
     */
    @OnClick(R.id.iv_pub_icon)
    public void onClick() {
        if (listener != null) {
            listener.onClick(NAV_PUB);
        }
    }
}
