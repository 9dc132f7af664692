/*
 * Serializable, read-only news tab: the name shown on the tab and the api url its list is loaded
 * from.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;

/**
 * 首页动态的一个tab: its name and the api url that feeds its list.
 */
public class TabBean implements Serializable {
    private String name;
    private String apiUrl;

    public String getName() {
        return name;
    }

    public String getApiUrl() {
        return apiUrl;
    }
}
