/*
 * Wraps one organisation as a row of the followed-organisations list.
 */
package com.telratra.app.contacts.bean;

/**
 * 关注的机构列表的一行.
 */
public class OrgFollowingItem {
    /**
     * Typed Object, but the only setter takes an OrgItemBean, so readers cast back to it.
     */
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(OrgItemBean data) {
        this.data = data;
    }
}
