/*
 * Declares the Retrofit calls for notices: a form-encoded POST that marks notices read, a GET for
 * the notice list, and a GET for one notice's detail. Each returns an unexecuted Call wrapping a
 * BaseResponse.
 */
package com.telratra.app.settings.notice.service;

import com.telratra.app.bean.NewNoticeBean;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.minehome.bean.StatusBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NoticeService {
    /**
     * All ids go in the single notice_ids form field, so the caller chooses how several ids are
     * joined.
     */
    @FormUrlEncoded
    @POST("api/v4/new-notices/set-reads")
    Call<BaseResponse<StatusBean>> setReadFromNoticeId(@Field("notice_ids") String notice_ids);

    @GET("api/v4/new-notices")
    Call<BaseResponse<NewNoticeBean>> getNotificationList(@Query("type") String type, @Query("min_personal_update_time") String min_personal_update_time);

    /**
     * The id is put into the URL path segment.
     */
    @GET("api/v4/new-notices/{notice_id}/detail")
    Call<BaseResponse<NoticeBean>> getNoticeDetailFromId(@Path("notice_id") int notice_id);
}
