/*
 * Builds and sends a multipart user report, then relays the result to a listener. The parts are
 * three text fields followed by one file part per image path. It returns without any callback when
 * the service, listener or lifecycle owner is null. The content type of each image part is guessed
 * from the extension in its path.
 */
package com.telratra.app.report.request;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.report.bean.ReportBean;
import com.telratra.app.report.callback.IReportUserCallback;
import com.telratra.app.report.callback.IReportUserResultListener;
import com.telratra.app.report.service.ReportService;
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

public class ReportUserRequest implements IReportUserCallback {

    private final ReportService mService;
    private final IReportUserResultListener listener;
    private final LifecycleOwner mOwner;

    public ReportUserRequest(IReportUserResultListener listener, LifecycleOwner owner) {
        mService = RetrofitUtil.createService(ReportService.class);
        this.listener = listener;
        mOwner = owner;
    }

    // Resolves the MIME type of the file, falling back to a generic image type
    private String getFileExtension(String filePath) {

        // The extension is read from the path as if it were a URL and lowercased before lookup.
        // For example, /a/photo.JPG gives JPG, which becomes jpg and resolves to image/jpeg.
        final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        return TextUtils.isEmpty(mimeType) ? "image/*" : mimeType;

    }
    @Override
    public void reportUser(String categoryId, String uid, String content, List<String> imgUrls) {
        if (mService == null || listener == null || mOwner == null) {
            return;
        }
        List<MultipartBody.Part> imgParts = new ArrayList<>();
        // The text fields go in first as plain form parts under the names the server expects. The
        // whole list is then passed to the service's single @Part list parameter.
        imgParts.add(MultipartBody.Part.createFormData("category_id", categoryId));
        imgParts.add(MultipartBody.Part.createFormData("to_uid", uid));
        imgParts.add(MultipartBody.Part.createFormData("content", content));
        // imgUrls must not be null. An empty list sends the report with only the text fields.
        for (int i = 0; i < imgUrls.size(); i++) {
            final String url = imgUrls.get(i);
            // The file name is the text after the last slash, so /a/b/c.png gives c.png. A path
            // with no slash keeps the whole string. A path ending in a slash gives an empty name,
            // which is replaced by the current time in milliseconds.
            String name = url.substring(url.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(name)) {
                name = "" + System.currentTimeMillis();
            }
            String ext = getFileExtension(url);
            RequestBody requestBody = RequestBody.create(MediaType.parse(ext), new File(url));
            // Every image uses the same part name, so the server receives repeated image fields in
            // list order.
            imgParts.add(MultipartBody.Part.createFormData("image", name, requestBody));
        }
        Call<BaseResponse<ReportBean>> call = mService.reportUser(imgParts);
        RetrofitUtil.request(mOwner, call, new CallBack<ReportBean>() {
            @Override
            public void onResponse(ReportBean response) {
                listener.showReportUserSuccess(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.showReportFailure(code, msg);
            }
        });
    }
}
