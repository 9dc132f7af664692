/*
 * Wraps NestedScrollView so callers get only the vertical offset, through a narrower listener. At
 * construction the view registers itself as its own scroll listener and forwards each event to the
 * listener set with setListener.
 */
package com.telratra.app.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class CustomNestScrollView extends NestedScrollView {
    private OnScrollChangeListener listener;

    public CustomNestScrollView(Context context) {
        this(context, null);
    }

    public CustomNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast selects NestedScrollView's listener type over the nested interface of the same
        // name. Any later call to setOnScrollChangeListener replaces this forwarding.
        setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChange);

    }

    public void setListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll events are dropped while no listener is set.
        if (listener == null)
            return;
        listener.onScrollChange(v, scrollY);
    }

    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollView v, int scrollY);
    }
}
