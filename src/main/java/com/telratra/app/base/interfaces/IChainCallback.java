/*
 * Callback with one no-argument method, onDone, for signalling that something has finished.
 */
package com.telratra.app.base.interfaces;

public interface IChainCallback {
    void onDone();
}
