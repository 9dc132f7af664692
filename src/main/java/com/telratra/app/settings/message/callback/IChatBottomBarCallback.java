/*
 * Callbacks for the chat input bar: one per tapped control, one for a long press, and sendMessage
 * taking the content as a string.
 */
package com.telratra.app.settings.message.callback;

public interface IChatBottomBarCallback {

    /**
     * 点击图片
     */
    void onClickImage();

    /**
     * 点击表情
     */
    void onClickEmoji();

    /**
     * 点击文本编辑框
     */
    void onClickEditText();

    /**
     * 长按点击
     */
    void onLongClick();


    void sendMessage(String content);
}
