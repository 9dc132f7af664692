/*
 * One category of publishable areas: an int type id, its name and its SelectAreaItemBean list. The
 * list is null when absent.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可发布的区域分类：分类 id、名称与其下的区域。
 */
public class SelectAreaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orgTypeId;
    private String orgTypeName;
    private List<SelectAreaItemBean> list;

    public int getOrgTypeId() {
        return orgTypeId;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public List<SelectAreaItemBean> getList() {
        return list;
    }
}
