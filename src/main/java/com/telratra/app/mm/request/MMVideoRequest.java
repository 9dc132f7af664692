/*
 * Wraps three MMService calls for video content: a list request, a log request with no callback,
 * and a user-info request, each bound to the owning fragment through RetrofitUtil. All results go
 * to one IMMVideoResultListener. List and user-info failures share the showFailure callback. Each
 * method first returns silently if the service, listener or owner is null.
 */
package com.telratra.app.mm.request;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.bean.MMUserInfo;
import com.telratra.app.mm.bean.MMVideoItemBean;
import com.telratra.app.mm.callback.IMMVideoCallback;
import com.telratra.app.mm.callback.IMMVideoResultListener;
import com.telratra.app.mm.service.MMService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MMVideoRequest implements IMMVideoCallback {

    private final MMService mService = RetrofitUtil.createService(MMService.class);

    private final IMMVideoResultListener listener;

    private final Fragment mOwner;

    public MMVideoRequest(IMMVideoResultListener listener, Fragment owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestMMVideoList(Map<String, Object> body) {
        if (mService == null || listener == null || mOwner == null) return;
        Call<BaseResponse<MMVideoItemBean>> call = mService.requestMMVideoList(body);
        RetrofitUtil.request(mOwner, call, new CallBack<MMVideoItemBean>() {
            @Override
            public void onResponse(MMVideoItemBean result) {
                // An empty serialized result is reported through showMMVideoEmptyItemList, not
                // dropped. A JSON parse error is only printed and calls nothing on the listener.
                String json = GsonHelper.jsonString(result);
                if (TextUtils.isEmpty(json)) {
                    listener.showMMVideoEmptyItemList();
                    return;
                }
                try {
                    listener.showMMVideoItemListSuccess(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showFailure(errorCode, errorMsg);
            }
        });

    }

    @Override
    public void requestMMVideoLog(Map<String, String> body) {
        if (mService == null || listener == null || mOwner == null) return;
        // A raw Call is used because this method never reads the response type.
        Call call = mService.requestMMLog(body);
        // No callback is passed, so the listener never learns whether the log was accepted.
        RetrofitUtil.request(mOwner, call, null);
    }

    @Override
    public void requestMMUserInfo(String accountId) {
        if (mService == null || listener == null || mOwner == null) return;
        Call<BaseResponse<MMUserInfo>> call = mService.requestMMUserInfo(accountId);
        RetrofitUtil.request(mOwner, call, new CallBack<MMUserInfo>() {
            @Override
            public void onResponse(MMUserInfo result) {
                // The result is passed on as is, with no null check.
                listener.showMMUserInfo(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showFailure(errorCode, errorMsg);
            }
        });
    }
}
