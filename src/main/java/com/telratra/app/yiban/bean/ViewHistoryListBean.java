/*
 * The getter and setter read and replace the field "list" directly, with no copy and no null
 * check, so a caller gets null until the list is set.
 */
package com.telratra.app.yiban.bean;

import com.telratra.app.bean.AppsBean;

import java.util.List;

/**
 * The apps the user opened lately, as the view-history request returns them (field "list").
 */
public class ViewHistoryListBean {

    private List<AppsBean> list;

    public List<AppsBean> getViewHistoryAppBeans() {
        return list;
    }

    public void setViewHistoryAppBeans(List<AppsBean> list) {
        this.list = list;
    }
}
