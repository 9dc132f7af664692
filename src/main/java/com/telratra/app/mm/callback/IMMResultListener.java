/*
 * Receives a list result as a JSON object on success, or an error code and message on failure.
 */
package com.telratra.app.mm.callback;

import org.json.JSONObject;

public interface IMMResultListener {
    void showMMItemListSuccess(JSONObject content);

    void showMMItemListFailure(int error, String msg);
}
