/*
 * Four read-only unread counters, each 0 when not filled. No total is kept here; summing the four
 * getters gives one.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;

/**
 * 各类未读消息数
 */
public class UnReadCountsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 评论
     */
    private int comment;

    /**
     * 点赞
     */
    private int like;

    /**
     * 网薪
     */
    private int reward;

    /**
     * 系统消息
     */
    private int ybmsg;

    public int getComment() {
        return comment;
    }

    public int getLike() {
        return like;
    }

    public int getReward() {
        return reward;
    }

    public int getYbmsg() {
        return ybmsg;
    }
}
