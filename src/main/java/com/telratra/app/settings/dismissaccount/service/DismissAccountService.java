/*
 * Declares three form-encoded POST calls for closing an account: fetching an image captcha,
 * submitting the password with that captcha, and submitting a verification code to finish. All
 * three post to the same path, so the server can tell them apart only by the form fields they
 * send, including step.
 */
package com.telratra.app.settings.dismissaccount.service;

import com.telratra.app.settings.dismissaccount.bean.Base64ImageBean;
import com.telratra.app.settings.dismissaccount.bean.DismissAccountStatusBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DismissAccountService {

    /**
     * 获取图形验证码
     */
    @FormUrlEncoded
    @POST("api/v4/passport/unbind-mobile")
    Call<BaseResponse<Base64ImageBean>> requestGraphicVerificationCode(@Field("step") String step);

    /**
     * 提交图形验证码和登录密码
     */
    @FormUrlEncoded
    @POST("api/v4/passport/unbind-mobile")
    Call<BaseResponse<DismissAccountStatusBean>> requestGraphicVerificationCodeAndPassword(@Field("passwd") String password, @Field("captcha") String captcha, @Field("step") String step);

    /**
     * 提交验证码完成销户
     */
    @FormUrlEncoded
    @POST("api/v4/passport/unbind-mobile")
    Call<BaseResponse<DismissAccountStatusBean>> requestDismissAccount(@Field("passwd") String password, @Field("verify_code") String verifyCode, @Field("step") String step);

}
