/*
 * Serializable paging info of a news list, with both fields held as strings. Callers must check
 * the next url for both an empty value and the text "null" to detect the last page.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;

/**
 * 新闻列表分页: nextPageUrl is empty or "null" on the last page.
 */
public class NewsPaginationBean implements Serializable {
    private String currentPage;
    private String nextPageUrl;

    public String getCurrentPage() {
        return currentPage;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }
}
