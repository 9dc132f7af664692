/*
 * Holds one topic's data, the topic itself and the apps listed under it. Those apps are
 * EditorStarListItemBean, so each reports the APP_INFO row type.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName com.telratra.app.square.bean.SpecialAppInfoBean
 */

public class SpecialAppInfoBean implements Serializable {
    private static final long serialVersionUID = -6340808233913196454L;
    private TopicListBean topic;
    private List<EditorStarListItemBean> appList;

    public TopicListBean getTopic() {
        return topic;
    }

    public void setTopic(TopicListBean topic) {
        this.topic = topic;
    }

    public List<EditorStarListItemBean> getAppList() {
        return appList;
    }

    public void setAppList(List<EditorStarListItemBean> appList) {
        this.appList = appList;
    }

}
