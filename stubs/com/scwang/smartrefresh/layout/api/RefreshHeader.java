// Stand-in for scwang smartrefresh 1.x (not served by any registry): the view that a pull-down reveals.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
