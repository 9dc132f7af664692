/*
 * Holds paging data of a list reply: page size, current page, next and previous page addresses and
 * a from/to range. Two static factories read it from list.pagination, one under a news wrapper and
 * one without. Both return null when the object or any link on the path is absent, and both copy
 * the same six keys in the same way.
 */
package com.telratra.app.entity;

import org.json.JSONObject;

/**
 * 列表分页参数实体类
 */

public class ArgsPagination {
    private int perPage;
    private int currentPage;
    private String nextPageUrl;
    private String prevPageUrl;
    private int from;
    private int to;

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public String getPrevPageUrl() {
        return prevPageUrl;
    }

    public void setPrevPageUrl(String prevPageUrl) {
        this.prevPageUrl = prevPageUrl;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public static ArgsPagination getArgsPaginationFromJsonObj(JSONObject obj){
        if (null == obj){
            return null;
        }

        JSONObject news = obj.optJSONObject("news");
        JSONObject list = null == news ? null : news.optJSONObject("list");
        // A missing or non-object news, list or pagination key collapses the chain to null, so the
        // caller gets null rather than a partly filled object.
        JSONObject pagination = null == list ? null : list.optJSONObject("pagination");
        if (null == pagination){
            return null;
        }

        ArgsPagination argsPagination = new ArgsPagination();
        // optInt gives 0 for an absent or non-numeric key and optString gives an empty string for
        // an absent key, so a reply without nextPageUrl yields "" rather than null.
        argsPagination.setPerPage(pagination.optInt("perPage"));
        argsPagination.setCurrentPage(pagination.optInt("currentPage"));
        argsPagination.setNextPageUrl(pagination.optString("nextPageUrl"));
        argsPagination.setPrevPageUrl(pagination.optString("prevPageUrl"));
        argsPagination.setFrom(pagination.optInt("from"));
        argsPagination.setTo(pagination.optInt("to"));

        return argsPagination;
    }

    /**
     * 与getArgsPaginationFromJsonObj方法不同的是，不含有news层次结构
     *
     * @param obj
     * @return
     */
    public static ArgsPagination getArgsPaginationFromJsonObj2(JSONObject obj) {
        if (null == obj) {
            return null;
        }


        // Expects {"list":{"pagination":{...}}} at the top level, i.e. a reply whose list is not
        // wrapped in news.
        JSONObject list = obj.optJSONObject("list");
        JSONObject pagination = null == list ? null : list.optJSONObject("pagination");
        if (null == pagination) {
            return null;
        }

        ArgsPagination argsPagination = new ArgsPagination();
        argsPagination.setPerPage(pagination.optInt("perPage"));
        argsPagination.setCurrentPage(pagination.optInt("currentPage"));
        argsPagination.setNextPageUrl(pagination.optString("nextPageUrl"));
        argsPagination.setPrevPageUrl(pagination.optString("prevPageUrl"));
        argsPagination.setFrom(pagination.optInt("from"));
        argsPagination.setTo(pagination.optInt("to"));

        return argsPagination;
    }
}
