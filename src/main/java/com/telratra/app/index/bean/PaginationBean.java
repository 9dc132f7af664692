/*
 * Copies the six paging fields of a JSON object into strings and returns null for a null object.
 * Because optString is used, a missing key becomes an empty string and numeric values such as
 * perPage arrive in their text form.
 */
package com.telratra.app.index.bean;

import org.json.JSONObject;

public class PaginationBean {

    public String perPage;

    public String currentPage;

    public String nextPageUrl;

    public String prevPageUrl;

    public String from;

    public String to;

    public static PaginationBean getPaginationBeanFromJsonObj(JSONObject obj) {
        if (obj == null)
            return null;
        PaginationBean pagination = new PaginationBean();
        pagination.perPage = obj.optString("perPage");
        pagination.currentPage = obj.optString("currentPage");
        pagination.nextPageUrl = obj.optString("nextPageUrl");
        pagination.prevPageUrl = obj.optString("prevPageUrl");
        pagination.from = obj.optString("from");
        pagination.to = obj.optString("to");
        return pagination;
    }

}
