// Stand-in for handmark pull-to-refresh (not served by any registry): hands label calls on to the
// header and/or footer rows chosen by getLoadingLayoutProxy(start, end).
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps layouts in a list, where the library keeps a set, so a layout added twice gets every call
 * twice.
 */
class LoadingLayoutProxy implements ILoadingLayout {

    private final List<LoadingLayout> mLayouts = new ArrayList<>();

    void add(LoadingLayout layout) {
        if (layout != null) {
            mLayouts.add(layout);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout l : mLayouts) {
            l.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout l : mLayouts) {
            l.setLoadingDrawable(drawable);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        for (LoadingLayout l : mLayouts) {
            l.setPullLabel(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        for (LoadingLayout l : mLayouts) {
            l.setRefreshingLabel(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        for (LoadingLayout l : mLayouts) {
            l.setReleaseLabel(releaseLabel);
        }
    }
}
