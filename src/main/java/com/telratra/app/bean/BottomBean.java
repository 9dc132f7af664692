/*
 * Extends BaseBean with icon and name, which have getters only and stay null unless filled by
 * deserialization; the constructor takes just the url.
 */
package com.telratra.app.bean;

/**
 * An entry of the lower list of the "mine" page (from the user menu): icon, name and url.
 */
public class BottomBean extends BaseBean {

    private static final long serialVersionUID = 8203745271846502177L;

    private String icon;
    private String name;

    public BottomBean(String url) {
        super(url);
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
