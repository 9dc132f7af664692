/*
 * Runs each search kind as a Retrofit call through RetrofitUtil.request and reports the outcome to
 * a single ISearchResultListener. Every method follows the same steps: check its dependencies,
 * build the call from SearchService, then on a response widen the typed list into a
 * List<SearchBean> for showSearchSuccess, or pass the code and message to showSearchFailed. The
 * school search differs only in unwrapping a SchoolListBean through getList before copying. The
 * listener and lifecycle owner are fixed at construction and shared by all requests.
 */
package com.telratra.app.search.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.search.bean.ForumBean;
import com.telratra.app.search.bean.MyFollowerBean;
import com.telratra.app.search.bean.MyFollowingBean;
import com.telratra.app.search.bean.OrgBean;
import com.telratra.app.search.bean.SchoolListBean;
import com.telratra.app.search.bean.SearchBean;
import com.telratra.app.search.bean.UnionOrgBean;
import com.telratra.app.search.callback.ISearchCallback;
import com.telratra.app.search.callback.ISearchResultListener;
import com.telratra.app.search.service.SearchService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchRequest implements ISearchCallback {
    /**
     * Passed to RetrofitUtil.request with every call.
     */
    private final LifecycleOwner mOwner;
    /**
     * Built once per instance during field initialisation, before the constructor body runs.
     */
    private final SearchService mService = RetrofitUtil.createService(SearchService.class);
    private final ISearchResultListener listener;

    public SearchRequest(ISearchResultListener listener, LifecycleOwner mOwner){
        this.listener = listener;
        this.mOwner = mOwner;
    }

    @Override
    public void searchOrg(String key, int page) {
        // If any dependency is missing, the method does nothing: neither success nor failure
        // reaches the listener.
        if(mService==null||listener==null||mOwner==null)return;
        Call<BaseResponse<List<OrgBean>>> call = mService.searchOrg(key, page);
        RetrofitUtil.request(mOwner, call, new CallBack<List<OrgBean>>() {
            @Override
            public void onResponse(List<OrgBean> data) {
                // A null payload also produces no callback, so the caller hears neither success
                // nor failure.
                if(data!=null)
                    listener.showSearchSuccess(new ArrayList<SearchBean>(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                // The code and message are forwarded unchanged.
                listener.showSearchFailed(code, msg);
            }
        });
    }

    @Override
    public void searchMyFollowing(String key, int page) {
        // Uses the same guard and callbacks as searchOrg; only the endpoint and the element type
        // differ.
        if(mService==null||listener==null||mOwner==null)return;
        Call<BaseResponse<List<MyFollowingBean>>> call = mService.searchMyFollowing(key, page);
        RetrofitUtil.request(mOwner, call, new CallBack<List<MyFollowingBean>>() {
            @Override
            public void onResponse(List<MyFollowingBean> data) {
                if(data!=null)
                    listener.showSearchSuccess(new ArrayList<SearchBean>(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showSearchFailed(code, msg);
            }
        });
    }

    @Override
    public void searchMyFollowed(String key, int page) {
        if(mService==null||listener==null||mOwner==null)return;
        // Follower search fetches MyFollowerBean items from the my-follower endpoint.
        Call<BaseResponse<List<MyFollowerBean>>> call = mService.searchMyFollowed(key, page);
        RetrofitUtil.request(mOwner, call, new CallBack<List<MyFollowerBean>>() {
            @Override
            public void onResponse(List<MyFollowerBean> data) {
                if(data!=null)
                    listener.showSearchSuccess(new ArrayList<SearchBean>(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showSearchFailed(code, msg);
            }
        });
    }

    @Override
    public void searchSchool(String key, int page) {
        if(mService==null||listener==null||mOwner==null)return;
        // The school endpoint responds with a wrapper object instead of a bare list.
        Call<BaseResponse<SchoolListBean>> call = mService.searchSchool(key, page);
        RetrofitUtil.request(mOwner, call, new CallBack<SchoolListBean>() {
            @Override
            public void onResponse(SchoolListBean data) {
                if(data!=null)
                    listener.showSearchSuccess(new ArrayList<SearchBean>(data.getList()));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showSearchFailed(code, msg);
            }
        });
    }

    @Override
    public void searchUnionOrg(String key, int page) {
        // Follows the same pattern as searchOrg, using UnionOrgBean items.
        if(mService==null||listener==null||mOwner==null)return;
        Call<BaseResponse<List<UnionOrgBean>>> call = mService.searchUnionOrg(key, page);
        RetrofitUtil.request(mOwner, call, new CallBack<List<UnionOrgBean>>() {
            @Override
            public void onResponse(List<UnionOrgBean> data) {
                if(data!=null)
                    listener.showSearchSuccess(new ArrayList<SearchBean>(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showSearchFailed(code, msg);
            }
        });
    }

    @Override
    public void searchForum(String key, int page) {
        // Follows the same pattern as searchOrg, using ForumBean items.
        if(mService==null||listener==null||mOwner==null)return;
        Call<BaseResponse<List<ForumBean>>> call = mService.searchForum(key, page);
        RetrofitUtil.request(mOwner, call, new CallBack<List<ForumBean>>() {
            @Override
            public void onResponse(List<ForumBean> data) {
                if(data!=null)
                    listener.showSearchSuccess(new ArrayList<SearchBean>(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showSearchFailed(code, msg);
            }
        });
    }
}
