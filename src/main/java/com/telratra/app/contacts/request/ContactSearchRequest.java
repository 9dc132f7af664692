/*
 * Runs the searchMyMutual query on SearchService with the keyword and type exactly as given. On
 * success it passes the returned list to showMyFollowSuccess on the IContactSearchResultListener;
 * on failure it passes the error code and message to showFailure.
 */
package com.telratra.app.contacts.request;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.contacts.bean.ContactSearchBean;
import com.telratra.app.contacts.callback.IContactSearchResultListener;
import com.telratra.app.search.service.SearchService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

public class ContactSearchRequest implements IContactSearchResultListener.IContactSearchListener {
    private final IContactSearchResultListener listener;
    private final LifecycleOwner mOwner;
    private final SearchService mService = RetrofitUtil.createService(SearchService.class);

    public ContactSearchRequest(IContactSearchResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    @Override
    public void getMyMutual(String keyWord, int mType) {
        // A null service, listener or owner ends the call silently, so neither callback fires.
        if (mService == null || listener == null || mOwner == null)
            return;

        RetrofitUtil.request(mService.searchMyMutual(keyWord, mType), new CallBack<List<ContactSearchBean>>() {
            @Override
            public void onResponse(List<ContactSearchBean> contactSearchBeanList) {
                // The list is forwarded as received; nothing here filters or sorts it.
                listener.showMyFollowSuccess(contactSearchBeanList);
            }

            @Override
            public void onFailure(int code, String message) {
                listener.showFailure(code, message);
            }
        });
    }
}
