/*
 * Retrofit interface with one GET to api/forum/config, marked with Custom hostType "bbs",
 * returning a BaseResponse-wrapped list of MMConfigBean.
 */
package com.telratra.app.home.service;

import com.telratra.app.home.bean.MMConfigBean;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.Custom;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HomeInterService {
    /**
     * 论坛配置
     */
    @Custom(hostType = "bbs")
    @GET("api/forum/config")
    Call<BaseResponse<List<MMConfigBean>>> requestConfig();

}
