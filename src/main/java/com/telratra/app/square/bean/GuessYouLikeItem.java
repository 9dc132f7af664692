/*
 * Generic row wrapper for the guess-you-like list; itemType decides how data is cast when the row
 * is bound.
 */
package com.telratra.app.square.bean;

/**
 * 猜您喜欢列表条目：类型 1 应用行（ListItemBean），2 标题行。
 */
public class GuessYouLikeItem<T> {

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
