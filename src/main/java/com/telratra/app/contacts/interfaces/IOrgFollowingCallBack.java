/*
 * Reports a tapped organization item (OrgItemBean) to the host.
 */
package com.telratra.app.contacts.interfaces;

import com.telratra.app.contacts.bean.OrgItemBean;

public interface IOrgFollowingCallBack {
    void clickItem(OrgItemBean orgItemBean);
}
