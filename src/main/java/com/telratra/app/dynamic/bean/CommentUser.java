/*
 * Serializable bean for one entry in a post's like, sympathy or comment list. CircleInfo builds
 * every parsed entry through fromJson, and the public setters allow filling one without JSON.
 */
package com.telratra.app.dynamic.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 动态下的一条评论、赞或同情：发出人 id 与名字；评论还有评论 id、内容，回复时有被回复人的 id 与名字。
 */
public class CommentUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commentId;
    private String userId;
    private String userName;
    private String toUserId;
    private String toUserName;
    private String content;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Package-private and needs a non-null object. commentId, userId, userName and content become
     * empty strings when absent, while the two reply fields check has() so a missing key gives
     * null; an entry with {"toUserId":"7"} keeps "7", one without the key keeps null.
     */
    static CommentUser fromJson(JSONObject json) {
        CommentUser user = new CommentUser();
        user.commentId = json.optString("commentId");
        user.userId = json.optString("userId");
        user.userName = json.optString("userName");
        // 不是回复时没有被回复人
        user.toUserId = json.has("toUserId") ? json.optString("toUserId") : null;
        user.toUserName = json.has("toUserName") ? json.optString("toUserName") : null;
        user.content = json.optString("content");
        return user;
    }
}
