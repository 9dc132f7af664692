/*
 * Sends chat-screen requests through a MessageService built by RetrofitUtil and reports each
 * result to an IMessageChatResultListener. Each method builds a Retrofit call and hands it to
 * RetrofitUtil.request with a CallBack that forwards success or failure to the listener. A call is
 * made only when service, listener and owner are all non-null; otherwise the method does nothing
 * and reports nothing.
 */
package com.telratra.app.settings.message.request;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.settings.message.bean.BlockUserStatusBean;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.settings.message.bean.UploadImageBean;
import com.telratra.app.settings.message.callback.IMessageChatCallback;
import com.telratra.app.settings.message.callback.IMessageChatResultListener;
import com.telratra.app.settings.message.service.MessageService;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 消息网络请求界面内容
 */

public class MessageChatRequest implements IMessageChatCallback {

    /**
     * Created once per instance; the guard in each method skips the request if creation gave null.
     */
    private final MessageService mService = RetrofitUtil.createService(MessageService.class);
    private final IMessageChatResultListener listener;
    private final LifecycleOwner mOwner;

    public MessageChatRequest(IMessageChatResultListener listener, LifecycleOwner owner) {
        this.listener = listener;
        this.mOwner = owner;
    }


    @Override
    public void sendPrivateMessage(int sendUserId, int recUserId, String sendUserInfo, String recUserInfo, final String content, final int msgType) {
        if (mService != null && listener != null && mOwner != null) {
            // The server answers with only an id string; the final content and msgType are handed
            // back with it so the listener has the whole message.
            Call<BaseResponse<String>> call = mService.sendPrivateMessage(sendUserId, recUserId, sendUserInfo, recUserInfo, content, msgType);
            RetrofitUtil.request(mOwner, call, new CallBack<String>() {

                @Override
                public void onResponse(String id) {
                    listener.showSendMessageSuccess(id, content, msgType);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    listener.showSendMessageFailure(errorCode, message);
                }
            });
        }
    }


    private String getFileExtension(String imagePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return TextUtils.isEmpty(mimeType) ? "image/*" : mimeType;
    }


    @Override
    public void uploadImage(List<String> imagePathList) {
        // A null or empty list returns at once without notifying the listener.
        if (imagePathList == null || imagePathList.size() == 0) {
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < imagePathList.size(); i++) {
            String file_path = imagePathList.get(i);
            // Takes the text after the last slash: /a/b.png gives b.png and a path with no slash
            // gives the whole path; a path ending in a slash gives an empty name, replaced by the
            // current time in milliseconds.
            String file_name = file_path.substring(file_path.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(file_name)) {
                file_name = "" + System.currentTimeMillis();
            }
            File file = new File(file_path);
            RequestBody fileBody = RequestBody.create(MediaType.parse(getFileExtension(file_path)), file);
            // Every file goes under the same form field, image, so all images travel in one
            // multipart request.
            MultipartBody.Part part = MultipartBody.Part.createFormData("image", file_name, fileBody);
            parts.add(part);
        }
        //上传服务器
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<UploadImageBean>> call = mService.uploadImages(parts);
            // This call and pullBlockUser use the request overload without the LifecycleOwner,
            // unlike the other calls here.
            RetrofitUtil.request(call, new CallBack<UploadImageBean>() {
                @Override
                public void onResponse(UploadImageBean uploadImageBean) {
                    listener.showUploadImageSuccess(uploadImageBean);

                }

                @Override
                public void onFailure(int errorCode, String message) {
                    listener.showUploadImageFailure(errorCode, message);
                }
            });
        }

    }

    @Override
    public void pullBlockUser(int blockRecUserId) {
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<BlockUserStatusBean>> call = mService.pullBlockUser(blockRecUserId);
            RetrofitUtil.request(call, new CallBack<BlockUserStatusBean>() {
                @Override
                public void onResponse(BlockUserStatusBean content) {
                    // A null body reaches neither listener method, so the caller gets no notice.
                    if (content == null) {
                        return;
                    }
                    listener.showBlockUserSuccess(content);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    listener.showBlockUserFailure(errorCode, message);
                }
            });
        }
    }

    @Override
    public void markChatRead(HashMap<String, Object> map) {
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<BlockUserStatusBean>> call = mService.markChatRead(map);
            // No callback is given, so both success and failure go unreported.
            RetrofitUtil.request(mOwner, call, null);
        }
    }

    @Override
    public void getMessageContentList(int recUserId, int limit) {
        if (mService != null && listener != null && mOwner != null) {
            Call<BaseResponse<List<ChatItemBean>>> call = mService.getMessageContentList(recUserId, limit);
            RetrofitUtil.request(mOwner, call, new CallBack<List<ChatItemBean>>() {
                @Override
                public void onResponse(List<ChatItemBean> content) {
                    // A null body becomes an empty list, so the listener always receives a list;
                    // MessageRequest handles the same case by falling back to the database.
                    if (content == null) {
                        content = new ArrayList<>();
                    }
                    listener.showGetMessageContentListSuccess(content);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    // Failures go to the list-failure method, as the result interface has no
                    // separate one for content.
                    listener.showGetMessageListFailure(errorCode, message);
                }
            });
        }
    }
}
