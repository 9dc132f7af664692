/*
 * Holds a protected title that subclasses and same-package code can share.
 */
package com.telratra.app.minehome.bean;

/**
 * Bundle builder
 */

public class BaseBundleBuilder {
    protected String mTitle;

}
