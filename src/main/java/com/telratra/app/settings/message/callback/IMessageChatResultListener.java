package com.telratra.app.settings.message.callback;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telratra.app.settings.message.bean.BlockUserStatusBean;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.UploadImageBean;

import java.util.List;

/**
 * 消息界面内容结果监听接口
 */
public interface IMessageChatResultListener extends KeyboardUtils.OnSoftInputChangedListener {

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
     * 发送消息成功
     *
     * @param content
     */
    void showSendMessageSuccess(String id, String content, int msgType);

    /**
     * 发送消息失败
     *
     * @param errorCode
     * @param message
     */
    void showSendMessageFailure(int errorCode, String message);

    /**
     * 上传图片成功
     *
     * @param uploadImageBean
     */
    void showUploadImageSuccess(UploadImageBean uploadImageBean);

    /**
     * 上传图片失败
     *
     * @param errorCode
     * @param message
     */
    void showUploadImageFailure(int errorCode, String message);

    /**
     * 点击头像
     *
     * @param chatItemBean
     */
    void showClickAvatarLogic(ChatItemBean chatItemBean);

    /**
     * 拉黑界面成功
     */
    void showBlockUserSuccess(BlockUserStatusBean blockUserStatusBean);

    /**
     * 拉黑界面失败
     */
    void showBlockUserFailure(int code, String message);


}
