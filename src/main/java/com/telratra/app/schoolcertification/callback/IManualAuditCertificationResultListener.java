/*
 * Reports the outcome of a manual certification as a status bean or as an error code and message;
 * because it extends NestedScrollView.OnScrollChangeListener, every implementer must also handle
 * scroll changes.
 */
package com.telratra.app.schoolcertification.callback;

import androidx.core.widget.NestedScrollView;

import com.telratra.app.schoolcertification.bean.SchoolCertificationStatusBean;

public interface IManualAuditCertificationResultListener extends NestedScrollView.OnScrollChangeListener {

    /**
     * success
     *
     * @param statusBeann
     **/
    void showSchoolCertificationSuccess(SchoolCertificationStatusBean statusBeann);

    /**
     * failed
     *
     * @param code
     * @param errorMsg
     **/
    void showSchoolCertificationFailure(int code, String errorMsg);
}
