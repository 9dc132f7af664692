/*
 * Fetches a user's paged list of small apps through a Retrofit-built UserHomeService and hands the
 * outcome to an IThinAppResultCallback. A successful response delivers the list to
 * showThinAppsSuccess, and a failure passes the code and message to showFailed. The service is
 * created once for each instance, when the object is constructed.
 */
package com.telratra.app.minehome.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.minehome.bean.UserHomeAppBean;
import com.telratra.app.minehome.callback.IThinAppCallback;
import com.telratra.app.minehome.callback.IThinAppResultCallback;
import com.telratra.app.minehome.services.UserHomeService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

public class ThinAppRequest implements IThinAppCallback {
    private final IThinAppResultCallback listener;
    private final LifecycleOwner mOwner;
    private final UserHomeService mService = RetrofitUtil.createService(UserHomeService.class);

    public ThinAppRequest(IThinAppResultCallback listener, LifecycleOwner owner) {
        this.listener = listener;
        mOwner = owner;
    }

    @Override
    public void requestUserApps(int mInstitudeId, int pageNumber) {
        // A missing service, listener or owner makes the call a silent no-op; the owner is only
        // checked here and is not passed on to the request.
        if(mService == null || listener == null || mOwner == null){
            return;
        }
        // The first argument fills the userId path segment of api/v4/users/{userId}/apps, and
        // pageNumber becomes the page query parameter.
        RetrofitUtil.request(mService.requestUserApps(mInstitudeId,pageNumber),new CallBack<List<UserHomeAppBean>>(){

            @Override
            public void onResponse(List<UserHomeAppBean> userHomeAppBeans) {
                listener.showThinAppsSuccess(userHomeAppBeans);
            }


            @Override
            public void onFailure(int code, String msg) {
                listener.showFailed(code, msg);
            }
        });
    }
}
