/*
 * Generic holder for one row's data. Unlike the beans it is not Serializable, so it cannot go into
 * an Intent as a Serializable extra.
 */
package com.telratra.app.login.bean;

/**
 * 统一身份认证学校列表的一行, data 为 UISSchoolItemBean
 */
public class UISSchoolItem<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
