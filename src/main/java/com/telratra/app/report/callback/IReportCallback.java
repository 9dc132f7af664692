/*
 * Declares the two report requests: fetching categories by kind and submitting a reported link.
 */
package com.telratra.app.report.callback;

public interface IReportCallback {

    void reportCategory(int kind);
    void reportUrl(int categoryId, String url, String content);

}
