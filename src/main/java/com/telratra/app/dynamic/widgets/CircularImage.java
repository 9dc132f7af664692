/*
 * Adds no behaviour of its own: each constructor passes its arguments unchanged to the matching
 * constructor of the shared circular image view.
 */
package com.telratra.app.dynamic.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像：即 com.telratra.app.widget.CircularImage，供以此包名引用它的布局与代码使用。
 */
public class CircularImage extends com.telratra.app.widget.CircularImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
