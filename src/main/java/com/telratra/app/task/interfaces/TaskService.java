/*
 * Retrofit interface with one GET call that returns launch advertisement info wrapped in
 * BaseResponse.
 */
package com.telratra.app.task.interfaces;

import com.telratra.app.task.bean.ADInfoBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface TaskService {
    @GET("/api/v4/home/launchad")
    Call<BaseResponse<ADInfoBean>> getADInfo();
}
