/*
 * Supplies AbstractFileAppender with the locations and contents of log files in a log directory
 * under the app folder on external storage. The app name falls back to Yiban when empty and sets
 * the folder used by both the path and the file-name methods. Clearing and reading both work on
 * files matched by the ERROR level's string plus a dot, whatever level is passed in.
 */
package com.telratra.framework.log;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * 日志类默认文件存储实现类
 */
public class DefaultFileAppender extends AbstractFileAppender {

    /**
     * 默认日志根目录
     */
    public static final String DEFAULT_APP_NAME = "Yiban";

    /**
     * 默认日志
     */
    public static final String ROOT_FOLD_LOG = "log";

    /**
     * App Name
     */
    private String mAppName;

    public DefaultFileAppender(String appName) {
        if (TextUtils.isEmpty(appName)) {
            mAppName = DEFAULT_APP_NAME;
        } else {
            mAppName = appName;
        }
    }

    public DefaultFileAppender() {
        this.mAppName = DEFAULT_APP_NAME;
    }


    @Override
    protected void clearLog(LogLevel level) {
        List<String> fileList = queryLogFileName(LogLevel.ERROR.toString()
                + ".");
        if (fileList.size() > 0) {
            deleteFile(fileList);
        }
    }

    /**
     * Turns .../Yiban/log/yiban.log into .../Yiban/log/yiban_VERSION_LEVEL.log. String.replace
     * rewrites every dot in the path, so this form holds only while the storage path and the app
     * name contain no dot.
     */
    @Override
    protected String getLogFileName(LogLevel level) {
        String fileName = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separatorChar
                + mAppName
                + File.separator
                + ROOT_FOLD_LOG + File.separatorChar + "yiban.log";
        StringBuffer sb = new StringBuffer();
        sb.append("_").append(LogManager.getAppVersion()).append("_")
                .append(level.toString());
        level.toInt();
        fileName = fileName.replace(".", sb.append(".").toString());
        return fileName;
    }

    @Override
    protected String getLogPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separatorChar + mAppName + File.separator + ROOT_FOLD_LOG;
    }

    /**
     * Joins the text of each matched file with "|" between entries and none after the last; if no
     * files match, the result is an empty string.
     */
    @Override
    protected String getLogContent(LogLevel level) {
        // 现在只收集 ERROR 等级的日志
        List<String> fileList = queryLogFileName(LogLevel.ERROR.toString()
                + ".");
        StringBuffer result = new StringBuffer();
        if (fileList.size() > 0) {
            for (int i = 0, len = fileList.size(); i < len; i++) {
                String content = readFileToString(fileList.get(i));
                result.append(content);
                if (i != len - 1) {
                    result.append("|");
                }
            }
        }
        return result.toString();
    }

    /**
     * Takes effect on the next path or file-name lookup, since both rebuild the path from mAppName
     * on each call.
     */
    public void setAppName(String appName) {
        if (TextUtils.isEmpty(appName)) {
            mAppName = DEFAULT_APP_NAME;
        } else {
            mAppName = appName;
        }
    }

}
