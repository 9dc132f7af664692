/*
 * Holds two Boolean flags in lazily created LiveData with no starting value. Until a setter runs,
 * getValue returns null and observers are not called.
 */
package com.telratra.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MessageNotificationViewModel extends ViewModel {

    private MutableLiveData<Boolean> liveData;
    private MutableLiveData<Boolean> notificationLiveData;

    public MutableLiveData<Boolean> getLiveData() {
        checkNonNullLiveData();
        return liveData;
    }

    public MutableLiveData<Boolean> getNotificationLiveData() {
        checkNonNullNotificationLiveData();
        return notificationLiveData;
    }

    private void checkNonNullLiveData() {
        if (liveData == null) {
            // No initial value is set here, unlike the other flag models.
            liveData = new MutableLiveData<>();
        }
    }

    private void checkNonNullNotificationLiveData() {
        if (notificationLiveData == null) {
            notificationLiveData = new MutableLiveData<>();
        }
    }

    public void hideYibanMessage(boolean isShowRedDot) {
        // The argument is stored as given, so true and false keep whatever meaning observers give
        // them.
        getLiveData().setValue(isShowRedDot);
    }

    public void checkNotificationRedDot(boolean value) {
        checkNonNullNotificationLiveData();
        // setValue must be called on the main thread.
        notificationLiveData.setValue(value);
    }
}
