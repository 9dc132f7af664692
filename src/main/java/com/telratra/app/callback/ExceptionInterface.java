/*
 * Declares two no-argument void callbacks, hideNoCentent and hasContent, for implementers.
 */
package com.telratra.app.callback;

public interface ExceptionInterface {
    public void hideNoCentent();

    public void hasContent();

}
