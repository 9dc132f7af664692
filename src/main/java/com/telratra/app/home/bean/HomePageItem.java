/*
 * Generic row holder of the home list. The adapter picks the layout by itemType and binds data.
 * view and height start as null and 0, and are set by whoever builds the row once.
 */
package com.telratra.app.home.bean;

import android.view.View;

/**
 * One row of the home list: its view type (HomePageItemType) and the data it shows. Rows whose
 * view is built once (banner, hot apps, check-in) cache it here, with its measured height.
 */
public class HomePageItem<T> {
    private int itemType;
    private T data;
    private View view;
    /**
     * Stays 0 until a caller stores the measured height.
     */
    private int height;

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

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
