/*
 * Builds the row list a paged home list shows. An optional head comes first, then either the data
 * items or a single status placeholder (loading, empty or error), then an optional no-more footer.
 * Each status setter clears the other two, and setDatas clears all three, so at most one
 * placeholder is set at a time. setNomore is ignored while any placeholder is set. The pagination
 * bean answers hasNextPage and isFirstPage.
 */
package com.telratra.app.home.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageList {
    private List<HomePageItem> datas;
    private HomePageItem head;
    private HomePageItem error;
    private HomePageItem loading;
    private HomePageItem empty;
    private HomePageItem nomore;
    private NewsPaginationBean pagination;

    public HomePageItem getHead() {
        return head;
    }

    public void setHead(HomePageItem head) {
        this.head = head;
    }

    public HomePageItem getLoading() {
        return loading;
    }

    public void setLoading(HomePageItem loading) {
        // Clearing the other two statuses keeps only one placeholder active.
        this.empty = null;
        this.error = null;
        this.loading = loading;
    }

    public HomePageItem getError() {
        return error;
    }

    public void setError(HomePageItem error) {
        this.empty = null;
        this.loading = null;
        this.error = error;
    }

    public HomePageItem getEmpty() {
        return empty;
    }

    public void setEmpty(HomePageItem empty) {
        this.error = null;
        this.loading = null;
        this.empty = empty;
    }

    public HomePageItem getNomore() {
        return nomore;
    }

    public void setNomore(HomePageItem nomore) {
        // The footer is only taken while no status placeholder is set. A call made during loading,
        // empty or error leaves nomore unchanged.
        if (this.error == null
                && this.empty == null
                && this.loading == null) {
            this.nomore = nomore;
        }
    }

    public List<HomePageItem> getDatas() {
        return datas;
    }

    public void setDatas(List<HomePageItem> datas) {
        this.error = null;
        this.empty = null;
        this.loading = null;
        this.datas = datas;
    }

    public NewsPaginationBean getPagination() {
        return pagination;
    }

    public void setPagination(NewsPaginationBean pagination) {
        this.pagination = pagination;
    }

    /**
     * 获取copy的数据
     *
     * @return
     */
    public List<HomePageItem> getAllDatas() {
        // A new list is built on each call. Example: head set, datas null, loading set and nomore
        // null gives [head, loading]. Placeholders are checked in the order loading, empty, error,
        // and they are only used when there are no data items.
        List<HomePageItem> bottoms = new ArrayList<HomePageItem>();
        if (head != null) {
            bottoms.add(head);
        }
        if (datas != null && !datas.isEmpty()) {
            bottoms.addAll(datas);
        } else {
            if (loading != null) {
                bottoms.add(loading);
            } else if (empty != null) {
                bottoms.add(empty);
            } else if (error != null) {
                bottoms.add(error);
            }
        }
        if (nomore != null) {
            bottoms.add(nomore);
        }
        return bottoms;
    }

    public boolean hasNextPage() {
        if (pagination != null) {
            String next = pagination.getNextPageUrl();
            // Null, "" and the literal text "null" in any case all count as no next page.
            return !TextUtils.isEmpty(next) && !next.equalsIgnoreCase("null");
        }
        return false;
    }

    /**
     * 是否是第一页
     *
     * @return
     */
    public boolean isFirstPage() {
        // A missing pagination or an empty current page counts as the first page. "1" gives true
        // and "2" gives false.
        if (pagination != null && !TextUtils.isEmpty(pagination.getCurrentPage())) {
            return pagination.getCurrentPage().equalsIgnoreCase("1");
        }
        return true;
    }

    public void clear() {
        if (datas != null) {
            // This empties the list object itself, so a caller still holding the list passed to
            // setDatas also sees it empty.
            datas.clear();
        }
        head = null;
        error = null;
        empty = null;
        datas = null;
        pagination = null;
    }
}
