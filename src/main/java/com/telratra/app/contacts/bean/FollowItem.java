/*
 * Wraps one person as a row of the follow management list.
 */
package com.telratra.app.contacts.bean;

/**
 * 关注管理列表的一行 (一个人).
 */
public class FollowItem {
    /**
     * Typed Object, but the only setter takes a MemberItemBean, so readers cast back to it.
     */
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(MemberItemBean data) {
        this.data = data;
    }
}
