/*
 * Callback that is told when a PublishSingleImage view is added or removed.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.view.PublishSingleImage;

public interface IAddImageCallback {
    void addImage(PublishSingleImage view);
    void removeImage(PublishSingleImage view);
}
