/*
 * Declares one callback that takes a page number and a page size.
 */
package com.telratra.app.minehome.callback;

public interface IThinAppCallback {
    void requestUserApps(int page, int size);
}
