/*
 * Groups the data of the app detail page, the app's own details and its rating and comment
 * summary, each reached through a plain getter and setter.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;

/**
 * @ClassName com.telratra.app.square.bean.AppDetailBean
 * @Description 应用详情页的数据模型
 */

public class AppDetailBean implements Serializable {
    private static final long serialVersionUID = -1408034925026151302L;

    /**
     * app appbean
     */
    private AppBean app;
    /**
     * 应用评分和评论
     */
    private GradeBean grade;


    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public GradeBean getGrade() {
        return grade;
    }

    public void setGrade(GradeBean grade) {
        this.grade = grade;
    }
}
