// Stand-in for scwang smartrefresh 1.x (not served by any registry): the states of the pull layout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(0, false, false),
    PullDownToRefresh(1, true, false),
    PullUpToLoad(2, true, false),
    PullDownCanceled(1, false, false),
    PullUpCanceled(2, false, false),
    ReleaseToRefresh(1, true, false),
    ReleaseToLoad(2, true, false),
    RefreshReleased(1, false, true),
    LoadReleased(2, false, true),
    Refreshing(1, false, true),
    Loading(2, false, true),
    RefreshFinish(1, false, false),
    LoadFinish(2, false, false);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isDragging;
    /**
     * True while a refresh or a load-more is running (released or in progress).
     */
    public final boolean isOpening;

    RefreshState(int role, boolean dragging, boolean opening) {
        this.isHeader = role == 1;
        this.isFooter = role == 2;
        this.isDragging = dragging;
        this.isOpening = opening;
    }
}
