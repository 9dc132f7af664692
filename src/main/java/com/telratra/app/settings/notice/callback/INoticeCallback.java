/*
 * Notice requests: load group or public lists from a given time, and mark one notice read.
 */
package com.telratra.app.settings.notice.callback;

public interface INoticeCallback {
    void getNotificationGroupList(String type, String minPersonalUpdateTime);
    void getNotificationPublicList(String type, String minPersonalUpdateTime);
    void setReadFromNoticeId(String id);
}
