/*
 * Loads the contact home page and the mutual-follow list through ContactService and passes each
 * result to IContactResultListener. Success bodies go to the matching show…Success method, and the
 * error code and message go to the show…Failure method. Both requests use the same guard and the
 * same service instance.
 */
package com.telratra.app.contacts.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.contacts.bean.ContactHomeBean;
import com.telratra.app.contacts.bean.MutualFollowListBean;
import com.telratra.app.contacts.callback.IContactCallback;
import com.telratra.app.contacts.callback.IContactResultListener;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

public class ContactRequest implements IContactCallback {
    private final IContactResultListener listener;
    private final LifecycleOwner mOwner;
    /**
     * Built once when this object is created and shared by both requests.
     */
    private final ContactService mService = RetrofitUtil.createService(ContactService.class);

    public ContactRequest(IContactResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getContactHomeData() {
        // If the service, the listener or the owner is null, no request is sent and the listener
        // gets neither a success nor a failure callback.
        if (mService == null || listener == null || mOwner == null)
            return;

        RetrofitUtil.request(mService.getContactHome(), new CallBack<ContactHomeBean>() {
            @Override
            public void onResponse(ContactHomeBean contactHomeBean) {
                listener.showContactHomeSuccess(contactHomeBean);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showContactHomeFailure(code, message);
            }
        });
    }

    @Override
    public void getFollowMutual() {
        if (mService == null || listener == null || mOwner == null)
            return;

        RetrofitUtil.request(mService.getFollowMutual(), new CallBack<MutualFollowListBean>() {
            @Override
            public void onResponse(MutualFollowListBean mutualFollowListBean) {
                // Only the mutual-follow list inside the bean reaches the listener, not the bean
                // itself.
                listener.showMutualFollowSuccess(mutualFollowListBean.getMutual_follows());
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showMutualFollowFailure(code, message);
            }
        });
    }
}
