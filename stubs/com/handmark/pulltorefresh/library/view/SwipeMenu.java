// Stand-in for handmark pull-to-refresh's swipe-menu list (not served by any registry): the items
// that slide out of one row.
package com.handmark.pulltorefresh.library.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
