/*
 * One app comment as sent by the server. All fields, score and time included, are kept as strings
 * and returned unchanged; nothing here parses or checks them.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;

/**
 * 应用广场评论：评论人昵称、头像、评论时间、评分与内容。
 */
public class CommentItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userNick;
    private String userHead;
    private String timeEncode;
    private String starScore;
    private String content;

    public String getUserNick() {
        return userNick;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getTimeEncode() {
        return timeEncode;
    }

    public String getStarScore() {
        return starScore;
    }

    public String getContent() {
        return content;
    }
}
