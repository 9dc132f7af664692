package com.telratra.app.settings.message.callback;

import java.util.HashMap;
import java.util.List;

/**
 * 消息界面内容-接口回调
 */
public interface IMessageChatCallback {

    /**
     * 获取消息内容列表
     *
     * @param pageNo 页码
     */
    void getMessageContentList(int pageNo, int limit);


    /**
     * 发送消息
     *
     * @param sendUserId   发送人id
     * @param recUserId    接收人id
     * @param sendUserInfo 发送人信息
     * @param recUserInfo  收人信息
     * @param content      发送内容
     * @param msgType      消息类型
     */
    void sendPrivateMessage(int sendUserId, int recUserId, String sendUserInfo, String recUserInfo, String content, int msgType);

    /**
     * 上传图片
     *
     * @param imagePathList 图片列表
     */
    void uploadImage(List<String> imagePathList);

    /**
     * 加入黑名单
     *
     * @param sendUserId 其他人ID
     */
    void pullBlockUser(int sendUserId);

    /**
     * 标志消息已读
     *
     * @param hashMap 参数
     */
    void markChatRead(HashMap<String, Object> hashMap);
}
