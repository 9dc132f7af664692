/*
 * Class card data: the picture url, the class name, and a ClassUserInfoBean whose name is the
 * person shown on the card.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * A class of an organisation: picture, name and its user info.
 */
public class OrganizationClassBean implements Serializable {
    private String img;
    private String name;
    private ClassUserInfoBean userInfo;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public ClassUserInfoBean getUserInfo() {
        return userInfo;
    }
}
