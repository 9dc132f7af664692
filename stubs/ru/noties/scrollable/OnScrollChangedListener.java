// Stand-in for noties scrollable (not served by any registry): told of each scroll of the layout.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
