/*
 * Starts manual certification from a real name, student number and QQ number.
 */
package com.telratra.app.schoolcertification.callback;

public interface IManualAuditCertificationCallback {

    void requestSchoolCertification(String realName, String stuNumber, String qqNumber);
}
