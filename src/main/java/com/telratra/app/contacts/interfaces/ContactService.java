/*
 * Declares the Retrofit endpoints for contacts: GET calls for mutual follows, the contact home
 * page, paged following, follower and block lists, sub-organizations by organization or school ID,
 * followed organizations and organization members, and form-encoded POST calls to follow,
 * unfollow, block or unblock. Each method returns an unexecuted Call whose body is parsed into a
 * BaseResponse that wraps the named bean, and RetrofitUtil.createService builds the working
 * implementation.
 */
package com.telratra.app.contacts.interfaces;

import com.telratra.app.contacts.bean.ActionResultBean;
import com.telratra.app.contacts.bean.ContactHomeBean;
import com.telratra.app.contacts.bean.ContactsMainBean;
import com.telratra.app.contacts.bean.MembersFetchBean;
import com.telratra.app.contacts.bean.MutualFollowListBean;
import com.telratra.app.contacts.bean.OrgsFetchBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * getContactHome and getContactsMainData use the same /api/v4/contact/home path but parse the
 * reply into different beans, ContactHomeBean and ContactsMainBean. The four POST methods send
 * every map entry as a form field, so callers must build the whole parameter set themselves; page
 * numbers and path IDs are plain ints.
 */
public interface ContactService {

    //获取通讯录信息
    @GET("/api/v4/follow/mutuals")
    Call<BaseResponse<MutualFollowListBean>> getFollowMutual();

    // 拉取通讯录首页
    @GET("/api/v4/contact/home")
    Call<BaseResponse<ContactHomeBean>> getContactHome();

    //获取关注的人
    @GET("/api/v4/follow/followings")
    Call<BaseResponse<MembersFetchBean>> getFollowingMembers(@Query("page") int page);

    //获取关注我的人
    @GET("/api/v4/follow/followers")
    Call<BaseResponse<MembersFetchBean>> getFollowedMembers(@Query("page") int page);

    //获取拉黑的人
    @GET(value = "/api/v4/follow/blocks")
    Call<BaseResponse<MembersFetchBean>> getBlacklistMembers(@Query("page") int page);

    //获取包含的组织
    @GET("/api/v4/orgs/{orgid}/sub-orgs")
    Call<BaseResponse<OrgsFetchBean>> getSubOrgsByOrgId(@Path("orgid") int orgId);

    // 拉取学校下面的组织
    @GET("/api/v4/schools/{schoolid}/sub-orgs")
    Call<BaseResponse<OrgsFetchBean>> getOrgsBySchoolId(@Path("schoolid") int orgId);

    // 获取关注的机构
    @GET("/api/v4/org/followings")
    Call<BaseResponse<OrgsFetchBean>> getOrgsFollowing(@Query("page") int page);

    //获取组织下的人员
    @GET("/api/v4/orgs/{orgid}/members")
    Call<BaseResponse<MembersFetchBean>> getOrgMembers(@Path("orgid") int orgId);

    //关注一个人
    @FormUrlEncoded
    @POST("/api/v4/follow/follow")
    Call<BaseResponse<ActionResultBean>> follow(@FieldMap Map<String, String> map);

    //取消关注一个人
    @FormUrlEncoded
    @POST("/api/v4/follow/unfollow")
    Call<BaseResponse<ActionResultBean>> unFollow(@FieldMap Map<String, String> map);

    //拉黑
    @FormUrlEncoded
    @POST("/api/v4/follow/block")
    Call<BaseResponse<ActionResultBean>> blacklist(@FieldMap Map<String, String> map);

    //拉白
    @FormUrlEncoded
    @POST("/api/v4/follow/unblock")
    Call<BaseResponse<ActionResultBean>> unBlacklist(@FieldMap Map<String, String> map);

    // 获取通讯录首页数据
    @GET("/api/v4/contact/home")
    Call<BaseResponse<ContactsMainBean>> getContactsMainData();
}
