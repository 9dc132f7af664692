package com.telratra.app.schoolcertification.callback;

import com.telratra.app.schoolcertification.bean.AcademyBean;

/**
 * IClassResultListener
 **/
public interface IClassResultListener {

    /**
     * success
     *
     * @param classBeanList
     **/
    void showClassSuccess(AcademyBean classBeanList);

    /**
     * failed
     *
     * @param code
     * @param errorMsg
     **/
    void showClassFailure(int code, String errorMsg);
}
