/*
 * Concrete nav slot, created through the static initData factory, which stores the bean and
 * listener and then fills the view.
 */
package com.telratra.app.yiban.newyiban.nav;

import android.content.Context;

import com.telratra.app.yiban.bean.NavItemBean;

public class NavItemView extends BaseNavItemView {

    private NavItemView(Context context) {
        super(context);
    }

    private NavItemView(Context context, NavItemBean bean, NavItemListener listener) {
        this(context);
        // Lets children draw beyond this view's bounds.
        setClipChildren(false);
        itemBean = bean;
        initData(context);
        // The listener is set after initData, which reads only itemBean.
        this.listener = listener;
    }

    public static BaseNavItemView initData(Context context, NavItemBean bean, NavItemListener listener) {

        return new NavItemView(context, bean, listener);
    }
}
