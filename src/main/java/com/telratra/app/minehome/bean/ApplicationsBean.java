/*
 * Read-only row data for one light app: the icon address, name and short description as strings.
 * It declares no serialVersionUID, so the JVM computes a default one.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * A light app of a user's app list: icon, name and brief.
 */
public class ApplicationsBean implements Serializable {
    private String app_icon;
    private String app_name;
    private String app_brief;

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_brief() {
        return app_brief;
    }
}
