/*
 * Uploads local image files as one multipart request and sends the final publish payload as JSON,
 * both through SeniorPublishService. Results from both go to one ISeniorPublishResultListener.
 * seniorPublishFile turns each path into a form part, while finallyPublish posts the bean's toJson
 * output with a UTF-8 JSON media type. An upload counts as a success only when its result carries
 * a non-empty URL.
 */
package com.telratra.app.mm.request;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.mm.bean.FinallyPublishBean;
import com.telratra.app.mm.callback.ISeniorPublishCallback;
import com.telratra.app.mm.callback.ISeniorPublishResultListener;
import com.telratra.app.mm.service.SeniorPublishService;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SeniorPublishRequest implements ISeniorPublishCallback {

    private final SeniorPublishService mService = RetrofitUtil.createService(SeniorPublishService.class);

    private final ISeniorPublishResultListener listener;

    private final LifecycleOwner mOwner;

    public SeniorPublishRequest(ISeniorPublishResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }

    private String getFileExtension(String fileUrl) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (TextUtils.isEmpty(type)) {
            type = "image/*";
        }
        return type;
    }

    @Override
    public void seniorPublishFile(List<String> files) {
        // A null or empty list returns before anything is sent, with no listener callback.
        if (files == null || files.size() == 0) return;
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String file = files.get(i);
            // The name is the text after the last slash, and a path with no slash keeps the whole
            // string. A path ending in a slash gives an empty name, which is replaced by the
            // current time in milliseconds.
            String fileName = file.substring(file.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(fileName)) {
                fileName = "" + System.currentTimeMillis();
            }
            MediaType mediaType = MediaType.parse(getFileExtension(file));
            // Every part uses the same form field name "image", so the server receives the files
            // as repeated values of one field.
            parts.add(MultipartBody.Part.createFormData("image", fileName, RequestBody.create(mediaType, new File(file))));
        }
        if (mService == null || listener == null || mOwner == null) return;
        Call<BaseResponse<UploadImageBean>> call = mService.uploadImages(parts);
        RetrofitUtil.request(call, new CallBack<UploadImageBean>() {
            @Override
            public void onResponse(UploadImageBean result) {
                // A null result, or one without a URL, goes to showPublishEmptyResult instead of
                // the success callback.
                if (result == null || TextUtils.isEmpty(result.getUrl())) {
                    listener.showPublishEmptyResult();
                } else {
                    listener.showPublishImageSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showPublishFailure(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void finallyPublish(FinallyPublishBean bean) {
        if (mService == null || listener == null || mOwner == null) return;
        MediaType text = MediaType.parse("application/json; charset=utf-8");
        // bean must be non-null, because toJson is called on it directly.
        String json = bean.toJson();
        RequestBody body = RequestBody.create(text, json);
        Call<BaseResponse<String>> call = mService.finallyPublish(body);
        RetrofitUtil.request(call, new CallBack<String>() {
            @Override
            public void onResponse(String result) {
                listener.showFinallyPublishSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showFinallyPublishFailure(errorCode, errorMsg);
            }
        });
    }


}
