package com.telratra.app.schoolcertification.callback;

import com.telratra.app.schoolcertification.bean.AcademyBean;

/**
 * IAcademyResultListener
 **/
public interface IAcademyResultListener {

    /**
     * success
     *
     * @param academyBeanList
     **/
    void showAcademiesSuccess(AcademyBean academyBeanList);

    /**
     * failed
     *
     * @param code
     * @param errorMsg
     **/
    void showAcademiesFailure(int code, String errorMsg);
}
