/*
 * Both fields are strings, id included. Subclasses add their own fields, and each one declares its
 * own serialVersionUID.
 */
package com.telratra.app.search.bean;

import java.io.Serializable;

/**
 * Common base of every online search result: the id that opens it and the name shown for it.
 */
public class SearchBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
