/*
 * Publishes the ids of deleted text and video items through two separate LiveData objects. Each is
 * created lazily with -1 stored first.
 */
package com.telratra.app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DeleteMMiaoViewModel extends ViewModel {

    private MutableLiveData<Integer> textLiveData;

    private MutableLiveData<Integer> videoLiveData;

    public void deleteMiaoTextItemById(int id) {
        checkNonNullTextLiveData();
        // Calling with the same id twice still notifies observers both times.
        textLiveData.setValue(id);
    }

    public MutableLiveData<Integer> getTextLiveData() {
        checkNonNullTextLiveData();
        return textLiveData;
    }

    public MutableLiveData<Integer> getVideoLiveData() {
        checkNonNullVideoLiveData();
        return videoLiveData;
    }

    public void deleteMiaoVideoItemById(int id){
        checkNonNullVideoLiveData();
        videoLiveData.setValue(id);
    }

    private void checkNonNullVideoLiveData() {
        if (videoLiveData == null) {
            videoLiveData = new MutableLiveData<>();
            // Before any deletion, observers receive -1 rather than a real item id.
            videoLiveData.setValue(-1);
        }
    }

    private void checkNonNullTextLiveData() {
        if (textLiveData == null) {
            textLiveData = new MutableLiveData<>();
            textLiveData.setValue(-1);
        }
    }
}
