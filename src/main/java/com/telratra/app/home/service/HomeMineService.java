/*
 * Retrofit interface for the "mine" screen: user menu, QR card, profile, school, notice check and
 * message index. Every method returns a Call of a BaseResponse wrapper, so callers such as
 * HomeMineRequest receive the unwrapped bean in their CallBack.
 */
package com.telratra.app.home.service;

import com.telratra.app.bean.MenuBean;
import com.telratra.app.bean.School;
import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.minehome.bean.QrCodeInfoBean;
import com.telratra.app.settings.message.bean.MessageBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Most paths are relative and resolve under the base URL's path. The card path starts with "/", so
 * Retrofit resolves it from the host root instead.
 */
public interface HomeMineService {

    /**
     * 获取我个人、左侧自定义用户信息
     *
     * @return Call<BaseResponse<MenuBean>>
     */
    @GET("api/v4/user/menu")
    Call<BaseResponse<MenuBean>> requestUserMenu();


    /**
     * 获取用户二维码信息
     *
     * @param userId (int) 用户id
     * @return Call<BaseResponse<QrCodeInfoBean>>
     */
    @GET("/api/v3/users/{id}/card")
    Call<BaseResponse<QrCodeInfoBean>> requestUserQrCodeInfo(@Path("id") int userId);

    /**
     * 获取用户个人信息
     *
     * @param userId (int) 用户id
     * @return Call<BaseResponse<UserProfileBean>>
     */
    @GET("api/v4/users/{userId}")
    Call<BaseResponse<UserProfileBean>> requestUserProfile(@Path("userId") int userId);

    /**
     * 通过userId获取该个人的简短教育信息
     *
     * @param userId (int) 用户id
     * @return Call<BaseResponse<School>>
     */
    @GET("api/v4/users/{userId}/school")
    Call<BaseResponse<School>> requestUserSchoolInfo(@Path("userId") int userId);


    /**
     * 用于判断是否有新的班群公告与公开公告
     */
    @GET("api/v4/new-notices/checknew")
    Call<BaseResponse<Boolean>> checkNewNotice(
            @Query("min_personal_update_time_group") String timeFromGroup,
            @Query("min_personal_update_time_public") String timeFromPublic,
            @Query("type") String type);


    /**
     * 我的消息
     */
    @GET("api/v4/msg-2021/msg/index")
    Call<BaseResponse<MessageBean>> checkNewMessage();

}
