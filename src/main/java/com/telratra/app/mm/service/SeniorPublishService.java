/*
 * Declares Retrofit endpoints for advanced publishing. They fetch an upload token, upload images
 * or files as multipart parts, list the boards of an organization and submit the finished post as
 * a caller-built body. Every method except uploadImages carries @Custom(hostType = "bbs").
 */
package com.telratra.app.mm.service;

import com.telratra.app.mm.bean.BlockBean;
import com.telratra.app.mm.bean.SeniorPublishBean;
import com.telratra.app.mm.bean.UploadTokenBean;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.Custom;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface SeniorPublishService {

    /**
     * Takes no arguments and returns the token bean for uploads.
     */
    @Custom(hostType = "bbs")
    @GET("/tools/upload/getToken")
    Call<BaseResponse<UploadTokenBean>> getUploadToken();


    /**
     * function: 图片上传
     */
    @Multipart
    @POST("api/v4/users/upload-image")
    Call<BaseResponse<UploadImageBean>> uploadImages(@Part List<MultipartBody.Part> part);


    /**
     * One request may carry several files, and the result is a list with one bean per upload.
     */
    @Multipart
    @Custom(hostType = "bbs")
    @POST("/tools/upload/index")
    Call<BaseResponse<List<SeniorPublishBean>>> uploadSeniorPublishFile(@Part List<MultipartBody.Part> params);

    /**
     * Lists the boards belonging to the organization given by orgId.
     */
    @Custom(hostType = "bbs")
    @GET("api/board/list")
    Call<BaseResponse<List<BlockBean>>> getBlockList(@Query("orgId") int orgId);

    /**
     * The finished post is sent as a raw body built by the caller, and the reply body is read as a
     * String.
     */
    @Custom(hostType = "bbs")
    @POST("api/post/advanced")
    Call<BaseResponse<String>> finallyPublish(@Body RequestBody body);
}
