/*
 * id and name are read-only, while academy has a setter. The page marks each chosen entry as
 * college or class after loading, and academy is false until then.
 */
package com.telratra.app.schoolcertification.bean;

import java.io.Serializable;

/**
 * 学院或班级 (学校认证时选择)
 */
public class OrgBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 机构id
     */
    private int id;

    /**
     * 名称
     */
    private String name;

    /**
     * true 为学院, false 为班级 (选中时由页面设置)
     */
    private boolean academy;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAcademy() {
        return academy;
    }

    public void setAcademy(boolean academy) {
        this.academy = academy;
    }
}
