/*
 * An immutable tab description: all four final fields are set once by the constructor and read
 * directly. args may be null, and the Bundle itself can still be changed.
 */
package com.telratra.app.entity;

import android.os.Bundle;

/**
 * A tab of a pager: its title, tag, fragment class and the arguments for the fragment.
 */
public class ViewPageInfo {

    public final String title;
    public final String tag;
    public final Class<?> clss;
    public final Bundle args;

    public ViewPageInfo(String title, String tag, Class<?> clss, Bundle args) {
        this.title = title;
        this.tag = tag;
        this.clss = clss;
        this.args = args;
    }
}
