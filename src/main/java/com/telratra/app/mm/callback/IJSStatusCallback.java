/*
 * Receives editor state events: undo and redo availability, clicks on title, viewport or body, and
 * DOM load.
 */
package com.telratra.app.mm.callback;

public interface IJSStatusCallback {

    void canUndo(boolean isUndo);

    void canRedo(boolean isRedo);

    void clickTitle();

    void clickViewPort();

    void clickBody();

    void domLoaded();
}
