/*
 * Fetches and deletes the user's published items through MMService using JSON request bodies, and
 * reports to one IMinePublishResultListener. Both methods return silently when the service,
 * listener or owner is null, and neither passes the owner to RetrofitUtil.request. Failures of
 * both the list call and the delete call go to showMinePublishContentFailure, so that callback
 * alone does not tell which request failed.
 */
package com.telratra.app.mm.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.mm.bean.MinePublishBean;
import com.telratra.app.mm.bean.MinePublishPostBean;
import com.telratra.app.mm.callback.IMinePublishCallback;
import com.telratra.app.mm.callback.IMinePublishResultListener;
import com.telratra.app.mm.service.MMService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class MinePublishRequest implements IMinePublishCallback {

    private final MMService mService = RetrofitUtil.createService(MMService.class);

    private final IMinePublishResultListener listener;

    private final LifecycleOwner mOwner;

    public MinePublishRequest(IMinePublishResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getMinePublishList(MinePublishPostBean selectBean) {
        if (mService == null || listener == null || mOwner == null)
            return;
        MediaType text = MediaType.parse("application/json; charset=utf-8");
        // selectBean must be non-null, because toJson is called on it directly to form the UTF-8
        // JSON body.
        String json = selectBean.toJson();
        RequestBody body = RequestBody.create(text, json);
        Call<BaseResponse<MinePublishBean>> call = mService.getMinePublishList(body);
        RetrofitUtil.request(call, new CallBack<MinePublishBean>() {
            @Override
            public void onResponse(MinePublishBean result) {
                listener.showMinePublishContentSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showMinePublishContentFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void deleteMinePublish(int id) {
        if (mService == null || listener == null || mOwner == null)
            return;
        try {
            // The delete body holds a single field; for example, id 7 becomes {"id":7}.
            JSONObject object = new JSONObject();
            object.put("id", id);
            String json = object.toString();
            MediaType text = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(text, json);
            Call<BaseResponse<Boolean>> call = mService.deleteMinePublish(body);
            RetrofitUtil.request(call, new CallBack<Boolean>() {
                @Override
                public void onResponse(Boolean result) {
                    listener.showDeleteMinePublishContentSuccess(result);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    listener.showMinePublishContentFailure(errorCode, errorMsg);
                }
            });
        } catch (Exception e) {
            // A JSONException from put, or any other exception while building or starting the
            // request, is only printed, and the listener is not told.
            e.printStackTrace();
        }
    }


}
