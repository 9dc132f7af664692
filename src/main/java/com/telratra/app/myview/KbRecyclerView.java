/*
 * Abstract base for keyboard recycler views that holds the shared height, spacing and the item
 * values marking special keys; it adds no behavior to BaseRecyclerView.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telratra.app.base.BaseRecyclerView;

/**
 * @description: 自定义键盘ReclerView的基类
 */
public abstract class KbRecyclerView  extends BaseRecyclerView{
    // 键盘高度
    protected static final int KB_HEIGHT = 250;
    // 间距
    protected static final int ITEM_SPACE = 20;
    /**
     * Special keys use negative numbers written as strings, one distinct value per key.
     */
    public static final String ITEM_DELETE = "-1";
    public static final String ITEM_OK = "-2";
    public static final String ITEM_UPPER = "-3";
    public static final String ITEM_YIBAN = "-4";
    public static final String ITEM_KB_UP = "-5";

    public KbRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public KbRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
