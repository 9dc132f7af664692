/*
 * Retrofit declarations for the home screen: home data with any query parameters, tab content from
 * a full URL, and the check-in flow of fetching a question, posting an answer and calling back.
 */
package com.telratra.app.home.interfaces;

import com.telratra.app.bean.CheckInQuestionBean;
import com.telratra.app.bean.RewardsBean;
import com.telratra.app.home.bean.HomePageData;
import com.telratra.app.home.bean.HomeTabNewBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HomeService {
    /**
     * 首页信息
     */
    @GET("/api/v4/home")
    Call<BaseResponse<HomePageData>> getHomeData(@QueryMap Map<String,String> data);
    /**
     *  Tab url 请求
     */
    @GET
    Call<BaseResponse<HomeTabNewBean>> requestHomeTabData(@Url String url);
    /**
     * 签到问题
     */
    @GET("/api/v4/checkin/question")
    Call<BaseResponse<CheckInQuestionBean>> checkQuestion();

    /**
     * 签到回答
     */
    @FormUrlEncoded
    @POST("/api/v4/checkin/answer")
    Call<BaseResponse<RewardsBean>> postAnswer(@FieldMap Map<String, Object> data);

    /**
     * 签到回调
     */
    @GET("/api/v4/checkin/callback")
    Call<BaseResponse<CheckInQuestionBean>> checkInCallback();

}
