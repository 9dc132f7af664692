/*
 * Holds the HisSchoolContact view and its fragment, and builds a UserHomeService through
 * RetrofitUtil at construction. Its request method returns at once when the fragment or the
 * service is null.
 */
package com.telratra.app.minehome.fragment.hisschool;

import androidx.fragment.app.Fragment;

import com.telratra.app.minehome.services.UserHomeService;
import com.telratra.app.plus.base.BasePresenter;
import com.telratra.framework.net.retrofit.RetrofitUtil;

public class HisSchoolPresenter extends BasePresenter<HisSchoolContact.View> implements HisSchoolContact.Presenter {

    private final Fragment mFragment;
    private final UserHomeService mService;

    public HisSchoolPresenter(HisSchoolContact.View mBaseView, Fragment fragment) {
        this.mBaseView = mBaseView;
        this.mFragment = fragment;
        this.mService = RetrofitUtil.createService(UserHomeService.class);
    }

    @Override
    public void requestHisSchool(int type, int myId, int page, int pageSize) {
        if (mFragment == null) return;
        if (mService == null) return;
    }
}
