/*
 * Declares Retrofit endpoints for the feed, likes, user info, logging, "my posts" and topic
 * screens. Each method returns a Call whose body is parsed into BaseResponse wrapping the named
 * bean. Every method is tagged with @Custom, using hostType "aim" or "bbs", and the caller runs
 * the Call it gets back.
 */
package com.telratra.app.mm.service;

import com.telratra.app.mm.bean.MMItemBean;
import com.telratra.app.mm.bean.MMLikeBean;
import com.telratra.app.mm.bean.MMLogBean;
import com.telratra.app.mm.bean.MMUserInfo;
import com.telratra.app.mm.bean.MMVideoItemBean;
import com.telratra.app.mm.bean.MinePublishBean;
import com.telratra.app.mm.bean.SelectAreaBean;
import com.telratra.app.mm.bean.SimplePublishBean;
import com.telratra.app.mm.bean.TopicInfoBean;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.Custom;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MMService {

    /**
     * Retrofit resolves a path that starts with "/" from the host root, but resolves a path
     * without one against the base URL's own path. The two styles here are therefore not
     * interchangeable.
     */
    @Custom(hostType = "aim")
    @Multipart
    @POST("/article/index/add")
    Call<BaseResponse<SimplePublishBean>> uploadSimplePublishFile(@Part List<MultipartBody.Part> params);

    @Custom(hostType = "aim")
    @GET("news/list/news")
    Call<BaseResponse<MMVideoItemBean>> requestMMVideoList(@QueryMap() Map<String, Object> params);

    @Custom(hostType = "aim")
    @GET("news/index/index3")
    Call<BaseResponse<MMItemBean>> requestMMList(@Query("offset") int offset, @Query("size") int size, @Query("loginToken") String token);

    @Custom(hostType = "aim")
    @FormUrlEncoded
    @POST("/news/like/click")
    Call<BaseResponse<MMLikeBean>> requestMMPraise(@Field("recommend_type") String type, @Field("id") String id);

    @Custom(hostType = "aim")
    @GET("user/info2")
    Call<BaseResponse<MMUserInfo>> requestMMUserInfo(@Query("userid") String userId);

    @Custom(hostType = "aim")
    @FormUrlEncoded
    @POST("/system/log/add")
    Call<BaseResponse<MMLogBean>> requestMMLog(@FieldMap Map<String, String> params);

    @Custom(hostType = "aim")
    @GET("/news/bore/add")
    Call<BaseResponse<Object>> requestUninterested(@Query("userid") int userId);

    /*****************    我的发布  Start  **********************/


    @Custom(hostType = "bbs")
    @GET("api/org/getMyOrgs")
    Call<BaseResponse<List<SelectAreaBean>>> getSelectArea();

    /**
     * The caller builds the whole body, including its content type, and Retrofit sends it
     * unchanged.
     */
    @Custom(hostType = "bbs")
    @POST("api/my/postList")
    Call<BaseResponse<MinePublishBean>> getMinePublishList(@Body RequestBody body);

    /**
     * Takes a caller-built body the same way getMinePublishList does, and returns the same bean
     * type.
     */
    @Custom(hostType = "bbs")
    @POST("api/my/joinedList")
    Call<BaseResponse<MinePublishBean>> getMineJoinList(@Body RequestBody body);


    /**
     * The body is sent as given, and the result is a single Boolean.
     */
    @Custom(hostType = "bbs")
    @POST("api/my/delPost")
    Call<BaseResponse<Boolean>> deleteMinePublish(@Body RequestBody body);


    /*****************    我的发布  End  **********************/


    @Custom(hostType = "aim")
    @GET("topic/index/show")
    Call<BaseResponse<TopicInfoBean>> getTopicInfo(@QueryMap Map<String, Object> params);

    /**
     * Uses the same path and query map as getTopicInfo, but parses the body as MMUserInfo.
     */
    @Custom(hostType = "aim")
    @GET("topic/index/show")
    Call<BaseResponse<MMUserInfo>> getTopicInfoList(@QueryMap Map<String, Object> params);
}
