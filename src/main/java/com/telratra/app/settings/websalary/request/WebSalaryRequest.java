/*
 * Runs the two web-salary network calls through RetrofitUtil and forwards their outcomes to an
 * IWebSalaryResultListener. Each instance builds one WebSalaryService proxy. Each call is created
 * from that proxy and handed to RetrofitUtil.request together with the LifecycleOwner. A salary
 * page reaches the listener on success or failure. A profile reaches it only on success.
 */
package com.telratra.app.settings.websalary.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.settings.websalary.bean.WebSalaryBean;
import com.telratra.app.settings.websalary.callback.IWebSalaryCallback;
import com.telratra.app.settings.websalary.callback.IWebSalaryResultListener;
import com.telratra.app.settings.websalary.service.WebSalaryService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

public class WebSalaryRequest implements IWebSalaryCallback {

    private final IWebSalaryResultListener listener;

    private final LifecycleOwner mOwner;

    /**
     * Created during field initialisation, before the constructor body runs.
     */
    private final WebSalaryService mService = RetrofitUtil.createService(WebSalaryService.class);

    public WebSalaryRequest(IWebSalaryResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getWebSalaryList(int next) {
        // If the service, listener or owner is null, the method returns without sending anything
        // or calling the listener.
        if (mService != null) {
            if (listener != null) {
                if (mOwner != null) {
                    Call<BaseResponse<List<WebSalaryBean>>> call = mService.getWebSalaryList(next);
                    // The owner goes to RetrofitUtil.request along with the call. The outcome
                    // comes back through this CallBack's onResponse or onFailure.
                    RetrofitUtil.request(mOwner, call, new CallBack<List<WebSalaryBean>>() {
                        @Override
                        public void onResponse(List<WebSalaryBean> data) {
                            listener.showWebSalarySuccess(data);
                        }

                        @Override
                        public void onFailure(int responseCode, String errorMsg) {
                            // The code and message are passed on unchanged, and the activity shows
                            // the message as a toast.
                            listener.showWebSalaryFailure(responseCode, errorMsg);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void requestUserProfile(int userId) {
        if (mService != null) {
            if (listener != null) {
                if (mOwner != null) {
                    Call<BaseResponse<UserProfileBean>> call = mService.requestUserProfile(userId);
                    // On success the profile is forwarded to the listener; onFailure is empty, so
                    // a failed profile load produces no callback.
                    RetrofitUtil.request(mOwner, call, new CallBack<UserProfileBean>() {
                        @Override
                        public void onResponse(UserProfileBean data) {
                            listener.showUserProfileSuccess(data);
                        }

                        @Override
                        public void onFailure(int responseCode, String errorMsg) {

                        }
                    });
                }
            }
        }
    }
}
