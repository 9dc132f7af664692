/*
 * Search response data: the matched apps and the matched topics, each as a list that may be null
 * when absent.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 应用搜索结果：匹配的应用与专题。
 */
public class AppSearchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ListItemBean> app;
    private List<TopicListBean> topic;

    public List<ListItemBean> getApp() {
        return app;
    }

    public List<TopicListBean> getTopic() {
        return topic;
    }
}
