package com.telratra.app.contacts.interfaces;

import com.telratra.app.contacts.bean.OrgItemBean;
import com.telratra.app.contacts.bean.OrgRelationItem;

/**
 * 组织关系
 */
public interface IOrgRelationCallBack {
    // 点击了父节点
    void clickItem(OrgItemBean orgItemBean);

    // 进入组织成员
    void gotoOrgMembers(OrgItemBean orgItemBean);

    // 打开了子节点
    void expandChild(OrgRelationItem orgRelationItem);

    // 点击了子节点
    void clickChildItem(OrgItemBean orgItemBean);
}
