/*
 * Queues file downloads through the system DownloadManager and reports when they finish. Each
 * queued download id is recorded with its local path and, for chat downloads, its ChatMessage. A
 * broadcast receiver looks the id up on completion, asks the manager for the final status and
 * calls the DownloadCallback. Results only arrive if registerReceiver has been called and a
 * callback is set.
 */
package com.telratra.app.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.LongSparseArray;
import android.webkit.MimeTypeMap;

import com.telratra.app.db.entity.ChatMessage;
import com.telratra.framework.log.LogManager;
import com.telratra.app.framework.utils.file.DirectoryUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileDownloader {

    private static final String DOWNLOAD_FOLD = "download";
    /**
     * Built once when the class loads; it ends with a separator, as the paths passed to
     * downloadFile need.
     */
    public static final String DEFAULT_PATH = FileUtil.getSDPath() + DirectoryUtils.APP_FILE_PATH
            + DOWNLOAD_FOLD + File.separator;
    private Context mContext;
    private DownloadManager mManager;

    public interface DownloadCallback {
        void success(String path, ChatMessage chatMessage);

        void failed(String path, ChatMessage chatMessage);
    }

    private DownloadCallback mCallback;

    public void setCallback(DownloadCallback mCallback) {
        this.mCallback = mCallback;
    }


    public FileDownloader(Context mContext) {
        this.mContext = mContext;
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        this.mManager = manager;

        // The fields have no initializer, so this creates both maps for each new instance.
        mArray = this.mArray == null ? this.mArray = new LongSparseArray<String>() : mArray;
        mChats = this.mChats == null ? this.mChats = new LongSparseArray<ChatMessage>() : mChats;
    }

    /**
     * Maps a download id to its local file path, which also marks the ids this instance started.
     */
    private LongSparseArray<String> mArray;
    /**
     * Holds a ChatMessage only for downloads started through the ChatMessage overload.
     */
    private LongSparseArray<ChatMessage> mChats;

    /**
     * @param url
     * @param filePath 本地文件存放路径
     * @param saveFileName 保存到本地的文件名称
     * @param isVisible
     * @return
     */
    public long downloadFile(String url, String filePath, String saveFileName, boolean isVisible) {
        // A null or blank URL enqueues nothing and returns 0.
        if (url == null || url.trim().equals(""))
            return 0L;

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is guessed from the URL's file extension; if the extension is unknown,
        // mimeString is null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension
                (MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        if (isVisible) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
        }
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Deleting an existing file first lets the new download take that name.
        File saveFile = new File(filePath, File.separator + saveFileName);
        if (saveFile.exists()) { //防止多次下载文件覆盖冲突
            saveFile.delete();
        }
        // The path is joined without a separator, so filePath must end with one, as DEFAULT_PATH
        // does.
        request.setDestinationUri(Uri.parse("file://" + filePath + saveFileName));
        long ylReference = mManager.enqueue(request);
        mArray.put(ylReference, filePath + saveFileName);
        return ylReference;
    }

    public long downloadFile(String url, String filePath, String saveFileName) {
        // Downloads started here are hidden from the notification bar and the downloads UI.
        return this.downloadFile(url, filePath, saveFileName, false);
    }

    public void downloadFile(ChatMessage chatMessage, String filePath, String saveFileName) {
        long ylRefrence = downloadFile(chatMessage.getUrl(), filePath, saveFileName);
        // Stored under the returned id so the receiver can hand the message back to the callback.
        mChats.put(ylRefrence, chatMessage);
    }

    public void registerReceiver() {
        mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long ylId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
            LogManager.getInstance().d("download_id", ylId + "");
            // Ignores completions for downloads this instance did not start.
            if (mArray.get(ylId) == null)
                return;

            if (mCallback == null)
                return;

            // Path and message are read before the status query, because a failed status removes
            // both entries from the maps.
            String ylPath = mArray.get(ylId);
            ChatMessage ylChat = mChats.get(ylId);
            int ylStatus = queryDownloadStatus(ylId);
            // Statuses other than success or failure trigger no callback.
            if (ylStatus == DownloadManager.STATUS_SUCCESSFUL) {
                mCallback.success(ylPath, ylChat);
            } else if (ylStatus == DownloadManager.STATUS_FAILED) {
                mCallback.failed(ylPath, ylChat);
            }

        }
    };


    private int queryDownloadStatus(long ylReference) {
        DownloadManager.Query query = new DownloadManager.Query();
        // Filters on this id and on 0.
        query.setFilterById(ylReference, 0);
        Cursor cursor = mManager.query(query);
        // Stays -1 when the manager has no row for the id.
        int ylStatusCode = -1;
        if (cursor.moveToFirst()) {
            ylStatusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (ylStatusCode) {
                case DownloadManager.STATUS_PAUSED:
                    LogManager.getInstance().v("down", "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    LogManager.getInstance().v("down", "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    LogManager.getInstance().v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    LogManager.getInstance().v("down", "STATUS_SUCCESSFUL");
                    break;
                case DownloadManager.STATUS_FAILED:
                    LogManager.getInstance().v("down", "STATUS_FAILED");
                    // On failure the download and both map entries are dropped; entries for
                    // successful downloads remain.
                    mManager.remove(ylReference);
                    mArray.remove(ylReference);
                    mChats.remove(ylReference);
                    break;
            }
        }
        return ylStatusCode;
    }

    public String encodeGB(String string) {
        String split[] = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+", "%20");// 处理空格
        return split[0];
    }
}
