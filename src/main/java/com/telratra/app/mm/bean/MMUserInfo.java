/*
 * Editor-side profile fields, all strings, age included, so any numeric handling is left to
 * callers. Each getter returns the raw value, which may be null.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 易瞄用户资料。
 */
public class MMUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String nickName;
    private String avatar;
    private String sex;
    private String age;
    private String provinceName;
    private String constellation;
    private String schoolName;
    private String groupName;
    private String className;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getClassName() {
        return className;
    }
}
