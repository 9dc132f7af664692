/*
 * One page of online-service apps: a havenext flag and the ApplicationsBean list. hasNext turns
 * the flag into a boolean.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的应用 线上服务data
 */

public class UserAppBean implements Serializable {
    private static final long serialVersionUID = 2425884703602059952L;

    private String havenext;
    private List<ApplicationsBean> app_list;

    public String getHavenext() {
        return havenext;
    }

    public void setHavenext(String havenext) {
        this.havenext = havenext;
    }

    public List<ApplicationsBean> getApp_list() {
        return app_list;
    }

    public void setApp_list(List<ApplicationsBean> app_list) {
        this.app_list = app_list;
    }

    public boolean hasNext() {
        // Returns true only for exactly "1", so null or "0" give false.
        return "1".equals(havenext);
    }
}
