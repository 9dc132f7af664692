/*
 * Holds one url given at construction and never changed, as there is no setter; a subclass must
 * pass it through super(url).
 */
package com.telratra.app.bean;

import java.io.Serializable;

/**
 * An item that DispatcherHelper opens by its url (a yiban:// action or a web address); the home
 * menus' items extend it.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = -5917350331428066419L;

    private String url;

    public BaseBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
