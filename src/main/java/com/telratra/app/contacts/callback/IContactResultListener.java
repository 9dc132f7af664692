/*
 * Receives the outcome of two loads, mutual follows and contact home data, each as a success
 * carrying its data or as a failure with a code and a description.
 */
package com.telratra.app.contacts.callback;

import com.telratra.app.contacts.bean.ContactHomeBean;
import com.telratra.app.contacts.bean.MutualFollowBean;

import java.util.List;

public interface IContactResultListener {
    void showMutualFollowSuccess(List<MutualFollowBean> mutualFollowBeanList);
    void showMutualFollowFailure(int code,String errorDesc);
    void showContactHomeSuccess(ContactHomeBean contactHomeBean);
    void showContactHomeFailure(int code,String errorDesc);
}
