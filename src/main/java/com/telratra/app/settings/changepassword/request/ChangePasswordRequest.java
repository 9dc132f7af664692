/*
 * Sends a password change for a phone number to the server and passes the outcome to a listener.
 * changePassword runs both passwords through EncryptionHelper and builds the form POST with
 * ChangePasswordService. It then hands the call to RetrofitUtil.request together with the owning
 * activity. Parsed data goes to showChangePasswordSuccess, and errors go to
 * showChangePasswordFailure.
 */
package com.telratra.app.settings.changepassword.request;

import androidx.activity.ComponentActivity;

import com.telratra.app.helper.EncryptionHelper;
import com.telratra.app.settings.changepassword.bean.ChangePasswordStatusBean;
import com.telratra.app.settings.changepassword.callback.IChangePasswordCallback;
import com.telratra.app.settings.changepassword.callback.IChangePasswordResultListener;
import com.telratra.app.settings.changepassword.service.ChangePasswordService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class ChangePasswordRequest implements IChangePasswordCallback {
    private final IChangePasswordResultListener listener;
    private final ComponentActivity mOwner;
    /**
     * Created once per instance by RetrofitUtil; the null check in changePassword covers a null
     * result here.
     */
    private final ChangePasswordService mService = RetrofitUtil.createService(ChangePasswordService.class);

    public ChangePasswordRequest(IChangePasswordResultListener listener, ComponentActivity owner) {
        this.listener = listener;
        mOwner = owner;
    }

    @Override
    public void changePassword(String phone, String oldPassword, String newPassword) {
        // If the service, listener or owner is missing, the method returns without a request, so
        // the listener gets neither callback.
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        // The old and new passwords are each passed through EncryptionHelper.encryptPassword
        // before they become form fields.
        String old = EncryptionHelper.encryptPassword(oldPassword);
        String newPwd = EncryptionHelper.encryptPassword(newPassword);
        Call call = mService.changePassword(phone, old, newPwd);
        RetrofitUtil.request(mOwner, call, new CallBack<ChangePasswordStatusBean>() {
            @Override
            public void onResponse(ChangePasswordStatusBean data) {
                listener.showChangePasswordSuccess(data);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showChangePasswordFailure(code, message);
            }
        });
    }
}
