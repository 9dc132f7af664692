/*
 * Single request that loads one notice's details by its numeric id.
 */
package com.telratra.app.settings.notice.callback;

public interface INoticeDetailCallback {
    void getNoticeDetailFromId(int id);
}
