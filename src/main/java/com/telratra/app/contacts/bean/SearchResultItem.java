/*
 * Holds one row of the search results, whose type picks the row layout.
 */
package com.telratra.app.contacts.bean;

/**
 * 搜索结果列表的一行; its type is the row's view type.
 */
public class SearchResultItem {
    private int type;

    public int getType() {
        return type;
    }
}
