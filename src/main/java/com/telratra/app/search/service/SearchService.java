/*
 * Declares the Retrofit search endpoints. Each is an HTTP GET whose path resolves against the
 * Retrofit base URL, and whose keyword and page arguments become query parameters. Every method
 * returns a Call wrapping a BaseResponse. Most of these carry a list of result beans, while the
 * school search carries a SchoolListBean wrapper.
 */
package com.telratra.app.search.service;

import com.telratra.app.contacts.bean.ContactSearchBean;
import com.telratra.app.search.bean.ForumBean;
import com.telratra.app.search.bean.MyFollowerBean;
import com.telratra.app.search.bean.MyFollowingBean;
import com.telratra.app.search.bean.OrgBean;
import com.telratra.app.search.bean.SchoolListBean;
import com.telratra.app.search.bean.UnionOrgBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {
    /**
     * Returns ContactSearchBean items, a type from the contacts package instead of the search bean
     * package.
     */
    @GET("api/v4/search/my-mutual")
    Call<BaseResponse<List<ContactSearchBean>>> searchMyMutual(@Query("keyword")String keyword, @Query("page")int page);

    @GET("api/v4/search/org")
    Call<BaseResponse<List<OrgBean>>> searchOrg(@Query("keyword")String keyword, @Query("page")int page);

    @GET("api/v4/search/my-following")
    Call<BaseResponse<List<MyFollowingBean>>> searchMyFollowing(@Query("keyword")String keyword, @Query("page")int page);

    /**
     * The method is named searchMyFollowed, but it targets the my-follower path.
     */
    @GET("api/v4/search/my-follower")
    Call<BaseResponse<List<MyFollowerBean>>> searchMyFollowed(@Query("keyword")String keyword, @Query("page")int page);

    /**
     * This is the only path outside api/v4/search, and the only endpoint here whose payload is not
     * a list.
     */
    @GET("api/v4/school/search")
    Call<BaseResponse<SchoolListBean>> searchSchool(@Query("keyword")String keyword, @Query("page")int page);

    @GET("api/v4/search/union-org")
    Call<BaseResponse<List<UnionOrgBean>>> searchUnionOrg(@Query("keyword")String keyword, @Query("page")int page);

    @GET("api/v4/search/forum")
    Call<BaseResponse<List<ForumBean>>> searchForum(@Query("keyword")String keyword, @Query("page")int page);
}
