/*
 * Immutable holder pairing a list position with a resource id; both values are fixed at
 * construction.
 */
package com.telratra.app.mm.bean;

public class TextEditInfoBean {
    private final int position;
    private final int resId;

    public TextEditInfoBean(int position, int resId) {
        this.position = position;
        this.resId = resId;
    }

    public int getPosition() {
        return position;
    }

    public int getResId() {
        return resId;
    }
}
