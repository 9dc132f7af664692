/*
 * Holds a single url string for the new background, null if the upload response lacks it.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * Answer of the background upload (api/v4/users/background): the url of the new background.
 */
public class UploadBackgroundBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
