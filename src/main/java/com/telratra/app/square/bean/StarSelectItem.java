package com.telratra.app.square.bean;

/**
 * 精选页列表条目：类型 1 应用行（ListItemBean），2 分组标题（String），3 轮播图（List<StarSelectBannerBean>）。
 */
public class StarSelectItem<T> {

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
