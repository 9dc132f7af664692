/*
 * Horizontal bottom bar that builds one NavItemView per NavItemBean, gives each the same weight,
 * and tracks which item is selected. initData fills a fixed five-item list from mipmap names. It
 * wraps the caller's listener so that selection moves before the caller hears of the click.
 * PubNavigationView instead calls initNavView directly with its own listener. The show and hide
 * methods find an item among the children by its nav name and do nothing when none matches.
 */
package com.telratra.app.yiban.newyiban.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringDef;

import com.telratra.app.stepcount.util.ScreenUtil;
import com.telratra.app.yiban.bean.NavItemBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MyBottomNavigationView extends LinearLayout {


    /**
     * Mipmap resource names that double as nav names; the _SELECT names are the selected-state
     * icons.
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


    private final Context mContext;
    /**
     * Filled by initData; a second initData call would append another five beans and another five
     * child views.
     */
    List<NavItemBean> list = new ArrayList<>();
    /**
     * The selected item: initNavView sets it to the first item, and it is replaced on each tap of
     * a different item.
     */
    private BaseNavItemView currentItemView;
    private NavItemClickListener listener;
    /**
     * Sizes in dp, converted to pixels where they are used.
     */
    private static final int defaultBottomViewHeight = 55;
    private static final int defaultBottomIconViewWidth = 30;
    private static final int defaultBottomIconViewHeight = 30;
    private static final int defaultBottomPubIconViewWidth = 67;
    private static final int defaultBottomPubIconViewHeight = 65;

    /**
     * Source-only string set that lets lint flag nav names outside these ten constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({NAV_YIBAN, NAV_MESS, NAV_PUB, NAV_MM, NAV_MY, NAV_YIBAN_SELECT, NAV_MESS_SELECT, NAV_PUB_SELECT, NAV_MM_SELECT,
            NAV_MY_SELECT})
    public @interface NavMode {
    }

    public MyBottomNavigationView(Context context) {
        this(context, null);
    }

    public MyBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * Sets the passed view's height to 55 dp; its layout params must already exist, as they do
     * once the view sits in a parent.
     */
    public void setLayoutHeight(MyBottomNavigationView nnvNavigationView) {
        ViewGroup.LayoutParams params = nnvNavigationView.getLayoutParams();
        int height = ScreenUtil.dp2px(mContext, defaultBottomViewHeight);
        params.height = height;
        nnvNavigationView.setLayoutParams(params);
    }

    public void initNavView(List<NavItemBean> list, BaseNavItemView.NavItemListener listener) {
        for (int i = 0; i < list.size(); i++) {
            NavItemBean bean = list.get(i);
            // Equal weights give every item the same width; for example, a 1080 px wide bar with
            // five items gives 216 px each.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
            params.gravity = Gravity.BOTTOM;
            // The first item becomes the current one, so the list needs at least one bean for the
            // setSelected call after the loop to have a view.
            if (i == 0) {
                currentItemView = NavItemView.initData(getContext(), bean, listener);
                addView(currentItemView, params);
            } else if (i == 2) {
                // the publish item is taller than the others
                float height = ScreenUtil.dp2px(getContext(), 87.5f);
                params.height = (int) height;
                addView(NavItemView.initData(getContext(), bean, listener), params);
            } else {
                addView(NavItemView.initData(getContext(), bean, listener), params);
            }
        }
        // Selecting the item view passes down to its icon and switches it to the selected
        // drawable.
        currentItemView.setSelected(true);
    }

    public void initData(MyBottomNavigationView nnvNavigationView, NavItemClickListener listener) {
        this.listener = listener;
        setLayoutHeight(nnvNavigationView);
        list.add(new NavItemBean(NAV_YIBAN, getResourceId(NAV_YIBAN), "易班", getResourceId(NAV_YIBAN_SELECT),defaultBottomIconViewWidth,defaultBottomIconViewHeight));
        list.add(new NavItemBean(NAV_MESS, getResourceId(NAV_MESS), "消息", getResourceId(NAV_MESS_SELECT),defaultBottomIconViewWidth,defaultBottomIconViewHeight));
        // The publish item reuses its normal icon as its selected one and gets the larger 67 by 65
        // dp size.
        list.add(new NavItemBean(NAV_PUB, getResourceId(NAV_PUB), "发布", getResourceId(NAV_PUB),defaultBottomPubIconViewWidth, defaultBottomPubIconViewHeight));
        list.add(new NavItemBean(NAV_MM, getResourceId(NAV_MM), "瞄瞄", getResourceId(NAV_MM_SELECT),defaultBottomIconViewWidth,defaultBottomIconViewHeight));
        list.add(new NavItemBean(NAV_MY, getResourceId(NAV_MY), "我的", getResourceId(NAV_MY_SELECT),defaultBottomIconViewWidth,defaultBottomIconViewHeight));
        initNavView(list, new BaseNavItemView.NavItemListener() {
            @Override
            public void onClick(BaseNavItemView itemView, NavItemBean bean) {
                // Selection changes before the caller's listener runs, so the caller already sees
                // the new current item.
                initSelectState(itemView);
                if (listener != null) {
                    listener.itemClick(itemView);
                }
            }
        });
    }

    private void initSelectState(BaseNavItemView itemView) {
        // Tapping the current item again leaves selection as it is, but the caller's listener
        // still runs.
        if (itemView.equals(currentItemView)) {
            return;
        }
        // Clearing all children, which passes down to their icons, leaves only the new item
        // selected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        currentItemView = itemView;
        itemView.setSelected(true);

    }

    /**
     * getIdentifier gives the id boxed as Integer, or 0 when no mipmap has that name;
     * BaseNavItemView reads this value as the bean's url.
     */
    public Object getResourceId(@NavMode String name) {
        return getResources().getIdentifier(name, "mipmap", getContext().getPackageName());
    }


    private BaseNavItemView findSpecialNavItemView(@NavMode String navName) {
        BaseNavItemView itemView = null;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must be a BaseNavItemView for this cast; the first child whose bean's
            // nav name matches is returned.
            itemView = (BaseNavItemView) getChildAt(i);
            NavItemBean itemBean = itemView.getItemBean();
            if (itemBean != null && navName.equals(itemBean.getNavName())) {
                return itemView;
            }
        }
        return null;
    }

    public void showRedDot(@NavMode String navName) {
        BaseNavItemView itemView = findSpecialNavItemView(navName);
        if (itemView != null) {
            itemView.showRedDot();
        }
    }

    public void hideRedDot(@NavMode String navName) {
        BaseNavItemView itemView = findSpecialNavItemView(navName);
        if (itemView != null) {
            itemView.hideRedDot();
        }
    }

    public void hideNavIcon(@NavMode String navName) {
        BaseNavItemView itemView = findSpecialNavItemView(navName);
        if (itemView != null) {
            itemView.hideNavIcon();
        }
    }

    public void inVisibleNavIcon(@NavMode String navName) {
        BaseNavItemView itemView = findSpecialNavItemView(navName);
        if (itemView != null) {
            itemView.inVisibleNavIcon();
        }
    }

    public BaseNavItemView getCurrentItemView() {
        return currentItemView;
    }

    /**
     * Only the reference changes; the caller sets the views' selection states, as
     * PubNavigationView.onClick does.
     */
    public void setCurrentItemView(BaseNavItemView currentItemView) {
        this.currentItemView = currentItemView;
    }

    public interface NavItemClickListener {
        void itemClick(BaseNavItemView itemView);
    }
}
