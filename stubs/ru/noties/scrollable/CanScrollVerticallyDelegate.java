// Stand-in for noties scrollable (not served by any registry): tells the layout whether its
// scrolling content can still scroll in a direction (negative = up, positive = down).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
