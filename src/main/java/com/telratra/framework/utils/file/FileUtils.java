/*
 * Static helpers that keep no state. The FileProvider authority is built from the running package
 * name. The external folder "Campus", and any folder passed to createFile, are made on demand.
 * getFileSize reports 0 for folders and missing paths.
 */
package com.telratra.framework.utils.file;

import android.os.Environment;

import com.telratra.app.application.YibanApplication;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具：应用文件目录、FileProvider 授权名、建文件、文件大小。
 */
public class FileUtils {

    /**
     * Authority of the app's FileProvider (declared in the manifest).
     */
    public static String getLocalFileAuthority() {
        // For example, the package "a.b" gives "a.b.fileprovider". The value must equal the
        // authority of the provider entry for FileProvider lookups to resolve.
        return YibanApplication.getContext().getPackageName() + ".fileprovider";
    }

    /**
     * The app's folder on external storage (made when missing).
     */
    public static String getLocalFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Campus");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Makes the folder and an empty file in it when missing.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try {
            if (!file.exists()) {
                // An existing file is returned as it is, not emptied.
                file.createNewFile();
            }
        } catch (IOException e) {
            // Returns null when the file cannot be created, e.g. when its folder could not be
            // made.
            return null;
        }
        return file;
    }

    /**
     * Size in bytes, 0 when there is no such file.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        // isFile is false for folders and for missing paths, and both give 0.
        return file.isFile() ? file.length() : 0;
    }
}
