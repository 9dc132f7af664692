/*
 * Operations the school verification screen asks for: load a user's school and change the
 * certifying organisation.
 */
package com.telratra.app.verifyschool.callback;

public interface IVerifySchoolCallback {
    void requestVerifySchoolUserSchoolInfo(String userId);

    void updateCertOrg(int schoolId);
}
