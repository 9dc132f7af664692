/*
 * A horizontal scroll container with no behaviour of its own: each of its three constructors only
 * hands its arguments to the matching HorizontalScrollView constructor.
 */
package com.telratra.app.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class IndexScrollView extends HorizontalScrollView {

    public IndexScrollView(Context context) {
        super(context);

    }

    public IndexScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
