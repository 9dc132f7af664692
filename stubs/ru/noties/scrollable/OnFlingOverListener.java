// Stand-in for noties scrollable (not served by any registry): receives the rest of a fling that
// the layout could not use up because it reached its maximum scroll.
package ru.noties.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
