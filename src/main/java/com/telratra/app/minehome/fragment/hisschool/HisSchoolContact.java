/*
 * Pairs the view and presenter contracts for a paged list. The presenter takes a type, an id, a
 * page and a page size. The view receives the result, error prompts, request failures and a
 * load-finished flag.
 */
package com.telratra.app.minehome.fragment.hisschool;

import com.telratra.app.minehome.bean.HisSchoolInfoBean;
import com.telratra.app.plus.base.IBasePresenter;
import com.telratra.app.plus.base.IBaseView;

public interface HisSchoolContact {
    interface View extends IBaseView {

        void requestHisSchool();

        void showHisSchoolInfo(HisSchoolInfoBean infoBean);

        void showError(String infoPrompt);

        void onRequestHisSchoolError();

        void loadFinish(boolean isSuccess);

    }

    interface Presenter extends IBasePresenter<View> {
        void requestHisSchool(int type, int myId, int page, int pageSize);

    }
}
