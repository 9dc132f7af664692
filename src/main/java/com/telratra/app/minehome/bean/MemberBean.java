/*
 * Member row data: the small avatar url pic_s and realName, both strings that may be null.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * A group member row: small avatar and real name.
 */
public class MemberBean implements Serializable {
    private String pic_s;
    private String realName;

    public String getPic_s() {
        return pic_s;
    }

    public String getRealName() {
        return realName;
    }
}
