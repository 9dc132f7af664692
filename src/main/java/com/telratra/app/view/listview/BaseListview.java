/*
 * ListView subclass that adds no behaviour; its three constructors forward to ListView's matching
 * ones, so it can be built in code or inflated from layouts.
 */
package com.telratra.app.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BaseListview extends ListView {

    public BaseListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListview(Context context) {
        super(context);
    }
}
