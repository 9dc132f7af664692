/*
 * Holds one hit from the friend search: the matched user's id and display name.
 */
package com.telratra.app.contacts.bean;

import java.io.Serializable;

/**
 * 好友查找的结果: a mutual follow matching the search word.
 */
public class ContactSearchBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
