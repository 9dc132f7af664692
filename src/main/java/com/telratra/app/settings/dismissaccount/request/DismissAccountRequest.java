/*
 * Sends the three account-dismissal requests through a Retrofit service and passes each outcome to
 * a result listener. The constructor creates the service once and stores the listener and the
 * owning activity. Each request method checks that service, listener and owner are non-null, then
 * hands its call and the owner to RetrofitUtil.request. Every callback forwards its success or
 * failure to a separate listener method, so the caller knows which step answered by which method
 * fires.
 */
package com.telratra.app.settings.dismissaccount.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.settings.dismissaccount.bean.Base64ImageBean;
import com.telratra.app.settings.dismissaccount.bean.DismissAccountStatusBean;
import com.telratra.app.settings.dismissaccount.callback.IDismissAccountCallback;
import com.telratra.app.settings.dismissaccount.callback.IDismissAccountResultListener;
import com.telratra.app.settings.dismissaccount.service.DismissAccountService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class DismissAccountRequest implements IDismissAccountCallback {

    private final DismissAccountService mService;
    private final ComponentActivity mOwner;
    private final IDismissAccountResultListener listener;

    /**
     * The listener and owner are not checked here; a null one makes every later request return
     * early rather than fail at construction.
     */
    public DismissAccountRequest(IDismissAccountResultListener listener, ComponentActivity owner) {
        this.mService = RetrofitUtil.createService(DismissAccountService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void requestGraphicVerificationCode(String step) {
        // If the service, listener or owner is null, the method returns without sending anything,
        // and the caller receives neither a success nor a failure callback.
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        Call<BaseResponse<Base64ImageBean>> call = mService.requestGraphicVerificationCode(step);
        // The callback is typed on the payload, so onResponse receives the Base64ImageBean itself
        // rather than its BaseResponse wrapper.
        RetrofitUtil.request(mOwner, call, new CallBack<Base64ImageBean>() {
            @Override
            public void onResponse(Base64ImageBean base64ImageBean) {
                listener.showBase64ImageSuccess(base64ImageBean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showBase64ImageFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void requestGraphicVerificationCodeAndPassword(String passwd, String captcha, String step) {
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        Call<BaseResponse<DismissAccountStatusBean>> call = mService.requestGraphicVerificationCodeAndPassword(passwd, captcha, step);
        // Both success and failure go to the listener's password-and-captcha methods, which are
        // kept apart from the image-fetch callbacks.
        RetrofitUtil.request(mOwner, call, new CallBack<DismissAccountStatusBean>() {
            @Override
            public void onResponse(DismissAccountStatusBean bean) {
                listener.showBase64ImageAndPasswordSuccess(bean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showBase64ImageAndPasswordFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void requestDismissAccount(String passwd, String verifyCode, String step) {
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        // This call sends a verify code where the previous step sent a captcha, and its results
        // reach the dismiss-account listener methods.
        Call<BaseResponse<DismissAccountStatusBean>> call = mService.requestDismissAccount(passwd, verifyCode, step);
        RetrofitUtil.request(mOwner, call, new CallBack<DismissAccountStatusBean>() {
            @Override
            public void onResponse(DismissAccountStatusBean bean) {
                listener.showDismissAccountSuccess(bean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showDismissAccountFailure(errorCode, errorMsg);
            }
        });
    }
}
