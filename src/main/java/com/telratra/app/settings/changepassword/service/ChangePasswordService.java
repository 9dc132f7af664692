package com.telratra.app.settings.changepassword.service;

import com.telratra.app.settings.changepassword.bean.ChangePasswordStatusBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 更改密码service
 */
public interface ChangePasswordService {
    /**
     * 修改密码网络
     *
     * @param phone    手机号
     * @param old      原密码
     * @param password 密码
     * @return response
     */
    @POST("api/v4/passport/change-password")
    @FormUrlEncoded
    Call<BaseResponse<ChangePasswordStatusBean>> changePassword(@Field("mobile") String phone,
                                                                @Field("old") String old,
                                                                @Field("new") String password);
}
