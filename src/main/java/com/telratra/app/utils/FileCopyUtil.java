/*
 * Copies a file from the app's private database folder to any path in 8 KB chunks.
 */
package com.telratra.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制应用数据库文件。
 */
public class FileCopyUtil {

    /**
     * Copies the app database of that name to the target path (folders are made as needed).
     */
    public static void copyDatabase(Context context, String databaseName, String targetPath) throws IOException {
        // A missing database makes the FileInputStream below throw FileNotFoundException to the
        // caller.
        File source = context.getDatabasePath(databaseName);
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        // An existing target is truncated and overwritten.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
