/*
 * Receives the outcomes of video requests: a JSON list, an empty-list signal, user info, or a
 * failure with a code and message.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.MMUserInfo;

import org.json.JSONObject;

public interface IMMVideoResultListener {
    void showMMVideoItemListSuccess(JSONObject content);

    void showFailure(int error, String msg);

    void showMMVideoEmptyItemList();

    void showMMUserInfo(MMUserInfo mmUserInfo);
}
