/*
 * Actions raised by the search header: clear, close, and search with the typed keyword.
 */
package com.telratra.app.search.callback;

public interface ISearchHeadViewCallback {
    void clickClear();
    void clickClose();
    void clickSearch(String keyword);
}
