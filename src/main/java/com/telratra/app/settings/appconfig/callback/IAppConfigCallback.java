/*
 * Contract for starting an app configuration fetch; the result is reported elsewhere.
 */
package com.telratra.app.settings.appconfig.callback;

public interface IAppConfigCallback {
    /**
     * 获取app配置
     */
    void getAppConfig();
}
