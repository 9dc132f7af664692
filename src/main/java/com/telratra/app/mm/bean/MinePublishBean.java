/*
 * One page of results. next is the offset to send in the following request, and it is 0 if the
 * response omits it.
 */
package com.telratra.app.mm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * “我的发布”“我参与的”分页结果：本页条目与下一页的 offset。
 */
public class MinePublishBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MinePublishListBean> list;
    private int next;

    public List<MinePublishListBean> getList() {
        return list;
    }

    public int getNext() {
        return next;
    }
}
