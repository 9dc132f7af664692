/*
 * Pairs a ChatMessage with its TalkGroup, its outgoing text and whether it is a user or group
 * chat, as an entry in ChatTimeTaskQueue.
 */
package com.telratra.app.task.chat;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.TalkGroup;

public class ChatTaskMessage {

    /**
     * ChatTimeTaskQueue matches entries by this message's id and ChatRepeatTimeTask ages them by
     * its send time, so it must not be null once queued.
     */
    private ChatMessage mChatMessage;
    private TalkGroup mTalkgroup;
    private String sendMsg;
    private CHAT_MESSAGE_TYPE chatMessageType;

    public ChatTaskMessage(ChatMessage chatMessage, TalkGroup mTalkgroup, String sendMsg, CHAT_MESSAGE_TYPE chatMessageType) {
        this.mChatMessage = chatMessage;
        this.mTalkgroup = mTalkgroup;
        this.sendMsg = sendMsg;
        this.chatMessageType = chatMessageType;
    }

    public ChatMessage getmChatMessage() {
        return mChatMessage;
    }

    public void setmChatMessage(ChatMessage mChatMessage) {
        this.mChatMessage = mChatMessage;
    }

    public String getSendMsg() {
        return sendMsg;
    }

    public void setSendMsg(String sendMsg) {
        this.sendMsg = sendMsg;
    }

    public CHAT_MESSAGE_TYPE getChatMessageType() {
        return chatMessageType;
    }

    public void setChatMessageType(CHAT_MESSAGE_TYPE chatMessageType) {
        this.chatMessageType = chatMessageType;
    }

    public TalkGroup getmTalkgroup() {
        return mTalkgroup;
    }

    public void setmTalkgroup(TalkGroup mTalkgroup) {
        this.mTalkgroup = mTalkgroup;
    }

    /**
     * Marks the entry as a USER or GROUP chat; nothing in this class acts on it.
     */
    public enum CHAT_MESSAGE_TYPE {
        USER,GROUP;
    }
}
