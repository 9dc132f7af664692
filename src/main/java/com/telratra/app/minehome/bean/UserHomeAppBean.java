/*
 * Serializable app entry for a personal home page, with name, url, icon, app id, app type and
 * unique id. toThinApp copies most of these fields into a ThinApp entity.
 */
package com.telratra.app.minehome.bean;

import com.telratra.app.db.entity.ThinApp;

import java.io.Serializable;

/**
 * 个人主页的应用
 *
 */

public class UserHomeAppBean implements Serializable {
    private static final long serialVersionUID = 2682683445050225936L;

    /**
     * app_type : 1-互联应用　2-轻轻版应用
     */

    private String name;
    private String url;
    private String icon;
    private int app_id;
    /**
     * Kept as an int here, but toThinApp stores it as text; for example, 2 becomes "2".
     */
    private int app_type;
    /**
     * toThinApp does not copy this field, so the unique id is dropped in that conversion.
     */
    private String unique_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }


    public ThinApp toThinApp() {
        // A new ThinApp is built on every call and is filled from five of this bean's fields.
        ThinApp thinApp = new ThinApp();
        thinApp.setAppName(name);
        thinApp.setLinkUrl(url);
        thinApp.setPhotoUrl(icon);
        thinApp.setAppId(app_id);
        // Concatenating with an empty string turns the int into its decimal text, so an unset type
        // gives "0".
        thinApp.setType(app_type + "");
        return thinApp;
    }
}
