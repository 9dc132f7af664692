/*
 * Holds the contacts home reply with its school, described by its own nested School type rather
 * than a shared school bean.
 */
package com.telratra.app.contacts.bean;

import java.io.Serializable;

/**
 * 通讯录首页数据 (same reply as ContactHomeBean), with its school.
 */
public class ContactsMainBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private School school;

    public School getSchool() {
        return school;
    }

    /**
     * Carries the school's own id and, separately, schoolOrgId, so code that needs the
     * organisation id must read schoolOrgId and not id.
     */
    public static class School implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        private String name;
        private int schoolOrgId;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSchoolOrgId() {
            return schoolOrgId;
        }
    }
}
