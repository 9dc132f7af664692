// Stand-in for handmark pull-to-refresh (not served by any registry): the pull layout around a
// GridView (columns, spacing etc. come from the layout's XML attributes).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context, attrs);
        // The library gives its grid the id R.id.gridview; this stub uses android.R.id.list.
        gv.setId(android.R.id.list);
        return gv;
    }
}
