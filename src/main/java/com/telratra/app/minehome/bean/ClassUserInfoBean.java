/*
 * A single name field read through getName. It is null if the server omits it.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * The user shown on a class row (its head teacher or manager): the name.
 */
public class ClassUserInfoBean implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
