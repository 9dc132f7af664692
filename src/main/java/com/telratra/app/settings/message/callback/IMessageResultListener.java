/*
 * Receives the outcomes of MessageRequest: the header list or its error, and for content either a
 * non-empty server list or, when the server gives null or an empty list, a signal to use stored
 * data. Both requests report failure through showGetMessageListFailure.
 */
package com.telratra.app.settings.message.callback;

import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.MessageBean;

import java.util.List;

public interface IMessageResultListener {

    /**
     * 获取消息列表成功
     *
     * @param messageBean
     */
    void showGetMessageListSuccess(MessageBean messageBean);

    /**
     * 获取消息列表失败
     *
     * @param errorCode
     * @param errorMsg
     */
    void showGetMessageListFailure(int errorCode, String errorMsg);

    /**
     * 获取消息内容列表成功
     *
     * @param messageContentList
     */
    void showGetMessageContentListSuccess(List<ChatItemBean> messageContentList);

    /**
     * 从数据库中获取的数据
     */
    void showGetMessageContentListFromDB();

}
