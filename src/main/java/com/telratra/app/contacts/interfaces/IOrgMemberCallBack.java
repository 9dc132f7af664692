/*
 * Reports a tapped member item (MemberItemBean) to the host.
 */
package com.telratra.app.contacts.interfaces;

import com.telratra.app.contacts.bean.MemberItemBean;

public interface IOrgMemberCallBack {
    void clickItem(MemberItemBean memberItemBean);
}
