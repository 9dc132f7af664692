/*
 * Requests a topic list or a single topic, each described by an option map.
 */
package com.telratra.app.mm.callback;

import java.util.Map;

public interface ITopicInfoCallback {
    void getTopicInfoList(Map<String, Object> options);

    void getTopicInfo(Map<String, Object> options);
}
