/*
 * Read-only, with no setters or constructor arguments, so the three fields are filled only by
 * reflection such as Gson's and stay null for keys the JSON lacks.
 */
package com.telratra.app.entity;

import java.io.Serializable;

/**
 * What a web page tells of itself for sharing (the page's getWebExtentData script, read with
 * Gson): title, description and icon.
 */
public class YibanGetWebExtentData implements Serializable {

    private static final long serialVersionUID = 2093615468730119853L;

    private String title;
    private String description;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
