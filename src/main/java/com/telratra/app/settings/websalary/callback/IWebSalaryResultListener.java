/*
 * Receives the outcomes of web-salary requests: a page of entries, a failure code and message for
 * that page, or a loaded user profile.
 */
package com.telratra.app.settings.websalary.callback;

import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.settings.websalary.bean.WebSalaryBean;

import java.util.List;

public interface IWebSalaryResultListener {

    void showWebSalarySuccess(List<WebSalaryBean> data);

    void showWebSalaryFailure(int code, String message);

    void showUserProfileSuccess(UserProfileBean entity);

}
