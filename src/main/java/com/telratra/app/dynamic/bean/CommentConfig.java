/*
 * Plain holder for the target of a comment being typed: PUBLIC comments on the post at
 * circlePosition, while REPLY also fills the comment position, comment id and replied user.
 */
package com.telratra.app.dynamic.bean;

/**
 * 评论输入的上下文：评论哪条动态（circlePosition）；回复时还带被回复的评论在列表中的位置、评论 id
 * 与被回复人的 id 和名字。
 */
public class CommentConfig {

    public enum Type {
        PUBLIC, REPLY
    }

    public int circlePosition;
    public int commentPosition;
    public String commentId;
    public Type commentType;
    public String replyUserId;
    public String replyUserName;
}
