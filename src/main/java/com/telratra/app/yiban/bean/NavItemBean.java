/*
 * Immutable value object for one navigation entry. All fields are set in the constructors and
 * exposed only through getters, so an instance never changes after creation. The shorter
 * constructor delegates to the full one with DEFAULT_SIZE for both dimensions. Callers must check
 * the runtime type of url and selectUrl before using them.
 */
package com.telratra.app.yiban.bean;

/**
 * One item of the bottom navigation bar. url and selectUrl hold either an http URL string or an
 * Integer drawable id; width and height are in dp (30 x 30 unless given).
 */
public class NavItemBean {
    private static final int DEFAULT_SIZE = 30;

    private String navName;
    /**
     * Declared as Object so one field can hold either kind of image source. The consumer decides
     * by instanceof.
     */
    private Object url;
    private String title;
    private Object selectUrl;
    private int width;
    private int height;

    public NavItemBean(String navName, Object url, String title, Object selectUrl) {
        this(navName, url, title, selectUrl, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public NavItemBean(String navName, Object url, String title, Object selectUrl, int width, int height) {
        this.navName = navName;
        this.url = url;
        this.title = title;
        this.selectUrl = selectUrl;
        this.width = width;
        this.height = height;
    }

    public String getNavName() {
        return navName;
    }

    public Object getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Object getSelectUrl() {
        return selectUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
