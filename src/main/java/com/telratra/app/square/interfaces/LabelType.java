/*
 * Maps an int label type to an Android color resource id, not a color value. SparseArray.get
 * returns null for unlisted keys, which is how callers tell that they should use the default.
 */
package com.telratra.app.square.interfaces;

import android.util.SparseArray;

/**
 * 应用标签类型：标签类型值 -> 标签背景。未列出的类型由调用方使用默认背景。
 */
public final class LabelType {

    public static final SparseArray<Integer> BG = new SparseArray<>();

    static {
        BG.put(1, android.R.color.holo_blue_dark);
        BG.put(2, android.R.color.holo_green_dark);
        BG.put(3, android.R.color.holo_orange_dark);
        BG.put(4, android.R.color.holo_purple);
        BG.put(5, android.R.color.holo_red_dark);
    }

    /**
     * No instances; only the static table is used.
     */
    private LabelType() {
    }
}
