package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same list as CustomListView (pull-down refresh, load at the last row).
 */
public class CustomListView2 extends CustomListView {

    public CustomListView2(Context context) {
        super(context);
    }

    public CustomListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
