/*
 * Immutable holder of three strings b, o and m, set once in the constructor; it is Serializable
 * and exposes no accessors.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;

public class JSUploadImageBean implements Serializable {


    /**
     * m : string
     * b : string
     * o : string
     */

    private static final long serialVersionUID = -8135391355311779249L;
    private final String b;
    private final String o;
    private final String m;

    public JSUploadImageBean(String b, String o, String m) {
        this.b = b;
        this.o = o;
        this.m = m;
    }

}
