/*
 * Reports a click on an image-count item, passing its position and the clicked view.
 */
package com.telratra.app.mm.callback;

import android.view.View;

public interface IImageCountCallback {
    void onImageCountClick(int position, View view);
}
