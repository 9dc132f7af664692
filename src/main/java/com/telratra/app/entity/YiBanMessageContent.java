/*
 * A mutable Serializable bean for a notice's content, with a getter and setter for each field.
 * kind and type are plain ints that are stored without checks; link and linkTitle stay null unless
 * they are set.
 */
package com.telratra.app.entity;

import java.io.Serializable;

/**
 * The "content" of a notice message: its kind, text, type, and the link it may carry with the
 * link's title.
 */
public class YiBanMessageContent implements Serializable {

    private static final long serialVersionUID = 1517095624093351028L;

    private int kind;
    private String content;
    private int type;
    private String link;
    private String linkTitle;

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }
}
