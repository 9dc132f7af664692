/*
 * News list model with one head, a data list and pagination. ListAnotherBean.toBean produces it by
 * taking the first element of its head list.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;
import java.util.List;

public class ListBean implements Serializable {
    private static final long serialVersionUID = 3486731773376955532L;

    private NewsHeadBean head;

    private List<NewsDataBean> data;

    private NewsPaginationBean pagination;

    public NewsHeadBean getHead() {
        return head;
    }

    public void setHead(NewsHeadBean head) {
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
}
