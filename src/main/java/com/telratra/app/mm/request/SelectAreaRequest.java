/*
 * Requests the list of selectable areas from MMService, a call that takes no arguments, and passes
 * the list or the error code and message to the listener. A null service, listener or owner makes
 * the call return with no callback. The owner is checked but not passed on to RetrofitUtil.
 */
package com.telratra.app.mm.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.mm.bean.SelectAreaBean;
import com.telratra.app.mm.callback.ISelectAreaCallback;
import com.telratra.app.mm.callback.ISelectAreaResultListener;
import com.telratra.app.mm.service.MMService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

public class SelectAreaRequest implements ISelectAreaCallback {

    private final MMService mService = RetrofitUtil.createService(MMService.class);

    private final ISelectAreaResultListener listener;

    private final LifecycleOwner mOwner;

    public SelectAreaRequest(ISelectAreaResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getSelectArea() {
        if (mService == null || listener == null || mOwner == null) return;
        Call<BaseResponse<List<SelectAreaBean>>> call = mService.getSelectArea();
        RetrofitUtil.request(call, new CallBack<List<SelectAreaBean>>() {
            @Override
            public void onResponse(List<SelectAreaBean> result) {
                // The result is passed on without checks, so a null or empty list still reaches
                // showSelectAreaSuccess.
                listener.showSelectAreaSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showSelectAreaFailure(errorCode, errorMsg);
            }
        });
    }
}
