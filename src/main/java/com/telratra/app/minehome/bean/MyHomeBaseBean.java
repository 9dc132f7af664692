/*
 * Serializable base class that fixes a title when it is constructed. Subclasses pass the title up,
 * and it has only a getter.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

public class MyHomeBaseBean implements Serializable {
    private static final long serialVersionUID = 164136345833741223L;
    /**
     * 设置 title
     */
    protected String title;

    public String getTitle() {
        return title;
    }

    protected MyHomeBaseBean(String title) {
        this.title = title;
    }
}
