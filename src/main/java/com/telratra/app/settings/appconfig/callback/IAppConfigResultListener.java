/*
 * Receives the outcome of an app configuration fetch: a parsed configuration on success, or a bare
 * failure signal.
 */
package com.telratra.app.settings.appconfig.callback;

import com.telratra.app.bean.AppConfigBean;

public interface IAppConfigResultListener {
    /**
     * 获取app配置信息成功
     * @param data AppConfigBean
     */
    void showAppConfigSuccess(AppConfigBean data);

    /**
     * 获取app配置信息失败
     */
    void showAppConfigFailure();
}
