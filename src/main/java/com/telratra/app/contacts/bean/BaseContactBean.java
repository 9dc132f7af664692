/*
 * Base row for the contacts list. Its view type tells the adapter which row layout to use.
 */
package com.telratra.app.contacts.bean;

import java.io.Serializable;

/**
 * 通讯录列表的一行; viewType picks the row layout in ContactNewAdapter
 * (1 联系人, 2 学校, 3 空, 4 字母).
 */
public class BaseContactBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The value set here is ignored by FirstLetterBean and MutualFollowBean, which override
     * getViewType with fixed numbers.
     */
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
