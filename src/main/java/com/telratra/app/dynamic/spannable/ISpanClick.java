/*
 * Callback for a click on a text span, given an int position.
 */
package com.telratra.app.dynamic.spannable;

public interface ISpanClick {
    void onClick(int position);
}
