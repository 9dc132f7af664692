/*
 * Holds a protected title that subclasses and same-package code can share.
 */
package com.telratra.app.minehome.bean;

public class BaseBuilder {
    protected String mTitle;
}
