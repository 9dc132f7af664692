/*
 * Runs two topic queries against the service and reports each result to one result callback.
 * getTopicInfo passes the TopicInfoBean through unchanged. getTopicInfoList fetches the video
 * list, converts a non-null result into a JSONObject via Gson, and reports a null result as an
 * empty list. Both methods return without a request when the service, listener or owner is null,
 * and each has its own failure callback.
 */
package com.telratra.app.mm.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.bean.MMVideoItemBean;
import com.telratra.app.mm.bean.TopicInfoBean;
import com.telratra.app.mm.callback.ITopicInfoCallback;
import com.telratra.app.mm.callback.ITopicInfoResultCallback;
import com.telratra.app.mm.service.MMService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class TopicInfoRequest implements ITopicInfoCallback {

    private final MMService mService;
    private final ITopicInfoResultCallback listener;
    private final LifecycleOwner mOwner;

    public TopicInfoRequest(ITopicInfoResultCallback listener, LifecycleOwner owner) {
        mService = RetrofitUtil.createService(MMService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getTopicInfo(Map<String, Object> params) {
        if (this.mService == null || listener == null || mOwner == null) {
            return;
        }

        // This request is made without the lifecycle owner, and the response is passed on even
        // when it is null.
        Call<BaseResponse<TopicInfoBean>> call = this.mService.getTopicInfo(params);
        RetrofitUtil.request(call, new CallBack<TopicInfoBean>() {
            @Override
            public void onResponse(TopicInfoBean response) {

                listener.showTopicInfo(response);

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getTopicInfoList(Map<String, Object> params) {
        if (this.mService == null || listener == null || mOwner == null) {
            return;
        }
        // The list is read from the video-list endpoint, using the caller's query map as given.
        Call<BaseResponse<MMVideoItemBean>> call = this.mService.requestMMVideoList(params);
        // Unlike getTopicInfo, this call passes mOwner to RetrofitUtil.request along with the
        // call.
        RetrofitUtil.request(mOwner, call, new CallBack<MMVideoItemBean>() {
            @Override
            public void onResponse(MMVideoItemBean response) {

                try {
                    if (response == null) {
                        listener.showEmptyTopicInfoList();
                        return;
                    }

                    // Re-serializing with Gson and parsing into a JSONObject gives the listener
                    // JSON rather than the bean. Any exception is printed and the listener is not
                    // called.
                    String responseJson = GsonHelper.jsonString(response);
                    JSONObject object = new JSONObject(responseJson);
                    listener.showTopicInfoList(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showTopicInfoFailure(errorCode, errorMsg);
            }
        });
    }
}
