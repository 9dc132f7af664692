/*
 * Nested read-only holder, HomeBean to NewsBean to a list of TabsBean; each level is null until
 * filled, so a reader checks every step.
 */
package com.telratra.app.bean;

import java.util.List;

/**
 * The home data of the university page: its news with the news tabs.
 */
public class HomeBean {

    private NewsBean news;

    public NewsBean getNews() {
        return news;
    }

    public static class NewsBean {
        private List<TabsBean> tabs;

        public List<TabsBean> getTabs() {
            return tabs;
        }
    }

    public static class TabsBean {
        private String name;
        private String apiUrl;

        public String getName() {
            return name;
        }
    }
}
