/*
 * Receives one notice-detail result: the loaded NoticeBean, or a failure code and message.
 */
package com.telratra.app.settings.notice.callback;

import com.telratra.app.bean.NoticeBean;

public interface INoticeDetailResultListener {
    void showNotificationDetailSuccess(NoticeBean details);

    void showNotificationDetailFailure(int code, String message);
}
