/*
 * Sends a simple post to the server as one multipart request made of file parts followed by text
 * form fields. The result comes back through the listener given to the constructor. On success the
 * response bean is turned back into JSON and handed over as a JSONObject. A null or empty bean
 * produces the empty-result callback, and a server or network failure produces the failure
 * callback with its code and message.
 */
package com.telratra.app.mm.request;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.bean.SimplePublishBean;
import com.telratra.app.mm.callback.ISimplePublishCallback;
import com.telratra.app.mm.callback.ISimplePublishResultListener;
import com.telratra.app.mm.service.MMService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import retrofit2.Call;

public class SimplePublishRequest implements ISimplePublishCallback {

    private final ISimplePublishResultListener listener;
    private final MMService mService;
    private final LifecycleOwner mOwner;

    public SimplePublishRequest(ISimplePublishResultListener listener, LifecycleOwner owner) {
        mService = RetrofitUtil.createService(MMService.class);
        this.listener = listener;
        this.mOwner = owner;
    }

    private String getFileExtension(String fileUrl) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/*";
        }
        return mimeType;
    }

    @Override
    public void simplePublishFile(List<NameValuePair> pairs, List<String> filePaths) {
        List<MultipartBody.Part> params = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            // The file name is whatever follows the last slash. For example "/sdcard/a/b.png"
            // gives "b.png", and a path with no slash is used whole.
            int lastSlash = filePath.lastIndexOf("/");
            String fileName = filePath.substring(lastSlash + 1);
            // A path ending in "/" leaves an empty name, so a name is made from the current time
            // in milliseconds plus ".jpg".
            if (TextUtils.isEmpty(fileName)){
                fileName = System.currentTimeMillis() + ".jpg";
            }
            // Every file goes under the same part name "attachment[]", and its content type comes
            // from getFileExtension.
            params.add(MultipartBody.Part.createFormData("attachment[]", fileName, RequestBody.create(MediaType.parse(getFileExtension(filePath)), new File(filePaths.get(i)))));
        }

        // Text fields are added after all file parts, so files always come first in the multipart
        // order; a null or empty pairs list adds none.
        if (pairs != null && pairs.size() > 0) {
            for (NameValuePair pair : pairs) {
                params.add(MultipartBody.Part.createFormData(pair.getName(), pair.getValue()));
            }
        }

        // The parts are already built at this point, but if the service, listener or owner is
        // missing nothing is sent and the listener hears nothing.
        if (this.mService == null || listener == null || mOwner == null) {
            return;
        }
        Call<BaseResponse<SimplePublishBean>> call = this.mService.uploadSimplePublishFile(params);
        RetrofitUtil.request(call, new CallBack<SimplePublishBean>() {
            @Override
            public void onResponse(SimplePublishBean response) {
                if (response == null) {
                    listener.showPublishEmptyResult();
                    return;
                }

                // The bean is serialized back to JSON text with Gson so the listener can receive a
                // JSONObject. If that text can't be parsed, the exception is only printed and no
                // listener method runs.
                String responseString = GsonHelper.jsonString(response);
                if (TextUtils.isEmpty(responseString)) {
                    listener.showPublishEmptyResult();
                    return;
                }

                try {
                    JSONObject object = new JSONObject(responseString);
                    listener.showPublishSuccess(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.showPublishFailure(errorCode, errorMsg);
            }
        });
    }
}
