/*
 * Callback contract for filtering. It supplies the keyword and a FastSearchAgentHandler, and
 * receives the filtered list in onResult.
 */
package com.telratra.app.search.support;

import com.telratra.app.db.support.FastSearchAgentHandler;

import java.util.List;

public interface Filter<T> {
    void onResult(List<T> data);

    enum FilterType {
        FILTER_TYPE1,
        FILTER_TYPE2,
        FILTER_TYPE3,
        FILTER_TYPE4
    }

    String getKeyWord();

    FastSearchAgentHandler<T> getFastSearchAgentHandler();
}
