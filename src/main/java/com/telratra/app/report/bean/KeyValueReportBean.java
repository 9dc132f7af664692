/*
 * Immutable pair of a category number and name, set only through the constructor; a null name is
 * kept as given.
 */
package com.telratra.app.report.bean;

import java.io.Serializable;

/**
 * 一个举报类别: id 为类别编号, name 为类别名称 (由 ReportCategoryBean 的 categories 生成)
 */
public class KeyValueReportBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public KeyValueReportBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
