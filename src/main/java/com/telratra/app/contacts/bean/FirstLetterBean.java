/*
 * Builds the letter header row that splits the contacts list into alphabetic groups.
 */
package com.telratra.app.contacts.bean;

/**
 * 通讯录字母分组的标题行.
 */
public class FirstLetterBean extends BaseContactBean {
    private static final long serialVersionUID = 1L;

    private String name;

    public FirstLetterBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Always 4, whatever setViewType was given, so a header is drawn with the header layout.
     */
    @Override
    public int getViewType() {
        return 4;
    }
}
