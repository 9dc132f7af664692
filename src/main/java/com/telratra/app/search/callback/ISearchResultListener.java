/*
 * Receives search outcomes as either a SearchBean list or an error code and message, along with
 * the header actions and the current search string.
 */
package com.telratra.app.search.callback;

import com.telratra.app.search.bean.SearchBean;

import java.util.List;

public interface ISearchResultListener extends ISearchHeadViewCallback, ISearchStringCallback {
    void showSearchSuccess(List<SearchBean> data);
    void showSearchFailed(int errorCode, String msg);
}
