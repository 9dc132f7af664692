/*
 * Receives the ThinApp matches that ThinAppSearchEngine delivers, or an empty list.
 */
package com.telratra.app.search.support;

import com.telratra.app.db.entity.ThinApp;

import java.util.List;

public interface ThinAppSearchCallback {
    void onResultName(List<ThinApp> result);
}
