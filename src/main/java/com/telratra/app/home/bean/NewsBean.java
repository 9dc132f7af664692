/*
 * Serializable news section of the home data: the TabBean tabs, each with its own api url, and the
 * ListBean already loaded for the selected tab.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页动态: its tabs and the first list of the selected tab.
 */
public class NewsBean implements Serializable {
    private List<TabBean> tabs;
    private ListBean list;

    public List<TabBean> getTabs() {
        return tabs;
    }

    public ListBean getList() {
        return list;
    }
}
