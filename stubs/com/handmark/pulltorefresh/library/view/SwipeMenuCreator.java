// Stand-in for handmark pull-to-refresh's swipe-menu list (not served by any registry): builds one
// menu per row, in row order.
package com.handmark.pulltorefresh.library.view;

import java.util.List;

public interface SwipeMenuCreator {

    List<SwipeMenu> create();
}
