/*
 * One page of a school-name search: the total as a string, plus this page's schools, each with a
 * string id and a name.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 按学校名搜索学校的结果 (一页)
 */
public class SearchSchoolBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 学校总数 (服务端以字符串返回)
     */
    private String count;

    /**
     * 本页的学校
     */
    private List<SchoolItemBean> list;

    /**
     * The count is a String, so any numeric comparison needs parsing first, and it may be null.
     */
    public String getCount() {
        return count;
    }

    public List<SchoolItemBean> getList() {
        return list;
    }

    /**
     * 一所学校, 选中后以 intent_extra_school 回传
     */
    public static class SchoolItemBean implements Serializable {

        /**
         * The nested class is Serializable on its own, so a single school can be passed along
         * without its page.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 学校id
         */
        private String id;

        /**
         * 学校名
         */
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
