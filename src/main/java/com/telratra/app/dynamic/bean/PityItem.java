/*
 * Serializable bean that pairs an id string with a ToUser, shaped the same as FavortItem. It has
 * plain getters and setters only.
 */
package com.telratra.app.dynamic.bean;

import java.io.Serializable;

public class PityItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private ToUser user;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ToUser getUser() {
        return user;
    }

    public void setUser(ToUser user) {
        this.user = user;
    }
}
