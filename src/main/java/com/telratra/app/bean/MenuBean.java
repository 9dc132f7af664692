/*
 * Read-only holder of the two entry lists under list.
 */
package com.telratra.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user menu of the "mine" page: {"list": {"middle": [...], "bottom": [...]}}.
 */
public class MenuBean {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<MiddleBean> middle = new ArrayList<>();
        private List<BottomBean> bottom = new ArrayList<>();

        /**
         * The initializer can be replaced with null while the bean is filled, so both getters fall
         * back to a new empty list; items added to such a fallback list are not kept.
         */
        public List<MiddleBean> getMiddle() {
            return middle == null ? new ArrayList<MiddleBean>() : middle;
        }

        public List<BottomBean> getBottom() {
            return bottom == null ? new ArrayList<BottomBean>() : bottom;
        }
    }
}
