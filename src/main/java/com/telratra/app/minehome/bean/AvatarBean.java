/*
 * Holds a single url string m. getM returns null when it is absent.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * An avatar's image urls; m is the middle size that the pages show.
 */
public class AvatarBean implements Serializable {
    private String m;

    public String getM() {
        return m;
    }
}
