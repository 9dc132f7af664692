package com.telratra.app.schoolcertification.callback;

/**
 * ISchoolCertificationCallback
 **/
public interface ISchoolCertificationCallback {

    /**
     * 认证教务账号
     */
    void requestSchoolCertification(String userName, String passwd, String identify);


    /**
     * 验证所选学校用户信息
     **/
    void requestVerifySchoolUserSchoolInfo(String school);
}
