/*
 * list starts as an empty ArrayList, so getList returns null only after setList(null).
 */
package com.telratra.app.search.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the school search: the schools of one page.
 */
public class SchoolListBean {
    private List<SchoolBean> list = new ArrayList<>();

    public List<SchoolBean> getList() {
        return list;
    }

    public void setList(List<SchoolBean> list) {
        this.list = list;
    }
}
