/*
 * Receives the Group matches that ThinAppGroupSearchEngine delivers, or an empty list.
 */
package com.telratra.app.search.support;

import com.telratra.app.db.entity.Group;

import java.util.List;

public interface ThinAppGroupSearchCallBack {
    void onResultGroup(List<Group> result);
}
