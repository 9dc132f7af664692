/*
 * Holds a single url string m for the new avatar. getM returns null if the field is missing.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * Answer of the avatar upload (api/v4/users/avatar): m is the url of the new avatar's middle size.
 */
public class UploadImageBean implements Serializable {
    private String m;

    public String getM() {
        return m;
    }
}
