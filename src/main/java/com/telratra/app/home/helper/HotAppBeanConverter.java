/*
 * Copies the six fields a HotAppBean shares with App3 and AppsBean (app id, type, hyaline flag,
 * icon, name and url) into a new object of either type, so one home hot-app item can be passed to
 * code that expects either class.
 */
package com.telratra.app.home.helper;

import com.telratra.app.bean.AppsBean;
import com.telratra.app.entity.App3;
import com.telratra.app.home.bean.HotAppBean;

public class HotAppBeanConverter {

    /**
     * Builds a fresh App3 on each call and only reads the source item.
     */
    public static App3 app3(HotAppBean item) {
        App3 app3 = new App3();
        app3.setApp_id(item.getApp_id());
        app3.setApp_type(item.getApp_type());
        app3.setHyaline(item.isHyaline());
        app3.setIcon(item.getIcon());
        app3.setName(item.getName());
        app3.setUrl(item.getUrl());
        return app3;
    }

    public static AppsBean appsBean(HotAppBean item) {
        AppsBean appsBean = new AppsBean();
        appsBean.setApp_id(item.getApp_id());
        appsBean.setApp_type(item.getApp_type());
        appsBean.setHyaline(item.isHyaline());
        appsBean.setIcon(item.getIcon());
        appsBean.setName(item.getName());
        appsBean.setUrl(item.getUrl());
        return appsBean;
    }
}
