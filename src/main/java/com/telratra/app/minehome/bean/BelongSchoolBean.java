/*
 * One member school of a union: an int id, its name, and an AvatarBean whose m gives the picture
 * url.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * A school that belongs to a union organisation; its id opens the school's home page.
 */
public class BelongSchoolBean implements Serializable {
    private int id;
    private String name;
    private AvatarBean avatar;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AvatarBean getAvatar() {
        return avatar;
    }
}
