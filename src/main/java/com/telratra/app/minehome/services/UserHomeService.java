/*
 * Declares the Retrofit endpoints for a user's own profile. They fetch it, update fields from a
 * form map, upload an avatar or background image as a multipart part, and page through the user's
 * small apps. Every call yields a BaseResponse wrapping the matching bean.
 */
package com.telratra.app.minehome.services;

import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.minehome.bean.StatusBean;
import com.telratra.app.minehome.bean.UploadBackgroundBean;
import com.telratra.app.minehome.bean.UploadImageBean;
import com.telratra.app.minehome.bean.UserHomeAppBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserHomeService {
    /**
     * These paths have no leading slash, so they resolve relative to the base URL's path.
     * AlterStringFragment calls updateUserInfo with a single "nick" or "signature" entry, and
     * ThinAppRequest calls requestUserApps.
     */
    @GET("api/v4/users/{userId}")
    Call<BaseResponse<UserProfileBean>> requestMineInfo(@Path("userId") int userId);

    //更新用户信息
    @FormUrlEncoded
    @POST("api/v4/users")
    Call<BaseResponse<StatusBean>> updateUserInfo(@FieldMap Map<String, String> map);

    //上传用户头像
    @Multipart
    @POST("api/v4/users/avatar")
    Call<BaseResponse<UploadImageBean>> uploadAvatar(@Part MultipartBody.Part file);

    //上传用户背景
    @Multipart
    @POST("api/v4/users/background")
    Call<BaseResponse<UploadBackgroundBean>> uploadBackground(@Part MultipartBody.Part file);

    //获取用户的小应用
    @GET("api/v4/users/{userId}/apps")
    Call<BaseResponse<List<UserHomeAppBean>>> requestUserApps(@Path("userId") int userId, @Query("page") int page);
}
