/*
 * Thin subclass of the androidx FragmentTabHost that only passes its two constructors through, so
 * layouts can name this class in place of the parent.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * Tab host whose tabs show fragments (the light-app store's bottom tabs).
 */
@SuppressWarnings("deprecation")
public class MyFragmentTabHost extends FragmentTabHost {

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
