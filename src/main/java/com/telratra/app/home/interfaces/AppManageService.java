/*
 * Retrofit declarations for app management: the user's apps, province-level recommendations and
 * school-level recommendations, each returned as a BaseResponse-wrapped list of HotAppBean.
 */
package com.telratra.app.home.interfaces;

import com.telratra.app.home.bean.AppManageItem;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.framework.net.retrofit.BaseResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * refreshApps sends uniqueIds as a single query parameter and returns AppManageItem entries
 * instead of HotAppBean.
 */
public interface AppManageService {

    /**
     * 获取 我的应用接口
     */
    @GET("/api/v4/home/my-apps")
    Call<BaseResponse<List<HotAppBean>>> getMyApps();

    /**
     * 获取省市级应用
     */
    @GET("/api/v4/home/province-apps")
    Call<BaseResponse<List<HotAppBean>>> getProvinceRecommendApps();

    /**
     * 获取校级推荐
     */
    @GET("/api/v4/home/school-apps")
    Call<BaseResponse<List<HotAppBean>>> getSchoolRecommendApps();

    /**
     * 刷新
     */
    @GET("/api/v4/home/refresh-apps")
    Call<BaseResponse<List<AppManageItem>>> refreshApps(@Query("uniqueIds") String uniqueIds);
}
