/*
 * Hooks that member rows call on the host: a repeat click, follow, unfollow, block and unblock,
 * each with a do_type string, plus access to ContactService and a toast.
 */
package com.telratra.app.contacts.interfaces;

import com.telratra.app.contacts.bean.MemberItemBean;

/**
 * 关注回调interface
 */
public interface IFollowCallBack {
    // 公共类别的再点击一次的回调
    void clickItem(MemberItemBean memberItemBean);

    //关注
    void follow(String do_type, MemberItemBean memberItemBean);

    //取消关注
    void unFollow(String do_type, MemberItemBean memberItemBean);

    //拉黑
    void blacklist(String do_type, MemberItemBean memberItemBean);

    //取消拉黑
    void unBlacklist(String do_type, MemberItemBean memberItemBean);

    ContactService getService();

    void showToast(String toastStr);
}
