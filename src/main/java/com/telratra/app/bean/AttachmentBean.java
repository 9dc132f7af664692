/*
 * Holds a name and url with getters only; with no setters or constructor arguments, the fields are
 * filled only through deserialization or reflection and stay null otherwise.
 */
package com.telratra.app.bean;

import java.io.Serializable;

/**
 * A file attached to a notice: its name and download url.
 */
public class AttachmentBean implements Serializable {

    private static final long serialVersionUID = -8870193140961447519L;

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
