/*
 * Pairs a paged request for belonging schools, by page and maximum count, with the success and
 * failure callbacks that report its result.
 */
package com.telratra.app.schoolcertification.callback;

import com.telratra.app.minehome.bean.BelongSchoolBean;

import java.util.List;

/**
 * 所属学校
 *
 */
public interface IBelongSchoolResultListener {

    interface IBelongSchoolListener{

        void requestBelongSchool(int page, int maxCount);
    }

    void showBelongSchoolSuccess(List<BelongSchoolBean> belongSchoolBeanList);

    void showBelongSchoolFailure(int code, String errorMsg);
}
