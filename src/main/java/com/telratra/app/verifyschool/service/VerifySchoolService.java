/*
 * Retrofit interface declaring the passport and user endpoints used for school certification, each
 * wrapped in BaseResponse. The relative paths are resolved against the base URL that
 * RetrofitUtil.createService sets up.
 */
package com.telratra.app.verifyschool.service;

import com.telratra.app.bean.School;
import com.telratra.app.schoolcertification.bean.CertInfoBean;
import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;
import com.telratra.app.schoolcertification.bean.UpdateCertBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface VerifySchoolService {
    /**
     * Form-encoded POST; note that the studentId parameter is sent under the field name
     * student_key.
     */
    @FormUrlEncoded
    @POST("api/v4/passport/certification")
    Call<BaseResponse<SchoolCertificationStatusBean>> requestSchoolCertification(@Field("school_id") String schoolId,
                                                                                 @Field("student_key") String studentId,
                                                                                 @Field("student_name") String studentName);

    /**
     * The userId argument replaces the {userId} segment of the path.
     */
    @GET("api/v4/users/{userId}/school")
    Call<BaseResponse<School>> requestUserSchoolInfo(@Path("userId") String userId);

    /**
     * Takes no arguments and returns a list of certification entries.
     */
    @GET("api/v4/user/cert-info")
    Call<BaseResponse<List<CertInfoBean>>> requestUserCertInfo();

    /**
     * The orgId argument is sent as the org_id form field; VerifySchoolRequest passes its school
     * id here.
     */
    @FormUrlEncoded
    @POST("api/v4/passport/update-cert-org")
    Call<BaseResponse<UpdateCertBean>> updateCertOrg(@Field("org_id") int orgId);
}
