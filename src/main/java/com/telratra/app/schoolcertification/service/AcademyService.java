/*
 * Retrofit interface mapping a GET of a school's colleges, with the id filled into the path, to an
 * AcademyBean response.
 */
package com.telratra.app.schoolcertification.service;

import com.telratra.app.schoolcertification.bean.AcademyBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AcademyService {

    @GET("api/v4/schools/{schoolId}/colleges")
    Call<BaseResponse<AcademyBean>> getAcademies(@Path("schoolId") int schoolId);
}
