package com.telratra.app.settings.message.callback;

/**
 * 消息通知的回调函数
 */
public interface IMessageSummaryCallback {

    /**
     * 获取消息列表
     */
    void getMessageSummaryList(int page, int pageSize,int type);

    /**
     * 将消息最为读取状态
     *
     * @param id            消息id，全部已读为0
     * @param sClientToken  为用户token
     * @param column_type   分组消息类型－学校通知、系统消息、亦班通知
     */
    void messageMarkReader(int id,String sClientToken, int column_type);
}
