/*
 * Holds the check-in red-dot flag in lazily created LiveData that starts at false.
 */
package com.telratra.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CheckInViewModel extends ViewModel {

    private MutableLiveData<Boolean> messageLiveData;

    public void showRedDot(boolean isShow) {
        checkNullLiveData();
        // setValue must run on the main thread, as LiveData requires.
        messageLiveData.setValue(isShow);
    }

    private void checkNullLiveData() {
        if (messageLiveData == null) {
            // Created on first use by either method, with false stored first so observers see a
            // value before showRedDot runs.
            messageLiveData = new MutableLiveData<>();
            messageLiveData.setValue(false);
        }
    }

    public MutableLiveData<Boolean> getMessageLiveData() {
        checkNullLiveData();
        return messageLiveData;
    }
}
