/*
 * Wraps either a member or a letter header as a row of the organisation member list.
 */
package com.telratra.app.contacts.bean;

/**
 * 组织成员列表的一行: itemType 1 holds a MemberItemBean, 4 a first-letter header (String).
 */
public class OrgMemberItem {
    /**
     * Not tied to data: callers must set it to match the setData overload they use, or the row is
     * cast to the wrong type.
     */
    private int itemType;
    private Object data;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(MemberItemBean data) {
        this.data = data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
