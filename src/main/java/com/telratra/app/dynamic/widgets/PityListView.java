/*
 * TextView that stores an ISpanClick listener and lets a PityListAdapter drive its content.
 * setAdapter only passes this view to the adapter's bindListView, and the listener is kept here
 * for whoever reads it through the getter.
 */
package com.telratra.app.dynamic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.app.dynamic.adapter.PityListAdapter;
import com.telratra.app.dynamic.spannable.ISpanClick;

public class PityListView extends TextView {

    private ISpanClick mSpanClickListener;

    public void setSpanClickListener(ISpanClick clickListener) {
        mSpanClickListener = clickListener;
    }

    public ISpanClick getSpanClickListener() {
        return mSpanClickListener;
    }

    public PityListView(Context context) {
        super(context);
    }

    public PityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter is not retained by the view, and passing null throws NullPointerException.
     */
    public void setAdapter(PityListAdapter adapter) {
        adapter.bindListView(this);
    }
}
