/*
 * Publishes files given by path, together with id pairs passed as NameValuePair entries.
 */
package com.telratra.app.mm.callback;

import java.util.List;

import org.apache.http.NameValuePair;

public interface ISimplePublishCallback {
    void simplePublishFile(List<NameValuePair> ids, List<String> paths);
}
