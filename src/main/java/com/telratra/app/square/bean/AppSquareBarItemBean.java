/*
 * Describes one bar item by its name and two images, one for the selected state and one for the
 * default state, both typed as Object.
 */
package com.telratra.app.square.bean;

/**
 * @ClassName com.telratra.app.square.bean.AppSquareBarItemBean
 */

public class AppSquareBarItemBean {
    //选中的状态
    private Object selectUrl;
    //默认的状态
    private Object unSelectUrl;

    /**
     * The constructor is the only place selectUrl is set, since it has no setter.
     */
    public AppSquareBarItemBean(Object selectUrl, Object unSelectUrl, String name) {
        this.selectUrl = selectUrl;
        this.unSelectUrl = unSelectUrl;
        this.name = name;
    }

    public Object getSelectUrl() {
        return selectUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public Object getUnSelectUrl() {
        return unSelectUrl;
    }

    public void setUnSelectUrl(Object unSelectUrl) {
        this.unSelectUrl = unSelectUrl;
    }
}
