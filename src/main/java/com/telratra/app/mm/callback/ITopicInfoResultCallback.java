/*
 * Receives topic results: the list as JSON, an empty-list signal, or one TopicInfoBean, with
 * separate failure methods, showFailure and showTopicInfoFailure.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.TopicInfoBean;

import org.json.JSONObject;

public interface ITopicInfoResultCallback {
    void showTopicInfoList(JSONObject content);

    void showFailure(int error, String msg);

    void showEmptyTopicInfoList();

    void showTopicInfo(TopicInfoBean topicInfoBean);

    void showTopicInfoFailure(int error, String msg);
}
