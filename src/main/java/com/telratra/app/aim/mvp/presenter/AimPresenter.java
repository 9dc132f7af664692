/*
 * Holds the view it is given and creates its own new AimModel when constructed.
 */
package com.telratra.app.aim.mvp.presenter;

import com.telratra.app.aim.mvp.model.AimModel;
import com.telratra.app.aim.mvp.view.IAimView;

public class AimPresenter {
    AimModel mAimModel;
    IAimView mAimView;

    /**
     * The view is stored as passed, with no null check.
     */
    public AimPresenter(IAimView mainView) {
        mAimView = mainView;
        mAimModel = new AimModel();
    }

}
