/*
 * A tab view that inflates its own layout, a text label above an indicator line. Selecting it
 * shows the line and switches the label between two theme colours.
 */
package com.telratra.app.index.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

public class ListTabWidget extends LinearLayout {
    private TextView textView;
    private View renderLine;

    public ListTabWidget(Context context) {
        this(context, null);
    }

    public ListTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both shorter constructors chain to this one, so whichever constructor creates the view,
        // initView runs once and fills the two child fields.
        initView(context);
    }

    private void initView(Context context) {
        // Attaching the inflated layout to this view makes its children children of this
        // LinearLayout, so the findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.list_tab_layout, this, true);

        textView = (TextView) findViewById(R.id.list_tab_text);
        renderLine = findViewById(R.id.render_line);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        if (true == selected) {
            renderLine.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.aggr_switch_check));
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the label does not shift when
            // selection changes.
            renderLine.setVisibility(View.INVISIBLE);
            textView.setTextColor(getResources().getColor(R.color.aggr_switch_no_check));
        }
    }
}
