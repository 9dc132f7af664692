/*
 * Generic row wrapper for search results; itemType tells the list which row to use and how data
 * should be cast.
 */
package com.telratra.app.square.bean;

/**
 * 搜索结果条目：类型 1 应用（ListItemBean），5 专题（TopicListBean）。
 */
public class AppSearchItem<T> {

    private int itemType;
    private T data;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
