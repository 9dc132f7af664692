/*
 * Adds only the two standard constructors to YibanRefreshLayout; the AttributeSet one is the
 * constructor used when inflating from XML.
 */
package com.telratra.app.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.yiban.refresh.YibanRefreshLayout;

/**
 * 首页的下拉刷新布局（带本应用的刷新头部），上拉加载由外层滚动布局按位置开关。
 */
public class YibanRefreshHomeLayout extends YibanRefreshLayout {

    public YibanRefreshHomeLayout(Context context) {
        super(context);
    }

    public YibanRefreshHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
