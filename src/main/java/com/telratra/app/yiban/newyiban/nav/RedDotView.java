package com.telratra.app.yiban.newyiban.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.app.R;

/**
 * TextView that always uses drawable_red_dot as its background, set on every constructor path.
 * Visibility is left to the caller; displayText puts a count on the dot.
 */
public class RedDotView extends TextView {


    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDotView(context);
    }

    private void initDotView(Context context) {
        setBackgroundResource(R.drawable.drawable_red_dot);
    }

    /**
     * Shows text (an unread count) on the dot.
     */
    public void displayText(String text) {
        setText(text);
    }

}
