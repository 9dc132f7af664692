/*
 * Plain serializable holder: each field has a getter and setter and there is no other logic, so it
 * can go into an Intent extra or an object stream whole.
 */
package com.telratra.app.bean;

import java.io.Serializable;

/**
 * An app of the app list page (a hot app): name, icon, url, app id and type, and whether it
 * opens in a transparent page.
 */
public class AppsBean implements Serializable {

    /**
     * Java serialization compares this id when reading, so changing it makes copies already
     * written fail to load; renaming a field such as app_id changes the serialized form as well.
     */
    private static final long serialVersionUID = -1183520374469315560L;

    private String name;
    private String icon;
    private String url;
    private String app_id;
    private String app_type;
    /**
     * false unless set.
     */
    private boolean hyaline;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public boolean isHyaline() {
        return hyaline;
    }

    public void setHyaline(boolean hyaline) {
        this.hyaline = hyaline;
    }
}
