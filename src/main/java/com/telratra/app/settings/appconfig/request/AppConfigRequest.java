/*
 * Fetches the client configuration from the server and hands a parsed AppConfigBean to the
 * listener given at construction. The response bean is turned back into JSON. If that JSON has a
 * config field, its string is decoded by EncryptionHelper and the decoded text is parsed;
 * otherwise the same JSON is parsed again. An empty body, bad JSON and a null parse result all end
 * in onFailure, which only calls showAppConfigFailure, so the code and message are dropped.
 */
package com.telratra.app.settings.appconfig.request;

import android.text.TextUtils;

import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.settings.appconfig.callback.IAppConfigCallback;
import com.telratra.app.settings.appconfig.callback.IAppConfigResultListener;
import com.telratra.app.settings.appconfig.service.AppConfigService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class AppConfigRequest implements IAppConfigCallback {
    private final IAppConfigResultListener listener;
    private final AppConfigService mService;

    public AppConfigRequest(IAppConfigResultListener listener) {
        this.listener = listener;
        mService = RetrofitUtil.createService(AppConfigService.class);
    }

    /**
     * 获取app配置
     */
    @Override
    public void getAppConfig() {
        // With no listener or service the call is skipped and neither listener method fires.
        if ((listener == null) || (mService == null)) {
            return;
        }
        Call<BaseResponse<AppConfigBean>> call = mService.getAppConfig();
        RetrofitUtil.request(call, new CallBack<AppConfigBean>() {
            @Override
            public void onResponse(AppConfigBean response) {
                if (response == null) {
                    onFailure(0, "");
                    return;
                }
                AppConfigBean apiAppConfig;
                // The bean is serialized back to JSON so that its fields can be inspected as a
                // JSONObject below.
                String jsonStr = GsonHelper.jsonString(response);
                if (TextUtils.isEmpty(jsonStr)) {
                    onFailure(0, "");
                    return;
                }
                try {
                    // 配置可能以加密字符串形式放在 config 字段中
                    JSONObject obj = new JSONObject(jsonStr);
                    if (obj.has("config")) {
                        jsonStr = EncryptionHelper.decodeConfigString(obj.optString("config"));
                    }
                    // This parse result replaces the server bean, so when a config field was
                    // present the listener gets the decoded configuration.
                    apiAppConfig = GsonHelper.fromJson(jsonStr, AppConfigBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(0, "");
                    return;
                }

                if (apiAppConfig == null) {
                    onFailure(0, "");
                    return;
                }

                listener.showAppConfigSuccess(apiAppConfig);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showAppConfigFailure();
            }
        });

    }
}
