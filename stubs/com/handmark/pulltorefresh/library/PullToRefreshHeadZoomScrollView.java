// Stand-in for handmark pull-to-refresh (not served by any registry): the pull layout around a
// HeadZoomScrollView; the layout's XML child goes into the scroll view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.view.HeadZoomScrollView;

public class PullToRefreshHeadZoomScrollView extends PullToRefreshBase<HeadZoomScrollView> {

    public PullToRefreshHeadZoomScrollView(Context context) {
        super(context);
    }

    public PullToRefreshHeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeadZoomScrollView createRefreshableView(Context context, AttributeSet attrs) {
        HeadZoomScrollView sv = new HeadZoomScrollView(context, attrs);
        sv.setId(android.R.id.list);
        return sv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
