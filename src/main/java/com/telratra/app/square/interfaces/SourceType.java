/*
 * Maps the int source channel to a color resource id; channels other than 1 and 2 get null from
 * get().
 */
package com.telratra.app.square.interfaces;

import android.util.SparseArray;

/**
 * 应用来源渠道：1 开放平台，2 快搭平台 -> 渠道标签背景。未列出的渠道由调用方使用默认背景。
 */
public final class SourceType {

    public static final SparseArray<Integer> BG = new SparseArray<>();

    static {
        BG.put(1, android.R.color.holo_blue_light);
        BG.put(2, android.R.color.holo_green_light);
    }

    private SourceType() {
    }
}
