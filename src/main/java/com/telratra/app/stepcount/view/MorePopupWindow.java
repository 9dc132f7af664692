/*
 * Builds a small vertical menu popup in code: two text rows, black on white, each with a fixed id
 * and each sending clicks to the listener passed in. The listener tells the rows apart by view id,
 * R.id.tv_setting or R.id.tv_question, so the two ids must stay distinct. The popup itself does
 * not close when a row is clicked.
 */
package com.telratra.app.stepcount.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.app.R;

/**
 * The step screen's "more" menu: 运动设置 (R.id.tv_setting) and 常见问题 (R.id.tv_question); both
 * rows report to the given click listener.
 */
public class MorePopupWindow extends PopupWindow {

    public MorePopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(createItem(activity, R.id.tv_setting, "运动设置", listener));
        content.addView(createItem(activity, R.id.tv_question, "常见问题", listener));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside the popup or the back key
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private static TextView createItem(Activity activity, int id, String text, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Padding is 12 dp converted with the screen density; rows get twice that on the left and
        // right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(listener);
        return item;
    }
}
