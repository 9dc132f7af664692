/*
 * Holds the contacts home reply, whose only content is the school shown at the top of the list.
 */
package com.telratra.app.contacts.bean;

import java.io.Serializable;

/**
 * 通讯录首页: the school row shown at the top of the contacts list.
 */
public class ContactHomeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private SchoolBean school;

    public SchoolBean getSchool() {
        return school;
    }
}
