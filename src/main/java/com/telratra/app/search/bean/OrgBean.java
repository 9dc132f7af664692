/*
 * Adds an avatar string and a numeric type to SearchBean; unset, avatar is null and type is 0.
 */
package com.telratra.app.search.bean;

/**
 * An organisation found by the org search; type picks the default avatar when avatar is empty.
 */
public class OrgBean extends SearchBean {
    private static final long serialVersionUID = 1L;
    private String avatar;
    private int type;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
