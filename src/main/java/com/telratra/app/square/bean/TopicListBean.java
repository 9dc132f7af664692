/*
 * Topic data: id, name and logo address. itemType() marks it as an EDIT_STAR row for lists of
 * SpecialBaseBean.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;

/**
 * 专题：专题 id、名称与图标；在专题列表与精选页头部以 EDIT_STAR 行显示。
 */
public class TopicListBean implements Serializable, SpecialBaseBean {

    private static final long serialVersionUID = 1L;

    private String topicID;
    private String topicName;
    private String topicLogoL;

    public String getTopicID() {
        return topicID;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicLogoL() {
        return topicLogoL;
    }

    @Override
    public int itemType() {
        return EDIT_STAR;
    }
}
