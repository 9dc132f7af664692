package com.telratra.app.login.interfaces;

import com.telratra.app.login.bean.UISSchoolItemBean;

// 统一身份认证登录接口
public interface IUISLogin {

    /**
     * 单击学校
     * @param bean 学校Bean
     */
    void clickItem(UISSchoolItemBean bean);
}
