/*
 * Pairs the id passed to BaseBean with an App3 reference that is fixed at construction, since
 * there is no setter.
 */
package com.telratra.app.bean;

import com.telratra.app.entity.App3;

/**
 * 透明应用的bean类
 */
public class HyalineBean extends BaseBean {

    private App3 app;

    public App3 getApp() {
        return app;
    }

    public HyalineBean(String id, App3 app) {
        super(id);
        this.app = app;
    }
}
