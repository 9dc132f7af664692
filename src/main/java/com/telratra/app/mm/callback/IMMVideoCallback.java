/*
 * Issues three requests: a video list from an option map, user info for a classify id, and a video
 * log from string options.
 */
package com.telratra.app.mm.callback;

import java.util.Map;

public interface IMMVideoCallback {
    void requestMMVideoList(Map<String, Object> options);

    void requestMMUserInfo(String classifyId);

    void requestMMVideoLog(Map<String, String> options);
}
