package com.telratra.app.settings.message.callback;

import com.telratra.app.settings.message.bean.MessageSummaryBean;
import com.telratra.app.settings.message.bean.MessageSummaryStatusBean;

/**
 * 消息通知结果的回调接口
 */
public interface IMessageSummaryResultListener {

    /**
     * 获取消息列表成功
     *
     * @param messageSummaryBean
     */
    void showGetMessageListSuccess(MessageSummaryBean messageSummaryBean);

    /**
     * 获取消息列表失败
     *
     * @param errorCode
     * @param errorMsg
     */
    void showGetMessageListFailure(int errorCode, String errorMsg);


    /**
     * 消息标记已读成功
     *
     * @param messageSummaryStatusBean
     */
    void showReadSuccess(MessageSummaryStatusBean messageSummaryStatusBean);

    /**
     * 消息标记已读失败
     *
     * @param errorCode
     * @param errorMsg
     */
    void showReadFailure(int errorCode, String errorMsg);


}
