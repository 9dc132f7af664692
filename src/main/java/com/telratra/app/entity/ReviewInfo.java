/*
 * A mutable Serializable bean with a getter and setter for each field. reviewId and reviewUserId
 * identify the review and its writer; otherReviewId and otherReviewName identify the user it
 * answers, and they keep their defaults of 0 and null when nothing sets them. Times are kept as
 * text, so no parsing or time zone applies here.
 */
package com.telratra.app.entity;

import java.io.Serializable;

/**
 * 评论 (or a like): who wrote it (id, user id, name), when, what, and the user it answers.
 */
public class ReviewInfo implements Serializable {

    private static final long serialVersionUID = 7264458104725533169L;

    private int reviewId;
    private int reviewUserId;
    private String reviewName;
    /**
     * Stored as given; ordering two times depends on the text format the caller supplies.
     */
    private String reviewTime;
    private String reviewContent;
    private int otherReviewId;
    private String otherReviewName;

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public int getReviewUserId() {
        return reviewUserId;
    }

    public void setReviewUserId(int reviewUserId) {
        this.reviewUserId = reviewUserId;
    }

    public String getReviewName() {
        return reviewName;
    }

    public void setReviewName(String reviewName) {
        this.reviewName = reviewName;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public int getOtherReviewId() {
        return otherReviewId;
    }

    public void setOtherReviewId(int otherReviewId) {
        this.otherReviewId = otherReviewId;
    }

    public String getOtherReviewName() {
        return otherReviewName;
    }

    public void setOtherReviewName(String otherReviewName) {
        this.otherReviewName = otherReviewName;
    }
}
