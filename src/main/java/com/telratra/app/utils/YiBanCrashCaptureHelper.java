/*
 * Installs a process-wide uncaught exception handler that relaunches HomeActivityV2 in a fresh
 * task. It then passes the crash on to the handler that was in place when the singleton was built.
 * inject must run before any crash, since it sets the context the handler uses.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.content.Intent;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.home.activity.HomeActivityV2;

/**
 * 捕获崩溃，异常后重新启动首页
 */

public class YiBanCrashCaptureHelper {

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static class Holder {
        private static final YiBanCrashCaptureHelper INSTANCE = new YiBanCrashCaptureHelper();
    }

    public static YiBanCrashCaptureHelper getInstance() {
        return Holder.INSTANCE;
    }

    private YiBanCrashCaptureHelper() {
        // Captured once, on the first getInstance call, so calling inject again still chains to
        // this earlier handler and not to itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void inject() {
        mContext = YibanApplication.getContext();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
    }

    private class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable throwable) {
            //重新启动首页
            Intent intent = new Intent(mContext, HomeActivityV2.class);
            // NEW_TASK lets the application context start an activity, and CLEAR_TASK removes the
            // task's existing activities first.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
            // 如果程序崩溃，系统调用默认的异常处理对象来处理，如果不这样的话，程序就不会停止
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, throwable);
            }
        }
    }
}
