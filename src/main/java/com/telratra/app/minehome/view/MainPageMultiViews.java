/*
 * Lays views out in one horizontal row of equal fixed-width cells separated by thin vertical
 * lines. update wraps each child in a FrameLayout that centres it with 3 dp side padding and adds
 * a 1 by 15 dp divider before every cell but the first.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.utils.DensityUtil;

import java.util.List;

/**
 * 横向等宽排列子View、以竖线分隔的简单容器
 */
public class MainPageMultiViews extends LinearLayout{
    public MainPageMultiViews(Context context) {
        super(context, null, 0);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Each cell is parentWidth / childCount in integer division, e.g. 1000 / 3 = 333 px. An empty
     * list divides by zero, and a parentWidth of 0 yields zero-width cells. Children are appended
     * without clearing, so each instance expects one call.
     */
    public void update(Context context, int parentWidth, List<View> children){
        int childCount = children.size();
        int childWidth = parentWidth/childCount;

        for (int i = 0; i < childCount; i++) {
            if(i>0){
                addView(divider(context));
            }
            View childV = children.get(i);
            FrameLayout container = new FrameLayout(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            container.addView(childV, params);
            container.setPadding(DensityUtil.dp2px(3),0,DensityUtil.dp2px(3),0);
            LinearLayout.LayoutParams p = new LayoutParams(childWidth, LayoutParams.WRAP_CONTENT);
            addView(container, p);
        }
    }

    private View divider(Context context) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(getResources().getColor(R.color.color_80ffffff));
        // The divider is 1 dp wide and 15 dp tall and centred vertically in the row, so it does
        // not stretch with taller cells.
        LayoutParams params = new LayoutParams(DensityUtil.dp2px(1), DensityUtil.dp2px(15));
        params.gravity = Gravity.CENTER_VERTICAL;
        dividerView.setLayoutParams(params);
        return dividerView;
    }
}
