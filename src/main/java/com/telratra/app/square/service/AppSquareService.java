package com.telratra.app.square.service;

import com.telratra.app.square.bean.AppDetailBean;
import com.telratra.app.square.bean.AppSearchBean;
import com.telratra.app.square.bean.CommentItemBean;
import com.telratra.app.square.bean.CompanyAppBean;
import com.telratra.app.square.bean.CompanyAppInfoBean;
import com.telratra.app.square.bean.IndexBean;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.bean.SpecialAppInfoBean;
import com.telratra.app.square.bean.TopicListBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 应用广场接口（正常服务域名）。查询类接口以 GET 携带参数，提交类接口以表单 POST。
 */
public interface AppSquareService {

    /** 精选页：轮播、每日之星、猜您喜欢 */
    @GET("api/v4/app-square/index")
    Call<BaseResponse<IndexBean>> getAppSquareIndex();

    /** 猜您喜欢列表，page/count 分页 */
    @GET("api/v4/app-square/app-list")
    Call<BaseResponse<List<ListItemBean>>> getAppList(@QueryMap Map<String, String> params);

    /** 每日之星历史列表 */
    @GET("api/v4/app-square/daily-star")
    Call<BaseResponse<List<ListItemBean>>> getDailyStarTopList(@QueryMap Map<String, String> params);

    /** 排行榜：provinceID、labelType、time、source、page、count */
    @GET("api/v4/app-square/hot-rank")
    Call<BaseResponse<List<ListItemBean>>> getHotRank(@QueryMap Map<String, String> params);

    /** 专题列表 */
    @GET("api/v4/app-square/topic-list")
    Call<BaseResponse<List<TopicListBean>>> getTopList(@QueryMap Map<String, String> params);

    /** 专题详情：专题与其应用 */
    @GET("api/v4/app-square/topic-app")
    Call<BaseResponse<SpecialAppInfoBean>> getTopicApp(@QueryMap Map<String, String> params);

    /** 案例推荐的企业列表 */
    @GET("api/v4/app-square/company-show")
    Call<BaseResponse<List<CompanyAppBean>>> companyShow(@QueryMap Map<String, String> params);

    /** 企业信息与企业应用 */
    @GET("api/v4/app-square/company-app")
    Call<BaseResponse<CompanyAppInfoBean>> getCompanyApp(@QueryMap Map<String, String> params);

    /** 应用与专题搜索 */
    @GET("api/v4/app-square/search")
    Call<BaseResponse<AppSearchBean>> searchList(@QueryMap Map<String, String> params);

    /** 应用详情 */
    @GET("api/v4/app-square/app-info")
    Call<BaseResponse<AppDetailBean>> getAppInfo(@QueryMap Map<String, String> params);

    /** 应用评论列表 */
    @GET("api/v4/app-square/app-comment")
    Call<BaseResponse<List<CommentItemBean>>> appComment(@QueryMap Map<String, String> params);

    /** 发表评论（评分与内容） */
    @FormUrlEncoded
    @POST("api/v4/app-square/pub-comment")
    Call<BaseResponse<CommentItemBean>> pubComment(@FieldMap Map<String, String> params);

    /** 应用投诉与反馈 */
    @FormUrlEncoded
    @POST("api/v4/app-square/pub-complaint")
    Call<BaseResponse<String>> pubComplaint(@FieldMap Map<String, String> params);

    /** 用户使用过的应用（我的应用） */
    @GET("api/v4/app-square/used-app")
    Call<BaseResponse<List<ListItemBean>>> getUsedApp(@QueryMap Map<String, String> params);

    /** 添加应用到我的应用 */
    @FormUrlEncoded
    @POST("api/v4/app-square/user-add-app")
    Call<BaseResponse<String>> userAddApp(@FieldMap Map<String, String> params);

    /** 从我的应用删除 */
    @FormUrlEncoded
    @POST("api/v4/app-square/user-del-app")
    Call<BaseResponse<String>> userDelApp(@FieldMap Map<String, String> params);
}
