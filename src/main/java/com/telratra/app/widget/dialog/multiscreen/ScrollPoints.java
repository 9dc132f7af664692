/*
 * Draws one dot per screen of a ScrollLayout and colours the dot at the given index differently
 * from the rest. As a SelectPoint, it receives changeSelectedPoint calls whenever the layout snaps
 * to a new screen.
 */
package com.telratra.app.widget.dialog.multiscreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per screen of a ScrollLayout; the dot of the current screen is marked.
 */
public class ScrollPoints extends LinearLayout implements SelectPoint {

    public ScrollPoints(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public ScrollPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void initPoints(Context context, int count, int current) {
        removeAllViews();
        // Dots are 6 dp squares with half a dot of margin on each side. At density 2.0, that is 12
        // px dots spaced 24 px apart.
        int size = Math.round(6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View point = new View(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            addView(point, lp);
        }
        // initPoints rebuilds from scratch, so calling it after initScreen keeps the dot count
        // matched to the screen count.
        changeSelectedPoint(current);
    }

    @Override
    public void changeSelectedPoint(int postion) {
        // Each call builds a fresh oval for every dot. A position outside 0..count−1 leaves every
        // dot unmarked.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == postion ? Color.parseColor("#3399FF") : Color.LTGRAY);
            getChildAt(i).setBackground(dot);
        }
    }
}
