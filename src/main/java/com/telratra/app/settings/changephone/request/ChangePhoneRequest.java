/*
 * Carries out the change-mobile requests by building Retrofit calls from ChangePhoneService and
 * sending each result to the listener. The constructor creates the service and keeps the listener
 * and lifecycle owner for the object's whole life. Each request method builds a Call and passes
 * it, with the owner, to RetrofitUtil.request. It then maps onResponse and onFailure onto the
 * matching success or failure method of the listener. The password request encrypts the password
 * before it goes out.
 */
package com.telratra.app.settings.changephone.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.settings.changephone.bean.ChangePhoneStatusBean;
import com.telratra.app.settings.changephone.callback.IChangePhoneCallback;
import com.telratra.app.settings.changephone.callback.IChangePhoneResultListener;
import com.telratra.app.settings.changephone.service.ChangePhoneService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class ChangePhoneRequest implements IChangePhoneCallback{

    private final ChangePhoneService mService;

    private final IChangePhoneResultListener listener;

    private final LifecycleOwner mOwner;

    /**
     * All three fields are final, so a null listener or owner passed here disables every request
     * for this instance.
     */
    public ChangePhoneRequest(IChangePhoneResultListener listener, LifecycleOwner owner) {
        mService = RetrofitUtil.createService(ChangePhoneService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getSMSVerificationCode(String phoneNum, String step) {
        // If any dependency is null, the method returns without calling the listener, so the
        // caller gets no result at all.
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        Call<BaseResponse<ChangePhoneStatusBean>> call = mService.getSMSVerificationCode(phoneNum, step);
        RetrofitUtil.request(mOwner, call, new CallBack<ChangePhoneStatusBean>() {
            @Override
            public void onResponse(ChangePhoneStatusBean response) {
                // The response bean is forwarded without a check, so a null body reaches the
                // listener as null.
                listener.showSMSVerificationCodeSuccess(response);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showSMSVerificationCodeFailure(code, message);
            }
        });
    }

    @Override
    public void changePhonePassword(String mobile, String passwd, String code, String step) {
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        // Callers pass the plain password, and it is encrypted only here before it is sent in the
        // form.
        String mPassword = EncryptionHelper.encryptPassword(passwd);
        Call<BaseResponse<ChangePhoneStatusBean>> call = mService.changePhonePassword(mobile, mPassword, code, step);
        RetrofitUtil.request(mOwner, call, new CallBack<ChangePhoneStatusBean>() {
            @Override
            public void onResponse(ChangePhoneStatusBean response) {
                listener.showChangePasswordSuccess(response);
            }

            @Override
            public void onFailure(int code, String message) {
                // The code and message come from RetrofitUtil's failure path and are passed on
                // unchanged.
                listener.showChangePasswordFailure(code, message);
            }
        });
    }
}
