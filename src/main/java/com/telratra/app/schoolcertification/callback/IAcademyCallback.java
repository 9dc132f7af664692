package com.telratra.app.schoolcertification.callback;

/**
 * IAcademyCallback
 **/
public interface IAcademyCallback {

    /**
     * 获取学院
     *
     * @param schoolId
     * */
    void getClass(int schoolId);
}
