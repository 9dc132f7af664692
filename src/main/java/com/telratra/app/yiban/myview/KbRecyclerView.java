/*
 * Base for the keyboard grids, holding key codes and a spacing value that its subclasses share.
 */
package com.telratra.app.yiban.myview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import com.telratra.app.base.BaseRecyclerView;

public abstract class KbRecyclerView extends BaseRecyclerView {
    /**
     * Key codes in text form. Each is a distinct negative number.
     */
    public static final String ITEM_DELETE = "-1";
    public static final String ITEM_OK = "-2";
    public static final String ITEM_UPPER = "-3";
    public static final String ITEM_YIBAN = "-4";

    protected static final int KB_HEIGHT = 250;
    /**
     * Spacing that subclasses hand to GridSpacingItemDecoration.
     */
    protected static final int ITEM_SPACE = 20;

    protected GridLayoutManager gridLayoutManager;

    public KbRecyclerView(Context context) {
        this(context, null);
    }

    public KbRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
