/*
 * Actions around the editor: picking an image or video from an Activity, undo and redo, requesting
 * styles or publish content, setting HTML, title and image prefix, and taking an upload result.
 */
package com.telratra.app.mm.callback;

import android.app.Activity;

import com.telratra.app.settings.message.bean.UploadImageBean;

public interface IRichEditorOtherActionCallback {
    void chooseOnlyImage(Activity activity);
    void chooseOnlyVideo(Activity activity);
    void unDo();
    void reDo();
    void getEnabledStyles();
    void getPublishContent();
    void setCustomHtml(String contentHtml);
    void setCustomTitle(String title);
    void setImageUrlPrefix(String prefix);
    void showPublishImageSuccess(UploadImageBean result);
}
