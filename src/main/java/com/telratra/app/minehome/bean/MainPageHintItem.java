/*
 * Hint row with a text and an int height. No unit is set here, so whoever sets the height and
 * whoever reads it must agree on pixels or dp.
 */
package com.telratra.app.minehome.bean;

/**
 * A hint row (e.g. "没有内容可查看哟!") of the given height.
 */
public class MainPageHintItem extends MainPageItem<Object> {
    private int height;
    private String hint;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
