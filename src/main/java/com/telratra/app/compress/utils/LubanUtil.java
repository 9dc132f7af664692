/*
 * Wraps the Luban builder behind a CompressCallback, so callers pass a path and get back a File
 * plus its name, or an error. GIF paths are handed back untouched. Any other path gets a rename
 * rule and goes through Luban. The two shorter overloads always call the async branch. The sync
 * branch returns its result through get() on the caller's thread. clearCache passes the
 * application context to Luban's cache removal.
 */
package com.telratra.app.compress.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.compress.luban.Luban;
import com.telratra.app.compress.luban.interfaces.CompressCallback;
import com.telratra.app.compress.luban.interfaces.OnCompressListener;
import com.telratra.app.compress.luban.interfaces.OnRenameListener;

import java.io.File;
import java.util.List;

/**
 * 鲁班压缩
 */
public class LubanUtil {

    /**
     * 使用鲁班压缩进行压缩图片
     *
     * @param path     文件路径
     * @param callback 回调
     */
    public static void compress(String path, CompressCallback callback) {
        // A null file name selects the default rename rule, which keeps the source file's own
        // name.
        compress(path, null, callback);
    }

    /**
     * 压缩指定图片（使用鲁班压缩）
     *
     * @param path     文件路径
     * @param fileName 重命名的文件名
     * @param callback 回调
     */
    public static void compress(String path, String fileName, CompressCallback callback) {
        // The suffix test is case-sensitive, so "x.GIF" is compressed. When the callback is null,
        // a GIF path also falls through to compression.
        if (!TextUtils.isEmpty(path) && path.endsWith(".gif") && callback != null) {
            callback.onSuccess(new File(path), fileName);
        } else {
            // With no name given, the output keeps the last path segment. For "/a/b.jpg",
            // lastIndexOf returns 2, and 2 + 1 = 3 gives "b.jpg". A path without "/" gives -1 + 1
            // = 0, so the whole string is kept.
            OnRenameListener listener = TextUtils.isEmpty(fileName) ? new OnRenameListener() {
                @Override
                public String rename(String filePath) {
                    return filePath.substring(filePath.lastIndexOf("/") + 1);
                }
            } : new OnRenameListener() {
                @Override
                public String rename(String filePath) {
                    // Every loaded path is renamed to the same fixed name captured from the
                    // enclosing call.
                    return fileName;
                }
            };
            compress(path, true, listener, callback);
        }
    }

    /**
     * 压缩指定图片（使用鲁班压缩）
     *
     * @param path     文件路径
     * @param callback 回调
     */
    public static void compress(String path, boolean async, OnRenameListener listener, final CompressCallback callback) {
        // The application-wide context is used, so none of these methods needs a Context
        // parameter.
        Context context = YibanApplication.getContext();
        if (async) {
            Luban.with(context)
                    .load(path)
                    .ignoreBy(500)
                    .setRenameListener(listener)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // A null file produces no callback at all, neither success nor
                            // failure. The reported name is read from the produced file, not taken
                            // from the requested name.
                            if (callback != null && file != null) {
                                String fileName = file.getName();
                                callback.onSuccess(file, fileName);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onFailed(e);
                            }
                        }
                    }).launch();
        } else {
            try {
                // get() returns the compressed files as its value. Any exception it throws goes to
                // onFailed in the catch below.
                List<File> files = Luban.with(context)
                        .load(path)
                        .setRenameListener(listener)
                        .get();
                // Only the first file is reported, because a single path was loaded. A null or
                // empty result becomes a failure with a generic exception.
                if (files != null && !files.isEmpty()) {
                    File file = files.get(0);
                    String fileName = file.getName();
                    if (callback != null) {
                        callback.onSuccess(file, fileName);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(new Exception("compress files is null"));
                    }
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
        }
    }

    /**
     * 清除图片压缩缓存
     */
    public static void clearCache() {
        // Deletes Luban's cached output files, again through the application context.
        Luban.clearCacheFiles(YibanApplication.getContext());
    }
}
