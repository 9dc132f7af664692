/*
 * Runs the notice-list and mark-read requests through NoticeService and reports results to an
 * INoticeResultListener. Each method first checks that the service, listener and lifecycle owner
 * exist, and otherwise returns without any callback. It then builds a Call and passes it, with the
 * owner, to RetrofitUtil.request. The group and public lists issue the same getNotificationList
 * call and differ only in which listener methods receive the reply.
 */
package com.telratra.app.settings.notice.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.bean.NewNoticeBean;
import com.telratra.app.minehome.bean.StatusBean;
import com.telratra.app.settings.notice.callback.INoticeCallback;
import com.telratra.app.settings.notice.callback.INoticeResultListener;
import com.telratra.app.settings.notice.service.NoticeService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

public class NoticeRequest implements INoticeCallback {
    private final INoticeResultListener listener;
    private final LifecycleOwner mOwner;
    /**
     * Built once per instance, when the object is created, and shared by all three requests.
     */
    private final NoticeService mService = RetrofitUtil.createService(NoticeService.class);

    public NoticeRequest(INoticeResultListener listener, LifecycleOwner lifecycleOwner) {
        this.listener = listener;
        this.mOwner = lifecycleOwner;
    }

    @Override
    public void getNotificationGroupList(String type,String minPersonalUpdateTime) {
        if (mService == null || listener == null || mOwner == null)
            return;
        Call<BaseResponse<NewNoticeBean>> call;
        call = mService.getNotificationList(type,minPersonalUpdateTime);
        RetrofitUtil.request(mOwner, call, new CallBack<NewNoticeBean>() {
            @Override
            public void onResponse(NewNoticeBean response) {
                // The type and time captured from the arguments are passed back with the data. A
                // listener that fires several loads can then tell which reply answers which
                // request, for example a load from one time versus a refresh from another.
                listener.showNotificationGroupListSuccess(response,type,minPersonalUpdateTime);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showNotificationGroupListFailure(code, message);
            }
        });
    }

    @Override
    public void getNotificationPublicList(String type, String minPersonalUpdateTime) {
        if (mService == null || listener == null || mOwner == null)
            return;
        Call<BaseResponse<NewNoticeBean>> call;
        // Same endpoint and arguments as the group list; only the listener methods called below
        // differ.
        call = mService.getNotificationList(type,minPersonalUpdateTime);
        RetrofitUtil.request(mOwner, call, new CallBack<NewNoticeBean>() {
            @Override
            public void onResponse(NewNoticeBean response) {
                listener.showNotificationPublicListSuccess(response,type,minPersonalUpdateTime);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showNotificationPublicListFailure(code, message);
            }
        });
    }

    @Override
    public void setReadFromNoticeId(String id) {
        if (mService == null || listener == null || mOwner == null)
            return;
        Call<BaseResponse<StatusBean>> call;
        call = mService.setReadFromNoticeId(id);
        RetrofitUtil.request(mOwner, call, new CallBack<StatusBean>() {
            @Override
            public void onResponse(StatusBean response) {
                // The StatusBean body is not read; any successful reply is reported as done.
                listener.showSetReadSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showSetReadSuccess();
            }
        });
    }

}
