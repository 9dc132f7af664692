/*
 * Subclasses name the log folder and each level's file path, and this base class does the file
 * work on them. writeFile appends UTF-8 text to the level's file and makes its folder.
 * queryLogFileName, readFileToString and deleteFile let a subclass collect, read and drop files by
 * a fragment of their name. Every failure is swallowed: a failed write loses the entry, and a
 * failed read yields whatever text was read before the error, or an empty string.
 */
package com.telratra.framework.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件存储基类：按等级把日志追加到文件，查询、读取和删除日志文件。
 */
public abstract class AbstractFileAppender {

    protected abstract void clearLog(LogLevel level);

    protected abstract String getLogFileName(LogLevel level);

    protected abstract String getLogPath();

    protected abstract String getLogContent(LogLevel level);

    /**
     * Appends the text to the file of the level. Failures (no storage) are dropped, logging never
     * breaks the caller.
     */
    protected synchronized void writeFile(LogLevel level, String content) {
        // Writes are synchronized on the appender, so entries from two threads never interleave
        // within one file. Null text writes nothing.
        if (content == null) {
            return;
        }
        Writer writer = null;
        try {
            File file = new File(getLogFileName(level));
            File parent = file.getParentFile();
            // If the folder is missing and cannot be made, the entry is dropped before the file is
            // opened.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return;
            }
            // The true argument opens the file in append mode, so each call adds to the end of the
            // file instead of replacing it.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
            // no storage: the entry is dropped
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Full paths of the files in the log folder whose name contains the given text.
     */
    protected List<String> queryLogFileName(String contains) {
        List<String> result = new ArrayList<>();
        File dir = new File(getLogPath());
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and that gives an
        // empty list.
        if (files == null) {
            return result;
        }
        for (File f : files) {
            // The match is a plain substring test on the file name alone, e.g. "ERROR" matches
            // "x_ERROR.log". Subfolders are skipped.
            if (f.isFile() && f.getName().contains(contains)) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }

    protected void deleteFile(List<String> fileList) {
        for (String path : fileList) {
            File f = new File(path);
            if (f.exists()) {
                // Delete results are ignored, and paths that no longer exist are skipped.
                f.delete();
            }
        }
    }

    protected String readFileToString(String path) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            char[] buf = new char[4096];
            int n;
            // read returns -1 at the end of the stream, and the > 0 test stops the loop there.
            while ((n = reader.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (Exception e) {
            // unreadable file reads as empty
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString();
    }
}
