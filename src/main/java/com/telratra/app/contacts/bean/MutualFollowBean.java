/*
 * Holds one mutual follow and makes it a contact row in the contacts list.
 */
package com.telratra.app.contacts.bean;

/**
 * 互相关注的人 (通讯录联系人行).
 */
public class MutualFollowBean extends BaseContactBean {
    private static final long serialVersionUID = 1L;

    private int user_id;
    private String name;
    private String nick;

    public int getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Always 1, whatever setViewType was given, so this row uses the contact layout.
     */
    @Override
    public int getViewType() {
        return 1;
    }
}
