package com.telratra.app.settings.message.callback;

/**
 * 消息的接口回调
 */
public interface IMessageCallback {

    /**
     * 获取消息列表
     */
    void getMessageHeaderList();


    /**
     * 获取消息内容列表
     *
     * @param pageNo 页码
     */
    void getMessageContentList(int pageNo, int token);

}
