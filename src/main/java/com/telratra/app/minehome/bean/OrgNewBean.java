/*
 * Wraps a single ListBean, so one page of news and its pagination arrive as one object.
 */
package com.telratra.app.minehome.bean;

import com.telratra.app.home.bean.ListBean;

import java.io.Serializable;

/**
 * A page of a school's news (api/v4/orgs/{orgId}/news): the news list with its pagination.
 */
public class OrgNewBean implements Serializable {
    private ListBean list;

    public ListBean getList() {
        return list;
    }
}
