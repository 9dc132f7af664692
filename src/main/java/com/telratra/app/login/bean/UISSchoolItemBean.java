/*
 * Read-only description of a school that offers unified identity login. The display name, icon
 * address and login address all arrive as strings from the server.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 统一身份认证登录的一所学校
 */
public class UISSchoolItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 学校名
     */
    private String name;

    /**
     * 学校图标地址
     */
    private String icon;

    /**
     * 学校统一身份认证登录地址
     */
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
