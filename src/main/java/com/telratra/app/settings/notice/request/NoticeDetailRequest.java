/*
 * Loads one notice's details through NoticeService and hands the result to an
 * INoticeDetailResultListener. The service is created once per instance. Each call goes through
 * RetrofitUtil.request, tied to the given lifecycle owner, and its outcome is passed straight to
 * the listener's success or failure method.
 */
package com.telratra.app.settings.notice.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.bean.NoticeBean;
import com.telratra.app.settings.notice.callback.INoticeDetailCallback;
import com.telratra.app.settings.notice.callback.INoticeDetailResultListener;
import com.telratra.app.settings.notice.service.NoticeService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class NoticeDetailRequest implements INoticeDetailCallback {
    private final INoticeDetailResultListener listener;
    private final LifecycleOwner mOwner;
    /**
     * Created when the object is built, so each request instance holds its own service proxy.
     */
    private final NoticeService mService = RetrofitUtil.createService(NoticeService.class);

    public NoticeDetailRequest(INoticeDetailResultListener listener, LifecycleOwner lifecycleOwner) {
        this.listener = listener;
        this.mOwner = lifecycleOwner;
    }

    @Override
    public void getNoticeDetailFromId(int id) {
        // If the service, listener or owner is missing, the method returns silently and the
        // listener hears nothing.
        if (mService == null || listener == null || mOwner == null)
            return;
        Call<BaseResponse<NoticeBean>> call = mService.getNoticeDetailFromId(id);
        RetrofitUtil.request(mOwner, call, new CallBack<NoticeBean>() {
            @Override
            public void onResponse(NoticeBean response) {
                listener.showNotificationDetailSuccess(response);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showNotificationDetailFailure(code,message);
            }
        });
    }

}
