// Stand-in for handmark pull-to-refresh (not served by any registry): the pull layout around a
// ListView. As in the library, the list holds one header and one footer frame of its own, so item
// positions in click listeners are offset by getHeaderViewsCount().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        lv.addHeaderView(new FrameLayout(context), null, false);
        lv.addFooterView(new FrameLayout(context), null, false);
        return lv;
    }
}
