package com.telratra.app.setting.interfaces;

import com.telratra.app.setting.bean.PrivacyConfigBean;
import com.telratra.app.setting.bean.UpdateResultBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 设置相关
 */
public interface SettingService {
    /**
     * 更新信息保密设置
     * @param param params
     * @return BaseResponse<UpdateResultBean>
     */
    @FormUrlEncoded
    @POST("/api/v4/config/permissions")
    Call<BaseResponse<UpdateResultBean>> updatePrivacyConfigInfo(@FieldMap() Map<String, String> param);

    /**
     * 获取信息保密设置信息
     * @return BaseResponse<PrivacyConfigBean>
     */
    @GET("/api/v4/config/permissions")
    Call<BaseResponse<PrivacyConfigBean>> getPrivacyConfigInfo();
}
