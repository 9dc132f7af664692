/*
 * Adds to the search string and head view callbacks a success carrying a list of search beans and
 * a failure with code and description. The nested interface asks for one page by key name and page
 * number.
 */
package com.telratra.app.contacts.callback;

import com.telratra.app.contacts.bean.ContactSearchBean;
import com.telratra.app.search.callback.ISearchHeadViewCallback;
import com.telratra.app.search.callback.ISearchStringCallback;

import java.util.List;

public interface IContactSearchResultListener extends ISearchStringCallback, ISearchHeadViewCallback {
    void showMyFollowSuccess(List<ContactSearchBean> contactSearchBeans);
    void showFailure(int code,String errorDesc);

    interface IContactSearchListener{
        void getMyMutual(String keyName,int pageNum);
    }
}
