/*
 * Holds one organisation as listed to the user: its id, name, type code, picture and whether it is
 * a union organisation.
 */
package com.telratra.app.contacts.bean;

import com.telratra.app.schoolcertification.bean.PicBean;

import java.io.Serializable;

/**
 * 一个组织/机构.
 */
public class OrgItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * A type code passed through as received; no value is interpreted here.
     */
    private int orgType;
    private PicBean pic;
    /** 是否联合组织 */
    private boolean unionOrg;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrgType() {
        return orgType;
    }

    public PicBean getPic() {
        return pic;
    }

    public boolean isUnionOrg() {
        return unionOrg;
    }
}
