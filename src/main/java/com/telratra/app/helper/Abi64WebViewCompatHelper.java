/*
 * Clears the WebView Chromium preferences file and deletes the app_webview/GPUCache folder under
 * the app data directory, only on Android O and later. obliterate queues the work on the shared
 * thread pool and returns at once, so the cleanup finishes later on a pool thread. deleteRecursive
 * empties a directory before deleting it, since File.delete does not remove a non-empty directory,
 * and logs each result.
 */
package com.telratra.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.ThreadPoolUtil;
import com.telratra.framework.log.LogManager;

import java.io.File;

/**
 * 功能介绍：用于解决64位手机，使用32的包，白屏问题
 * 清除WebView的Chromium配置和GPU缓存目录
 */
public class Abi64WebViewCompatHelper {
    private static final String CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs";
    private static final String APP_WEB_VIEW_DIR_NAME = "app_webview";
    private static final String GPU_CACHE_DIR_NAME = "GPUCache";

    public static void obliterate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The catch covers only handing the task to the pool; anything thrown inside the
                // task is not caught here.
                ThreadPoolUtil.getInstance().execute(() -> {
                    Context context = YibanApplication.getInstance();
                    SharedPreferences sharedPreferences = context.getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE);
                    sharedPreferences.edit().clear().apply();

                    // getDataDir needs API 24, which the O check above already covers.
                    File webViewDir = new File(context.getDataDir() + File.separator + APP_WEB_VIEW_DIR_NAME + File.separator + GPU_CACHE_DIR_NAME);
                    deleteRecursive(webViewDir);
                });

            } catch (Exception e) {
                printInfo(e.getMessage());
            }
        }
    }

    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (File child : files) {
                deleteRecursive(child);
            }
        }
        boolean isSuccessDelete = fileOrDirectory.delete();
        printInfo("delete isSuccessDelete: " + isSuccessDelete + " fileName: " + fileOrDirectory);
    }

    private static void printInfo(String msg) {
        LogManager.getInstance().i("Abi64WebViewCompat", msg);
    }
}
