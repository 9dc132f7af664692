/*
 * Declares the Retrofit endpoints for the web-salary screen: one page of salary log entries chosen
 * by the page query parameter, and one user's profile with the id placed in the URL path.
 */
package com.telratra.app.settings.websalary.service;

import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.settings.websalary.bean.WebSalaryBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebSalaryService {

    @GET("api/v4/web-salary/logs")
    Call<BaseResponse<List<WebSalaryBean>>> getWebSalaryList(@Query("page") int page);

    @GET("api/v4/users/{userId}")
    Call<BaseResponse<UserProfileBean>> requestUserProfile(@Path("userId") int userId);
}
