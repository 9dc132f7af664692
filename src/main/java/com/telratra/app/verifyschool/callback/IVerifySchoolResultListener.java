/*
 * Receives the outcomes of the school verification requests: school data, update success, or a
 * failure code with its message.
 */
package com.telratra.app.verifyschool.callback;

import com.telratra.app.bean.School;

public interface IVerifySchoolResultListener {

    void showVerifySchoolSuccess(School result);

    void showUpdateCertOrgSuccess();

    void showFailure(int code, String msg);
}
