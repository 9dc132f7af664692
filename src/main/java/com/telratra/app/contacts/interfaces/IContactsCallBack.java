package com.telratra.app.contacts.interfaces;

import com.telratra.app.contacts.bean.ContactsMainBean;
import com.telratra.app.contacts.bean.MemberItemBean;

/**
 * 通讯录
 */
public interface IContactsCallBack {
    /**
     * 点击了学校的学生或老师
     * @param school
     */
    void clickFollowManage(ContactsMainBean.School school);

    /**
     * 点击关注的机构
     * @param school
     */
    void clickOrgFollowing(ContactsMainBean.School school);

    /**
     * 点击组织关系
     * @param school
     */
    void clickOrgRelation(ContactsMainBean.School school);

    /**
     * 点击联系人
     * @param memberItemBean
     */
    void clickItem(MemberItemBean memberItemBean);
}
