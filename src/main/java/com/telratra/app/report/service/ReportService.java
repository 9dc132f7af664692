/*
 * Declares the Retrofit endpoints for reporting: a GET for categories filtered by kind, a
 * form-encoded POST for a reported link, and a multipart POST for a user report. Each reply is
 * wrapped in BaseResponse. The user report takes a prebuilt list of parts, so the caller sets its
 * field names.
 */
package com.telratra.app.report.service;

import com.telratra.app.report.bean.ReportBean;
import com.telratra.app.report.bean.ReportCategoryBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ReportService {

    @GET("api/v4/report/category")
    Call<BaseResponse<ReportCategoryBean>> reportCategory(@Query("kind") int kind);

    @FormUrlEncoded
    @POST("api/v4/report/url")
    Call<BaseResponse<ReportBean>> reportUrl(@Field("category_id")int categoryId,
                                             @Field("url") String url,
                                             @Field("content") String content);

    @Multipart
    @POST("api/v4/report/user")
    Call<BaseResponse<ReportBean>> reportUser(@Part List<MultipartBody.Part> parts);

}
