/*
 * Declares the Retrofit endpoints behind the home pages of a person, a school organisation and a
 * union organisation. It also covers a school's paged news, a union's paged member list, a user's
 * community posts, and the follow, unfollow, bind and unbind actions. Every method returns a Call
 * whose body is parsed as a BaseResponse wrapping the page bean, a list or an ActionResultBean.
 * The four action endpoints are form-encoded, so each entry of the supplied map is sent as one
 * form field. The post list instead sends a prebuilt RequestBody as the raw body.
 */
package com.telratra.app.minehome.services;

import com.telratra.app.contacts.bean.ActionResultBean;
import com.telratra.app.minehome.bean.BelongSchoolBean;
import com.telratra.app.minehome.bean.OrgMainPageBean;
import com.telratra.app.minehome.bean.OrgNewBean;
import com.telratra.app.minehome.bean.PersonalMainPageBean;
import com.telratra.app.minehome.bean.UnionMainPageBean;
import com.telratra.app.mm.bean.MinePublishBean;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.Custom;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths that begin with a slash resolve from the host root, ignoring any path on the base URL. The
 * news and post-list paths have no leading slash, so Retrofit resolves them relative to the base
 * URL's path. The post-list method is the only one tagged with the custom hostType "bbs"
 * annotation.
 */
public interface MainPageService {

    //获取个人主页信息
    @GET("/api/v4/users/{userId}/homepage")
    Call<BaseResponse<PersonalMainPageBean>> getPersonalMainPageInfo(@Path("userId") int userId);

    //获取校园主页信息
    @GET("/api/v4/orgs/{orgId}/homepage")
    Call<BaseResponse<OrgMainPageBean>> getOrgMainPageInfo(@Path("orgId") int orgId);

    //获取院系主页信息
    @GET("/api/v4/union-orgs/{unionOrgId}/homepage")
    Call<BaseResponse<UnionMainPageBean>> getUnionOrgMainPageInfo(@Path("unionOrgId") int unionOrgId);

    //学校新闻
    @GET("api/v4/orgs/{orgId}/news")
    Call<BaseResponse<OrgNewBean>> getOrgMainPageNews(@Path("orgId") int orgId, @Query("page") int page);

    //校园成员
    @GET("/api/v4/union-orgs/{unionOrgId}/members")
    Call<BaseResponse<List<BelongSchoolBean>>> getUnionOrgMember(@Path("unionOrgId") int unionOrgId, @Query("page") int page);

    //社群发言
    @Custom(hostType = "bbs")
    @POST("api/user/postList")
    Call<BaseResponse<MinePublishBean>> getUserPostList(@Body RequestBody payloads);

    //关注
    @FormUrlEncoded
    @POST("/api/v4/follow/follow")
    Call<BaseResponse<ActionResultBean>> memberFollow(@FieldMap Map<String, String> payloads);

    //取关
    @FormUrlEncoded
    @POST("/api/v4/follow/unfollow")
    Call<BaseResponse<ActionResultBean>> unFollow(@FieldMap Map<String, String> payloads);

    //学校绑定
    @FormUrlEncoded
    @POST("/api/v4/orgs/follow")
    Call<BaseResponse<ActionResultBean>> orgFollow(@FieldMap Map<String, String> payloads);

    //学校解绑
    @FormUrlEncoded
    @POST("/api/v4/orgs/unfollow")
    Call<BaseResponse<ActionResultBean>> orgUnfollow(@FieldMap Map<String, String> payloads);
}
