/*
 * Wraps a list of HotAppBean; the field is named list, while its accessors are named
 * getHotAppBeans and setHotAppBeans.
 */
package com.telratra.app.bean;

import com.telratra.app.home.bean.HotAppBean;

import java.util.List;

public class HotAppListBean {


    private List<HotAppBean> list;

    public List<HotAppBean> getHotAppBeans() {
        return list;
    }

    public void setHotAppBeans(List<HotAppBean> list) {
        this.list = list;
    }

}
