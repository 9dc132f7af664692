/*
 * Holds one course found for a shake: a name shown as a list row and an address that opens its
 * roll-call page. Both fields are plain get/set pairs filled by the caller.
 */
package com.telratra.app.shake;

import java.io.Serializable;

/**
 * One course returned for the beacons found by a shake; url opens its roll-call page.
 */
public class ShakeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String courseName;
    private String url;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
