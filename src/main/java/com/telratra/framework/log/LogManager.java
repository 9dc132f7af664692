/*
 * One shared LogManager builds the set of enabled levels once, from Config.DEBUG. It wraps that
 * set, together with a DefaultFileAppender named by Config.APP_NAME, in a DefaultLogTaker and
 * forwards every call to that taker. Whether an entry is printed or written is decided inside the
 * taker, not here. The static helpers give the app version and the free heap, and authEncode turns
 * a record into one Base64 line.
 */
package com.telratra.framework.log;

import android.util.Base64;

import com.telratra.app.common.Config;
import com.telratra.app.common.GlobalSetting;

import java.util.HashMap;

/**
 * 日志入口：LogManager.getInstance().d/i/w/e/v(tag, msg[, throwable])。
 * 调试模式（Config.DEBUG）输出全部等级，否则只输出 WARN、ERROR 和 PUSH。
 */
public class LogManager {

    private static LogManager mInstance;

    private final DefaultLogTaker mLogTaker;

    private LogManager() {
        // Keys are the level names from toString, e.g. "WARN", which is the form the taker looks
        // levels up by.
        HashMap<String, LogLevel> levels = new HashMap<>();
        if (Config.DEBUG) {
            for (LogLevel level : LogLevel.values()) {
                levels.put(level.toString(), level);
            }
        } else {
            levels.put(LogLevel.WARN.toString(), LogLevel.WARN);
            levels.put(LogLevel.ERROR.toString(), LogLevel.ERROR);
            levels.put(LogLevel.PUSH.toString(), LogLevel.PUSH);
        }
        mLogTaker = new DefaultLogTaker(levels, new DefaultFileAppender(Config.APP_NAME));
    }

    /**
     * Synchronized, so two threads starting at once build only one taker. The level set then stays
     * fixed for the life of the process.
     */
    public static synchronized LogManager getInstance() {
        if (mInstance == null) {
            mInstance = new LogManager();
        }
        return mInstance;
    }

    public void v(String tag, String msg) {
        mLogTaker.verbose(tag, msg);
    }

    public void v(String tag, String msg, Throwable tr) {
        mLogTaker.verbose(tag, msg, tr);
    }

    public void d(String tag, String msg) {
        mLogTaker.debug(tag, msg);
    }

    public void d(String tag, String msg, Throwable tr) {
        mLogTaker.debug(tag, msg, tr);
    }

    public void i(String tag, String msg) {
        mLogTaker.info(tag, msg);
    }

    public void i(String tag, String msg, Throwable tr) {
        mLogTaker.info(tag, msg, tr);
    }

    public void w(String tag, String msg) {
        mLogTaker.warn(tag, msg);
    }

    public void w(String tag, String msg, Throwable tr) {
        mLogTaker.warn(tag, msg, tr);
    }

    public void e(String tag, String msg) {
        mLogTaker.error(tag, msg);
    }

    public void e(String tag, String msg, Throwable tr) {
        mLogTaker.error(tag, msg, tr);
    }

    public void push(String tag, String msg) {
        mLogTaker.push(tag, msg);
    }

    public String getErrorLog() {
        return mLogTaker.getErrorLog();
    }

    public void clearErrorLog() {
        mLogTaker.clearErrorLog();
    }

    /**
     * Crash records go to the ERROR file in Base64 (UTF-8, no line breaks), so one record stays on
     * one line of the "|"-joined upload.
     */
    public String authEncode(String content) {
        if (content == null) {
            // A null record encodes to an empty string instead of failing.
            return "";
        }
        try {
            // For example, "hi" becomes "aGk=". Without NO_WRAP, longer output would get a line
            // break after every 76 characters.
            return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        return GlobalSetting.getInstance().getAppVersion();
    }

    /**
     * Memory the VM can still hand out, in bytes.
     */
    public static long getAvailMemory() {
        Runtime rt = Runtime.getRuntime();
        // totalMemory minus freeMemory is the heap in use, and subtracting that from maxMemory
        // gives what the heap can still grow into. For example, a max of 256 MB with 100 MB in use
        // leaves 156 MB.
        return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    }
}
