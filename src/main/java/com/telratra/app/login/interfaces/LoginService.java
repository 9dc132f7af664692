/*
 * Retrofit interface listing the account endpoints: password and auto login, logout, version
 * check, school search, and the captcha, voice-code, SMS-code, code-check and completion steps for
 * registration, password reset and mobile binding, plus the UIS school list. Each method returns
 * an unexecuted Call of BaseResponse wrapping a bean type. POST methods send form fields through
 * @FormUrlEncoded and @FieldMap, and GET methods use @Query or @QueryMap. LoginUtil creates one
 * instance through RetrofitUtil.createService and runs the calls it uses through
 * RetrofitUtil.request.
 */
package com.telratra.app.login.interfaces;

import com.telratra.app.login.bean.BindResponse;
import com.telratra.app.login.bean.CodeVerifyBean;
import com.telratra.app.login.bean.ImageCodeBean;
import com.telratra.app.login.bean.LoginBean;
import com.telratra.app.login.bean.LogoutBean;
import com.telratra.app.login.bean.RegisterDoneBean;
import com.telratra.app.login.bean.RegisterInfoDoneBean;
import com.telratra.app.login.bean.ResetDoneBean;
import com.telratra.app.login.bean.SMSCodeBean;
import com.telratra.app.login.bean.SearchSchoolBean;
import com.telratra.app.login.bean.UISSchoolsBean;
import com.telratra.app.login.bean.VersionCheckBean;
import com.telratra.app.login.bean.VoiceCodeBean;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.Custom;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LoginService {

    // 登录
    @FormUrlEncoded
    @POST("/api/v4/passport/login")
    Call<BaseResponse<LoginBean>> login(@FieldMap Map<String, String> body);

    // 自动登录
    @GET("/api/v4/passport/autologin")
    Call<BaseResponse<LoginBean>> autoLogin();

    // 自动登录自定义超时
    @Custom(timeout = 5)
    @GET("/api/v4/passport/autologin")
    Call<BaseResponse<LoginBean>> autoLoginTimeOut();

    /**
     * checkVersionUpdate and manualCheckVersionUpdate share one path, and the second adds a single
     * query parameter.
     */
    @GET("/api/v4/version/checkupdate")
    Call<BaseResponse<VersionCheckBean>> checkVersionUpdate();

    /**
     * The int is appended as a query string. For example, flag 1 requests
     * /api/v4/version/checkupdate?flag=1.
     */
    @GET("/api/v4/version/checkupdate")
    Call<BaseResponse<VersionCheckBean>> manualCheckVersionUpdate(@Query("flag") int flag);

    // 注销
    @GET("/api/v4/passport/logout")
    Call<BaseResponse<LogoutBean>> logout();

    // 通过学校名搜索学校
    @GET("/api/v4/school/search")
    Call<BaseResponse<SearchSchoolBean>> searchSchool(@QueryMap Map<String, String> body);

    // 注册-请求图片验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/register-captcha")
    Call<BaseResponse<ImageCodeBean>> registerImageCode(@FieldMap Map<String, String> body);

    /******  登录&注册 - start ******/
    // 注册-请求语音验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/register-voip-code")
    Call<BaseResponse<VoiceCodeBean>> registerVoiceCode(@FieldMap Map<String, String> body);

    // 注册-请求短信验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/register-sms-code")
    Call<BaseResponse<SMSCodeBean>> registerSMSCode(@FieldMap Map<String, String> body);

    // 注册-验证短信验证码，获取注册账户token
    @FormUrlEncoded
    @POST("/api/v4/passport/register-check-code")
    Call<BaseResponse<CodeVerifyBean>> registerVerifyCode(@FieldMap Map<String, String> body);

    // 注册-填写账户信息，提交注册
    @FormUrlEncoded
    @POST("/api/v4/passport/register-complete")
    Call<BaseResponse<RegisterDoneBean>> registerDone(@FieldMap Map<String, String> body);

    // 注册-完善用户信息
    @FormUrlEncoded
    @POST("/api/v4/passport/registerinfo")
    Call<BaseResponse<RegisterInfoDoneBean>> registerInfoDone(@FieldMap Map<String, String> body);
    /******  登录&注册 - end ******/

    /******  忘记密码 - start ******/
    // 忘记密码-请求图片验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/reset-password-captcha")
    Call<BaseResponse<ImageCodeBean>> forgetImageCode(@FieldMap Map<String, String> body);

    // 忘记密码-请求语音验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/reset-password-voip-code")
    Call<BaseResponse<VoiceCodeBean>> forgetVoiceCode(@FieldMap Map<String, String> body);

    // 忘记密码-请求短信验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/reset-password-sms-code")
    Call<BaseResponse<SMSCodeBean>> forgetSMSCode(@FieldMap Map<String, String> body);

    // 忘记密码-验证短信验证码，获取账户认证token
    @FormUrlEncoded
    @POST("/api/v4/passport/reset-password-check-code")
    Call<BaseResponse<CodeVerifyBean>> forgetVerifyCode(@FieldMap Map<String, String> body);

    // 忘记密码-填写新密码，提交重置
    @FormUrlEncoded
    @POST("/api/v4/passport/reset-password-complete")
    Call<BaseResponse<ResetDoneBean>> resetPasswordDone(@FieldMap Map<String, String> body);
    /******  忘记密码 - end ******/

    // 绑定手机/换绑手机号-请求图片验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/bind-mobile-captcha")
    Call<BaseResponse<ImageCodeBean>> bindMobileImageCode(@FieldMap Map<String, String> body);

    // 绑定手机/换绑手机号-请求语音验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/bind-mobile-voip-code")
    Call<BaseResponse<VoiceCodeBean>> bindMobileVoiceCode(@FieldMap Map<String, String> body);

    // 绑定手机/换绑手机号-请求短信验证码
    @FormUrlEncoded
    @POST("/api/v4/passport/bind-mobile-sms-code")
    Call<BaseResponse<SMSCodeBean>> bindMobileSMSCode(@FieldMap Map<String, String> body);

    // 绑定手机/换绑手机号-提交
    @FormUrlEncoded
    @POST("/api/v4/passport/bind-mobile-complete")
    Call<BaseResponse<BindResponse>> passportBindMobile(@FieldMap Map<String, String> body);

    // 统一身份认证登录学校列表获取
    @GET("/api/v4/uis/schools")
    Call<BaseResponse<UISSchoolsBean>> getUISSchools(@QueryMap Map<String, String> body);
}
