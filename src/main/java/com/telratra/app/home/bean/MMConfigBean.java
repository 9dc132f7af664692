/*
 * Serializable, read-only title and url of one web tab. _WebViewFragment loads the url only when
 * it is not empty.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;

/**
 * 互动页的一个web tab: its title and the page it shows.
 */
public class MMConfigBean implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
