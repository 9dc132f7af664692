/*
 * Read-only topic detail: all seven fields are strings with getters only, so their values come
 * from outside this class's code, and any field left unfilled is null. Even participation and
 * status are strings, so a reader needing numbers must parse them.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 话题详情。
 */
public class TopicInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String image;
    private String info;
    private String type;
    private String participation;
    private String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    public String getParticipation() {
        return participation;
    }

    public String getStatus() {
        return status;
    }
}
