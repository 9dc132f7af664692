package com.telratra.app.schoolcertification.callback;

/**
 * 获取班级IClassCallback
 **/
public interface IClassCallback {

    /**
     * 获取班级
     */
    void getAcademies(int academyId);

}
