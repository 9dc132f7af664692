/*
 * Serializable wrapper holding a list of organisations in the field orgs, with a plain getter and
 * setter.
 */
package com.telratra.app.contacts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 机构列表
 */

public class OrgsFetchBean implements Serializable {
    private static final long serialVersionUID = 4561025644010424219L;
    private List<OrgItemBean> orgs ;

    public List<OrgItemBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgItemBean> orgs) {
        this.orgs = orgs;
    }
}
