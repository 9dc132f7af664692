/*
 * One area row. selected is the only field with a setter, so the selection can change while orgId
 * and name stay as parsed; it starts false unless the response sets it.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 一个可发布区域（组织）：组织 id、名称，以及在选择页中是否选中。
 */
public class SelectAreaItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int orgId;
    private String name;
    private boolean selected;

    public int getOrgId() {
        return orgId;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
