/*
 * News list response in which head arrives as a list next to data. toBean turns it into a
 * ListBean, which holds a single head.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻列表结构（data和head在同级）
 */

public class ListAnotherBean implements Serializable {
    private static final long serialVersionUID = 3486731773376955532L;

    private List<NewsHeadBean> head;

    private List<NewsDataBean> data;

    private NewsPaginationBean pagination;

    public List<NewsHeadBean> getHead() {
        return head;
    }

    public void setHead(List<NewsHeadBean> head) {
        this.head = head;
    }

    public List<NewsDataBean> getData() {
        return data;
    }

    public void setData(List<NewsDataBean> data) {
        this.data = data;
    }

    public NewsPaginationBean getPagination() {
        return pagination;
    }

    public void setPagination(NewsPaginationBean pagination) {
        this.pagination = pagination;
    }

    /**
     * 转成ListBean
     * @return
     */
    public ListBean toBean(){
        ListBean bean = new ListBean();
        bean.setData(getData());
        // Only the first head is kept. A null or empty list leaves the ListBean head null. The
        // data list and pagination are handed over as the same references.
        if(head != null && head.size() > 0){
            bean.setHead(head.get(0));
        }
        bean.setPagination(pagination);
        return bean;
    }
}
