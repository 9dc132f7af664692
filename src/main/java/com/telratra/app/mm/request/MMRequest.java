/*
 * Loads one page of list items from MMService and forwards them to an IMMResultListener as a
 * JSONObject. The session token is read once in the constructor and sent with every list request.
 * Each request is tied to the given fragment through RetrofitUtil.
 */
package com.telratra.app.mm.request;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.bean.MMItemBean;
import com.telratra.app.mm.callback.IMMCallback;
import com.telratra.app.mm.callback.IMMResultListener;
import com.telratra.app.mm.service.MMService;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MMRequest implements IMMCallback {

    private final MMService mService = RetrofitUtil.createService(MMService.class);

    private final IMMResultListener listener;

    private final Fragment mOwner;

    private final String token;

    public MMRequest(IMMResultListener listener, Fragment owner) {
        this.listener = listener;
        this.mOwner = owner;
        // The token is captured at construction, so a session change afterwards is not seen by
        // this instance.
        token = JsonResponse.loadSession(mOwner.getContext());
    }

    @Override
    public void requestMMList(int page, int isMine) {
        // If the service, listener or owner is missing, the method returns without calling the
        // listener.
        if (mService == null || listener == null || mOwner == null) return;
        Call<BaseResponse<MMItemBean>> call = mService.requestMMList(page, isMine, token);
        RetrofitUtil.request(mOwner, call, new CallBack<MMItemBean>() {
            @Override
            public void onResponse(MMItemBean result) {
                // The result bean is serialized back to JSON and parsed again into a JSONObject.
                // An empty string skips the listener, and a parse error is only printed, so in
                // both cases neither the success nor the failure callback runs.
                String json = GsonHelper.jsonString(result);
                if (TextUtils.isEmpty(json)) return;
                try {
                    listener.showMMItemListSuccess(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showMMItemListFailure(errorCode, errorMsg);
            }
        });

    }
}
