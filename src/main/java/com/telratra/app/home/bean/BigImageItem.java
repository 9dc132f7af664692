/*
 * Home row for a big-image news item. The width sits beside the inherited height, so a rebind can
 * size the image without measuring again.
 */
package com.telratra.app.home.bean;

/**
 * Big image news row: keeps the size computed from the loaded bitmap (height in HomePageItem), so
 * later binds reuse it.
 */
public class BigImageItem extends HomePageItem<NewsDataBean> {
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
