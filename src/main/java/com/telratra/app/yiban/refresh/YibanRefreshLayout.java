/*
 * SmartRefreshLayout subclass that adds a YibanHeaderView as its first child in both constructors,
 * so the header comes with the layout itself.
 */
package com.telratra.app.yiban.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class YibanRefreshLayout extends SmartRefreshLayout {

    public YibanRefreshLayout(Context context) {
        super(context);
        initHeaderView(context);
    }

    public YibanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView(context);
    }

    private void initHeaderView(Context context) {
        // 加一个header view
        YibanHeaderView headerView = new YibanHeaderView(context);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Index 0 places the header before any content children added from XML or code.
        addView(headerView, 0);
    }
}
