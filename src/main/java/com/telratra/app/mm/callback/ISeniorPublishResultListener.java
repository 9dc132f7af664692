/*
 * Receives results for both requests: an uploaded image, an upload failure or an empty result, and
 * a success message or a failure for the final publish.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.settings.message.bean.UploadImageBean;

public interface ISeniorPublishResultListener {
    void showPublishImageSuccess(UploadImageBean result);
    void showPublishFailure(int error, String msg);

    void showPublishEmptyResult();

    void showFinallyPublishSuccess(String msg);

    void showFinallyPublishFailure(int error, String msg);
}
