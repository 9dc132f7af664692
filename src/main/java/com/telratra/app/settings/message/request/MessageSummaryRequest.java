/*
 * Fetches the notice summary list and marks notices read through MessageService, reporting to an
 * IMessageSummaryResultListener. Each method runs only when service, listener and owner are all
 * non-null, passes its arguments to the service in the order received, binds the call to the
 * LifecycleOwner, and maps CallBack success and failure to the matching listener methods.
 */
package com.telratra.app.settings.message.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.settings.message.bean.MessageSummaryBean;
import com.telratra.app.settings.message.bean.MessageSummaryStatusBean;
import com.telratra.app.settings.message.callback.IMessageSummaryCallback;
import com.telratra.app.settings.message.callback.IMessageSummaryResultListener;
import com.telratra.app.settings.message.service.MessageService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import retrofit2.Call;

/**
 * 消息总请求
 */

public class MessageSummaryRequest implements IMessageSummaryCallback {
    private final MessageService mService = RetrofitUtil.createService(MessageService.class);
    private final IMessageSummaryResultListener listener;
    private final LifecycleOwner mOwner;

    public MessageSummaryRequest(IMessageSummaryResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }


    @Override
    public void getMessageSummaryList(int token, int page, int pageSize) {
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<MessageSummaryBean>> call = mService.getMessageSummaryList(token, page, pageSize);
            RetrofitUtil.request(mOwner, call, new CallBack<MessageSummaryBean>() {
                @Override
                public void onResponse(MessageSummaryBean messageSummaryBean) {
                    // The bean is passed on without a null check.
                    listener.showGetMessageListSuccess(messageSummaryBean);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    listener.showGetMessageListFailure(errorCode, message);
                }
            });
        }
    }

    @Override
    public void messageMarkReader(int id, String sClientToken, int column_type) {
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<MessageSummaryStatusBean>> call = mService.messageMarkReader(id, sClientToken, column_type);
            RetrofitUtil.request(mOwner, call, new CallBack<MessageSummaryStatusBean>() {
                @Override
                public void onResponse(MessageSummaryStatusBean messageSummaryStatusBean) {
                    // MessageSummaryStatusBean has no fields, so success tells the listener only
                    // that the call completed.
                    listener.showReadSuccess(messageSummaryStatusBean);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    listener.showReadFailure(errorCode, message);
                }
            });
        }
    }
}
