/*
 * Callback that reports whether GIF parsing succeeded, along with a frame index.
 */
package com.telratra.app.aim.view.gifview;

public interface GifAction {
    void parseOk(boolean parseStatus, int frameIndex);
}
