/*
 * Six search kinds, each taking a keyword and a page number. SearchRequest implements each one as
 * a single server query.
 */
package com.telratra.app.search.callback;

public interface ISearchCallback {
    void searchOrg(String key, int page);
    void searchMyFollowing(String key, int page);
    void searchMyFollowed(String key, int page);
    void searchSchool(String key, int page);
    void searchUnionOrg(String key, int page);
    void searchForum(String key, int page);
}
