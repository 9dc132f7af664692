/*
 * Retrofit interface issuing a GET for an organization's classes, with the org id in the path,
 * answered as an AcademyBean.
 */
package com.telratra.app.schoolcertification.service;

import com.telratra.app.schoolcertification.bean.AcademyBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ClassService {

    @GET("api/v4/orgs/{orgId}/classes")
    Call<BaseResponse<AcademyBean>> getClass(@Path("orgId") int orgId);
}
