/*
 * App entry mapped from JSON by Gson. The ids are kept as strings, and getAppId and getAppType
 * parse them to ints, giving 0 on failure.
 */
package com.telratra.app.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotAppBean implements Serializable {
    private static final long serialVersionUID = 5682540930776882569L;
    private String name;
    private String icon;
    private String url;
    private boolean hyaline;
    private String app_id;
    private String app_type;
    /**
     * Gson reads and writes this field under the JSON key "unique_id".
     */
    @SerializedName("unique_id")
    private String uniqueId;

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

    public boolean isHyaline() {
        return hyaline;
    }

    public void setHyaline(boolean hyaline) {
        this.hyaline = hyaline;
    }

    public String getApp_id() {
        return app_id;
    }

    public int getAppId() {
        try {
            // Null, non-numeric or out-of-range text makes parseInt throw, and that is caught and
            // returned as 0. For example "12" gives 12 and "abc" gives 0.
            return Integer.parseInt(app_id);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public int getAppType() {
        try {
            return Integer.parseInt(app_type);
        } catch (Exception e) {
            return 0;
        }
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
