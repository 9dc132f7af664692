/*
 * Receives notice results. List successes echo back the requested type and time so the screen can
 * match each reply to its request; failures give a code and a message.
 */
package com.telratra.app.settings.notice.callback;

import com.telratra.app.bean.NewNoticeBean;

public interface INoticeResultListener {
    void showNotificationGroupListSuccess(NewNoticeBean details,String type, String minPersonalUpdateTime);
    void showNotificationGroupListFailure(int code,String message);
    void showNotificationPublicListSuccess(NewNoticeBean details,String type, String minPersonalUpdateTime);
    void showNotificationPublicListFailure(int code,String message);
    void showSetReadSuccess();
}
