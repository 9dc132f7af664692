package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of apps inside one category row: shows all its rows, the list around it scrolls.
 */
public class LightAppCategoryItemGridView extends NoScrollGridView {

    public LightAppCategoryItemGridView(Context context) {
        super(context);
    }

    public LightAppCategoryItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightAppCategoryItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
