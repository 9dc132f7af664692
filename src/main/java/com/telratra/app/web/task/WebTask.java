/*
 * Uploads a single image chosen either by content Uri or by file path. One reusable inner request
 * object holds the inputs. It loads the bitmap and rotates it by the degree read from the file. It
 * then encodes the bytes and posts them with UploadTask to an endpoint whose flag marks original
 * or reduced quality. Callers must go through startUploadTask, which sets every input before
 * calling doQuery. The outcome is forwarded once to a ResponseCallback, and nothing is forwarded
 * while the activity is finishing.
 */
package com.telratra.app.web.task;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.ImageUtil;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.framework.net.task.support.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebTask {
    /**
     * Serves three purposes: context for bitmap loading, owner of each UploadTask, and the source
     * of the isFinishing check that gates result delivery.
     */
    private CommonActivity mActivity;

    public WebTask(CommonActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Created on first upload and then reused, so each new call overwrites the previous inputs and
     * cancels the previous request.
     */
    private UploadImageTask mUploadTask;

    /**
     * Passing a null uri selects the file-path branch. Both uri and filepath are overwritten on
     * every call, so a value from an earlier upload never carries over.
     */
    public void startUploadTask(PhotoBean photoBean, Uri uri, String filepath, ResponseCallback callback) {
        if (mUploadTask == null) {
            mUploadTask = new UploadImageTask();
        }
        mUploadTask.setCallback(callback);
        mUploadTask.setPhotoBean(photoBean);
        mUploadTask.setUri(uri);
        mUploadTask.setFilepath(filepath);
        mUploadTask.doQuery();
    }

    /**
     * Inner class so it can read the enclosing mActivity; it also acts as the response listener
     * for its own UploadTask.
     */
    public class UploadImageTask extends BaseRequestCallBack {

        ResponseCallback mCallback;
        Uri uri = null;
        String filepath = null;
        /**
         * The request currently running, kept so the next doQuery can cancel it.
         */
        UploadTask mTask;
        PhotoBean photoBean;

        public void setCallback(ResponseCallback callback) {
            mCallback = callback;
        }

        public void setUri(Uri returnedUri) {
            this.uri = returnedUri;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        public void setPhotoBean(PhotoBean photoBean) {
            this.photoBean = photoBean;
        }

        @Override
        public void doQuery() {
            // Cancels any earlier request before building a new one, so overlapping calls leave
            // only the latest running.
            if (mTask != null) {
                mTask.cancel();
            }

            // If neither branch produces data, the list stays empty and the upload is still sent
            // with no image bytes.
            List<byte[]> bytes = new ArrayList<>();
            if (uri != null) {
                String path = null;
                // The Uri branch always re-encodes the rotated bitmap, whatever photoBean says
                // about originals.
                path = BitmapUtil.getRealPath(uri, mActivity);
                Bitmap bitmap = BitmapUtil.loadImageForPath(mActivity, path);
                Bitmap rotated = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(path), bitmap);
                byte[] data = ImageUtil.Bitmap2Bytes(rotated);
                if (data != null) {
                    bytes.add(data);
                }
                bitmap.recycle();
                if (rotated != null) {
                    rotated.recycle();
                }
            } else {
                // With a null uri and an empty or null path, nothing is loaded.
                if (!TextUtils.isEmpty(filepath)) {
                    Bitmap bitmap = BitmapUtil.loadImageForPath(mActivity, filepath);
                    Bitmap rotated = BitmapUtil.rotaingImgView(BitmapUtil.readImgDegree(filepath), bitmap);
                    byte[] data;
                    // A missing photoBean counts as original here: bytes are read straight from
                    // the file path, and the rotated bitmap only gets recycled. Otherwise the
                    // rotated bitmap is resized with factor 0.8F and encoded.
                    if (photoBean == null || photoBean.getIsOriginal()) {
                        data = ImageUtil.Bitmap2Bytes2(filepath);
                    } else {
                        rotated = BitmapUtil.getResizeBitmap(rotated, 0.8F);
                        data = BitmapUtil.convertBitmapToByte(rotated);
                    }
                    if (data != null) {
                        bytes.add(data);
                    }

                    if (rotated != null) {
                        rotated.recycle();
                    }
                    bitmap.recycle();
                }
            }
            // The flag is "1" only when photoBean is non-null and original. A null photoBean sends
            // "0", even though the path branch above read the original bytes for it.
            String url = APIActions.ApiApp_MessageImageUpload(photoBean != null && photoBean.getIsOriginal() ? "1" : "0");
            // Passing this routes the result to onResult, onError or onCancelled below.
            mTask = new UploadTask(mActivity, url, bytes, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // Returns early for a finishing activity, so the page's callback is not invoked and
            // stays set.
            if (mActivity.isFinishing()) {
                return;
            }
            if (mCallback != null) {
                mCallback.onSuccess(result);
            }
            // Clearing the callback makes it fire at most once per setCallback, even if another
            // result arrives.
            mCallback = null;
        }

        @Override
        public void onError(int code, String errorMsg) {
            super.onError(code, errorMsg);
            if (mActivity.isFinishing()) {
                return;
            }
            if (mCallback != null) {
                mCallback.onFailed(code, errorMsg);
            }
            mCallback = null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            if (mActivity.isFinishing()) {
                return;
            }
            // A cancelled request only drops the callback, so the caller is never told of the
            // cancellation.
            mCallback = null;
        }

    }
}
