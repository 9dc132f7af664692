/*
 * One message of the summary list, read-only except status, which the page can set to mark it read
 * locally. isRead, isShowArrow and timeString derive display values from the stored fields.
 */
package com.telratra.app.settings.message.bean;

import android.text.TextUtils;

import com.telratra.app.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息汇总列表的一条消息
 */
public class MessageSummaryItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 消息id, 标记已读时上传
     */
    private String msgId;

    private String title;

    private String content;

    /**
     * 点击后打开的地址, 为空时不可点开
     */
    private String url;

    /**
     * 1 为已读
     */
    private int status;

    private long createTime;

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(int status) {
        // Setting 1 makes isRead true; any other value reads as unread.
        this.status = status;
    }

    public boolean isRead() {
        // 已读
        return 1 == this.status;
    }

    /**
     * 有地址的消息可以点开, 显示箭头
     */
    public boolean isShowArrow() {
        // A null url and an empty url both hide the arrow.
        return !TextUtils.isEmpty(url);
    }

    public String timeString() {
        // Reads the clock on every call, so the same createTime can give different text at
        // different moments.
        return DateUtil.getShortTimeFormatText(new Date(System.currentTimeMillis()), createTime, false);
    }
}
