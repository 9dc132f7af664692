/*
 * One page of items plus lastId for requesting the next page. list has no default, so it is null
 * when not filled.
 */
package com.telratra.app.settings.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息汇总列表的一页, lastId 为下一页的起点
 */
public class MessageSummaryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MessageSummaryItemBean> list;

    private int lastId;

    public List<MessageSummaryItemBean> getList() {
        return list;
    }

    public int getLastId() {
        return lastId;
    }
}
