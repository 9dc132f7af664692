/*
 * Carries the three values of an available version to the download page. They are set once in the
 * constructor and only read afterwards, and Serializable lets the object be put into a Bundle or
 * Intent extra.
 */
package com.telratra.app.db.entity;

import java.io.Serializable;

/**
 * A new app version as the download page shows it: the update text, the status (1: only a
 * download is offered) and the package url.
 */
public class YibanVersion implements Serializable {

    private static final long serialVersionUID = -3870623557618913377L;

    private String content;
    private int status;
    private String url;

    public YibanVersion(String content, int status, String url) {
        this.content = content;
        this.status = status;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
