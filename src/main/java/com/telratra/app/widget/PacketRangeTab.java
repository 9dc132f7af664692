/*
 * Tab item for a range selector that inflates a label, an indicator view and a separator line.
 * setSSelected either shows the indicator and colours the label with the shared highlight colour,
 * or hides the indicator and greys the label. getSelectedState reports the last value set. The
 * separator keeps its layout visibility until showSeparateLine makes it visible.
 */
package com.telratra.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;

/**
 * 红包范围选择
 */
public class PacketRangeTab extends LinearLayout {
    private TextView textView;
    private View view, separateView;
    /**
     * Static, so setViewColor on any tab changes the colour that every tab's label uses the next
     * time it is selected.
     */
    private static int DEFAULT_COLOR = 0x0000FFFF;
    private boolean selected = false;

    public PacketRangeTab(Context context) {
        this(context, null);
    }

    public PacketRangeTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PacketRangeTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_packet_range_tab, this, true);
        textView = (TextView) findViewById(R.id.packet_range_tab_text_view);
        this.view = findViewById(R.id.packet_range_tab_tip_view);
        separateView = findViewById(R.id.tab_separate_line);
    }


    public void setTText(String text) {
        textView.setText(text);
    }

    public void setViewColor(int color) {
        DEFAULT_COLOR = color;
        view.setBackgroundColor(color);
        // The label turns opaque white at once, and a later setSSelected call replaces that
        // colour.
        textView.setTextColor(0xffffffff);
    }

    public void setSSelected(boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(DEFAULT_COLOR);
            view.setVisibility(View.VISIBLE);
            selected = true;
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
            // INVISIBLE keeps the indicator's space, so toggling selection does not change the
            // tab's size.
            view.setVisibility(View.INVISIBLE);
            selected = false;
        }
    }

    public boolean getSelectedState() {
        return selected;
    }

    public void showSeparateLine() {
        separateView.setVisibility(View.VISIBLE);
    }

}
