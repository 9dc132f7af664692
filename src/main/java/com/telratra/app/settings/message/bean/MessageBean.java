/*
 * Result of the message list request: an unread-count object and a list of chat items, with plain
 * getters and setters and no null handling; MessageRequest passes it on unchanged.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {

    private static final long serialVersionUID = 7151523404555377246L;
    private UnReadCountsBean UnReadCounts;
    private List<ChatItemBean> chatList;


    public UnReadCountsBean getUnReadCounts() {
        return UnReadCounts;
    }

    public void setUnReadCounts(UnReadCountsBean UnReadCounts) {
        this.UnReadCounts = UnReadCounts;
    }

    public List<ChatItemBean> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatItemBean> chatList) {
        this.chatList = chatList;
    }
}
