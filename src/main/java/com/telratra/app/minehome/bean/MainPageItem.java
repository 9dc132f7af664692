/*
 * Base row model: an int view type that the adapter switches on, plus generic data. The subclasses
 * shown fix T to Object and add fields of their own.
 */
package com.telratra.app.minehome.bean;

/**
 * One row of a home page list: its view type (MainPageItemType) and the data it shows.
 */
public class MainPageItem<T> {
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
