/*
 * Four private fields with no accessors: the items, the pinned items, the topics and the new-item
 * count. Renaming any field changes its JSON key.
 */
package com.telratra.app.mm.bean;

import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.bean.TopicInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 易瞄推荐列表：条目、置顶条目、话题与新条目数。请求层把它转回 JSON 交给页面解析，字段名即 JSON 键。
 */
public class MMItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AimInfo> list;
    private List<AimInfo> topNews;
    private List<TopicInfo> topic;
    private int newNum;
}
