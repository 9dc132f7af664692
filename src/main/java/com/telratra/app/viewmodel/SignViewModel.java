/*
 * Holds one Boolean red-view flag in lazily created LiveData that starts at false.
 */
package com.telratra.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SignViewModel extends ViewModel {

    private MutableLiveData<Boolean> showRedView;

    public MutableLiveData<Boolean> getShowRedView() {
        checkNonNullRedView();
        return showRedView;
    }

    private void checkNonNullRedView() {
        if (showRedView == null) {
            showRedView = new MutableLiveData<>();
            showRedView.setValue(false);
        }
    }

    public void showRedView(boolean isShow) {
        // Going through the getter creates the LiveData first if needed, so this is safe to call
        // before anything observes it.
        getShowRedView().setValue(isShow);
    }
}
