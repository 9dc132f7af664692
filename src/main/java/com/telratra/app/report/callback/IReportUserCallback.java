/*
 * Declares the user report request, which carries a category, a target user id, text and local
 * image paths.
 */
package com.telratra.app.report.callback;

import java.util.List;

public interface IReportUserCallback {

    void reportUser(String categoryId, String uid, String content, List<String> imgUrls);

}
