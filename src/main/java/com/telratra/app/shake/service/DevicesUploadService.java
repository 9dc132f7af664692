/*
 * Declares a Retrofit endpoint that posts a map as form-encoded fields to the roll-call devices
 * path and expects a BaseResponse wrapping a list of ShakeInfo.
 */
package com.telratra.app.shake.service;

import com.telratra.app.shake.ShakeInfo;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DevicesUploadService {
    @FormUrlEncoded
    @POST("api/v4/xiaozi/roll-call/student/app/devices")
    Call<BaseResponse<List<ShakeInfo>>> devicesUpload(@FieldMap Map<String, Object> params);
}
