/*
 * Declares two form-encoded POSTs to the same change-mobile path, each returning a
 * ChangePhoneStatusBean wrapped in BaseResponse. The server tells the calls apart by the step
 * field and by which fields are present. The first sends only mobile and step, while the second
 * adds password and code.
 */
package com.telratra.app.settings.changephone.service;

import com.telratra.app.settings.changephone.bean.ChangePhoneStatusBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChangePhoneService {

    /**
     * 获取短信验证码
     */
    @FormUrlEncoded
    @POST("api/v4/passport/change-mobile")
    Call<BaseResponse<ChangePhoneStatusBean>> getSMSVerificationCode(@Field("mobile") String mobile,
                                                              @Field("step") String step);

    /**
     * 修改手机号
     */
    @FormUrlEncoded
    @POST("api/v4/passport/change-mobile")
    Call<BaseResponse<ChangePhoneStatusBean>> changePhonePassword(@Field("mobile") String mobile,
                                                           @Field("password") String passwd,
                                                           @Field("code") String code,
                                                           @Field("step") String step);
}
