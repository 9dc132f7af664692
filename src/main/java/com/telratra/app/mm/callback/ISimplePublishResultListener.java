/*
 * Receives the publish result as a JSON object, a failure code and message, or an empty-result
 * signal.
 */
package com.telratra.app.mm.callback;

import org.json.JSONObject;

public interface ISimplePublishResultListener {
    void showPublishSuccess(JSONObject result);

    void showPublishFailure(int error, String msg);

    void showPublishEmptyResult();
}
