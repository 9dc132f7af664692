/*
 * Retrofit interface for submitting a certification as a form-encoded POST.
 */
package com.telratra.app.schoolcertification.service;

import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ManualAuditCertificationService {

    /**
     * The three arguments go in the form body as school_id, student_key and student_name, and the
     * reply is read as a BaseResponse wrapping a SchoolCertificationStatusBean.
     */
    @POST("api/v4/passport/certification")
    @FormUrlEncoded
    Call<BaseResponse<SchoolCertificationStatusBean>> requestSchoolCertification(@Field("school_id") String schoolId,
                                                                                 @Field("student_key") String studentKey,
                                                                                 @Field("student_name") String studentName);
}
