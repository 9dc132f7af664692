/*
 * Loads the conversation list and the messages of one conversation through MessageService and
 * reports results to an IMessageResultListener. Both methods run only when service, listener and
 * owner are non-null, bind the call to the LifecycleOwner through RetrofitUtil.request, and send
 * errors to showGetMessageListFailure.
 */
package com.telratra.app.settings.message.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.MessageBean;
import com.telratra.app.settings.message.callback.IMessageCallback;
import com.telratra.app.settings.message.callback.IMessageResultListener;
import com.telratra.app.settings.message.service.MessageService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import retrofit2.Call;

/**
 * 消息列表请求
 */

public class MessageRequest implements IMessageCallback {
    private final MessageService mService = RetrofitUtil.createService(MessageService.class);
    private final IMessageResultListener listener;
    private final LifecycleOwner mOwner;

    public MessageRequest(IMessageResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }


    @Override
    public void getMessageHeaderList() {
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<MessageBean>> call = mService.getMessageList();
            RetrofitUtil.request(mOwner, call, new CallBack<MessageBean>() {
                @Override
                public void onResponse(MessageBean messageBean) {
                    // The bean is passed on without a null check.
                    listener.showGetMessageListSuccess(messageBean);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    listener.showGetMessageListFailure(errorCode, message);
                }
            });
        }
    }


    @Override
    public void getMessageContentList(int recUserId, int limit) {
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<List<ChatItemBean>>> call = mService.getMessageContentList(recUserId, limit);
            RetrofitUtil.request(mOwner, call, new CallBack<List<ChatItemBean>>() {
                @Override
                public void onResponse(List<ChatItemBean> content) {
                    // Only a list with at least one item reaches showGetMessageContentListSuccess;
                    // a null or empty body instead tells the listener to load from the database,
                    // e.g. a body of zero items triggers showGetMessageContentListFromDB.
                    if (content != null && content.size() > 0) {
                        listener.showGetMessageContentListSuccess(content);
                    } else {
                        listener.showGetMessageContentListFromDB();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    listener.showGetMessageListFailure(errorCode, message);
                }
            });
        }
    }

}
