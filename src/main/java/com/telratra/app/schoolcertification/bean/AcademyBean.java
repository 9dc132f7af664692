/*
 * Serializable wrapper for the organisation list a response returns; the fixed serialVersionUID
 * keeps the stream format independent of compiler-computed ids.
 */
package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学院信息Bean
 **/
public class AcademyBean implements Serializable {

    private static final long serialVersionUID = -3016915182614736052L;

    private List<OrgBean> orgs;

    public List<OrgBean> getOrgs() {
        return orgs;
    }

    public void setOrgs(List<OrgBean> orgs) {
        this.orgs = orgs;
    }

}
