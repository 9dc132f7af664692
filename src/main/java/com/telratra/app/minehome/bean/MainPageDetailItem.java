/*
 * Row model for the header block of a home page. On top of the generic item it holds a view
 * reference, a redraw flag and a ThinApp list, each through a plain getter/setter pair.
 */
package com.telratra.app.minehome.bean;

import android.view.View;

import com.telratra.app.db.entity.ThinApp;

import java.util.List;

/**
 * The detail row at the top of a home page. Its data is the page's bean (PersonalMainPageBean,
 * OrgMainPageBean or UnionMainPageBean); the detail view is cached here and redrawn on the next bind
 * when forceUpdate is set.
 */
public class MainPageDetailItem extends MainPageItem<Object> {
    private View view;
    private boolean forceUpdate;
    private List<ThinApp> thinApps;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Nothing here resets the flag after a redraw, so whoever redraws on it must set it back to
     * false, or every later bind redraws too.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public List<ThinApp> getThinApps() {
        return thinApps;
    }

    public void setThinApps(List<ThinApp> thinApps) {
        this.thinApps = thinApps;
    }
}
