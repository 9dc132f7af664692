/*
 * Posts the selection bean as a JSON body to fetch the list of items the user has joined. It
 * reports either the MinePublishBean result or the error code and message to the listener. The
 * owner is only checked for null; RetrofitUtil.request is called without it.
 */
package com.telratra.app.mm.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.mm.bean.MinePublishBean;
import com.telratra.app.mm.bean.MinePublishJoinPostBean;
import com.telratra.app.mm.callback.IMineJoinCallback;
import com.telratra.app.mm.callback.IMineJoinResultListener;
import com.telratra.app.mm.service.MMService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class MineJoinRequest implements IMineJoinCallback {

    private final MMService mService = RetrofitUtil.createService(MMService.class);

    private final IMineJoinResultListener listener;

    private final LifecycleOwner mOwner;

    public MineJoinRequest(IMineJoinResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getMineJoinList(MinePublishJoinPostBean selectBean) {
        if (mService == null || listener == null || mOwner == null)
            return;
        // The body is the bean's toJson output sent with a UTF-8 JSON media type. selectBean must
        // be non-null, because toJson is called on it directly.
        MediaType text = MediaType.parse("application/json; charset=utf-8");
        String json = selectBean.toJson();
        RequestBody body = RequestBody.create(text, json);
        Call<BaseResponse<MinePublishBean>> call = mService.getMineJoinList(body);
        RetrofitUtil.request(call, new CallBack<MinePublishBean>() {
            @Override
            public void onResponse(MinePublishBean result) {
                listener.showMineJoinContentSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showMineJoinContentFailure(errorCode, errorMsg);
            }
        });
    }
}
