/*
 * Loads the forum configuration list and reports it to an IHomeInnerResultListener. The service is
 * created in the constructor. requestConfig sends the call tied to the LifecycleOwner and passes
 * either the list or the failure code and message to the listener.
 */
package com.telratra.app.home.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.home.bean.MMConfigBean;
import com.telratra.app.home.callback.IHomeInnerCallback;
import com.telratra.app.home.callback.IHomeInnerResultListener;
import com.telratra.app.home.service.HomeInterService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

public class HomeInterRequest implements IHomeInnerCallback {
    private final HomeInterService mService;

    private final IHomeInnerResultListener listener;
    private final LifecycleOwner mOwner;

    public HomeInterRequest(IHomeInnerResultListener listener, LifecycleOwner owner) {
        this.mService = RetrofitUtil.createService(HomeInterService.class);

        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestConfig() {
        // If the service, listener or owner is null, no request is sent and the listener gets no
        // callback.
        if (mService != null && listener != null && mOwner != null) {
            Call call = mService.requestConfig();
            RetrofitUtil.request(mOwner, call, new CallBack<List<MMConfigBean>>() {
                @Override
                public void onResponse(List<MMConfigBean> mmConfigBeans) {
                    listener.showConfigSuccess(mmConfigBeans);
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    listener.showConfigFailure(code, errorMsg);
                }
            });
        }
    }
}
