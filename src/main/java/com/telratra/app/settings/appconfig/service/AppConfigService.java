/*
 * Declares the Retrofit GET for the client configuration; the path has no leading slash, so
 * Retrofit resolves it relative to the base URL's path.
 */
package com.telratra.app.settings.appconfig.service;

import com.telratra.app.bean.AppConfigBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppConfigService {
    /**
     * 获取app配置信息
     * @return BaseResponse<AppConfigBean>
     */
    @GET("api/v4/config-client")
    Call<BaseResponse<AppConfigBean>> getAppConfig();
}
