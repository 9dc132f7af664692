/*
 * Read-only board entry with a string id and a name. With no setters, an instance made outside
 * parsing keeps both null.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;

/**
 * 发帖版块：版块 id 与名称。
 */
public class BlockBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
