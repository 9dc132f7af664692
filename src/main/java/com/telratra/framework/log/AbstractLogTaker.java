/*
 * The base for the object that decides whether a level is logged and then writes each entry.
 * Subclasses implement the is...Enabled checks and the per-level methods against mLevels, and pass
 * file writes to mFileAppender. They also supply reading and clearing of the error log.
 */
package com.telratra.framework.log;

import java.util.HashMap;

/**
 * 日志输出基类：mLevels 里以等级名为键的等级才输出，写文件交给 mFileAppender。
 */
public abstract class AbstractLogTaker {

    protected HashMap<String, LogLevel> mLevels;

    protected AbstractFileAppender mFileAppender;

    protected AbstractLogTaker(HashMap<String, LogLevel> levels, AbstractFileAppender appender) {
        // A null map is replaced by an empty one, so subclasses can look up keys without a null
        // check. Under the class's rule, an empty map enables no level.
        mLevels = levels != null ? levels : new HashMap<String, LogLevel>();
        // The appender is kept as given and may be null.
        mFileAppender = appender;
    }

    public abstract boolean isVerboseEnabled();

    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

    public abstract boolean isWarnEnabled();

    public abstract boolean isErrorEnabled();

    public abstract boolean isPushEnabled();

    public abstract void verbose(String tag, String msg);

    public abstract void verbose(String tag, String msg, Throwable tr);

    public abstract void debug(String tag, String msg);

    public abstract void debug(String tag, String msg, Throwable tr);

    public abstract void info(String tag, String msg);

    public abstract void info(String tag, String msg, Throwable tr);

    public abstract void warn(String tag, String msg);

    public abstract void warn(String tag, String msg, Throwable tr);

    public abstract void error(String tag, String msg);

    public abstract void error(String tag, String msg, Throwable tr);

    public abstract void push(String tag, String msg);

    public abstract void push(String tag, String msg, Throwable tr);

    public abstract String getErrorLog();

    public abstract void clearErrorLog();
}
