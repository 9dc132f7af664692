/*
 * Supplies the current search string, which SearchRecyclerView passes on to SearchAdapter.
 */
package com.telratra.app.search.callback;

public interface ISearchStringCallback {
    String getSearchString();
}
