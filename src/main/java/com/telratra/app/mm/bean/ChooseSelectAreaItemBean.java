/*
 * Immutable, serializable record that pairs an organisation type id and name with the area chosen
 * under it; all three values are fixed at construction. FinallyPublishBean reads the area's org id
 * through getSelectArea when it builds channels.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

public class ChooseSelectAreaItemBean implements Serializable {

    private static final long serialVersionUID = 7217233058028699852L;

    private final int orgTypeId;

    private final String orgTypeName;

    private final SelectAreaItemBean selectArea;

    public ChooseSelectAreaItemBean(int orgTypeId, String orgTypeName, SelectAreaItemBean selectArea) {
        this.orgTypeId = orgTypeId;
        this.orgTypeName = orgTypeName;
        this.selectArea = selectArea;
    }

    public int getOrgTypeId() {
        return orgTypeId;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public SelectAreaItemBean getSelectArea() {
        return selectArea;
    }
}
