/*
 * Receives results of the academic account certification flow: a status bean or an error code and
 * message, plus a separate callback when checking the chosen school yields a School.
 */
package com.telratra.app.schoolcertification.callback;

import com.telratra.app.bean.School;
import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;

/**
 * 教务系统校园认证
 *
 */
public interface ISchoolCertificationResultListener {

    void showSchoolCertificationSuccess(SchoolCertificationStatusBean certificationStatusBean);

    void showSchoolCertificationFailure(int code, String errorMsg);

    /**
     * 验证所选学校信息
     *
     * @param school
     * */
    void showVerifySchoolSuccess(School school);
}
