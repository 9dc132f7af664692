/*
 * Static file helpers that callers use directly: folder listing with case-insensitive suffix
 * filtering, recursive size totals and their display text, and whole-file byte and UTF-8 text
 * reads and writes. They also save bitmaps as JPEG into the app's image folder and resolve a
 * content or file Uri to a path. Helpers that write create missing parent folders first. Failures
 * become null, "", false or 0 rather than exceptions, and streams are closed through close.
 */
package com.telratra.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具：目录列表、类型匹配、读写、大小、图片保存。
 */
public class FileUtil {

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Files (not folders) directly in the folder; an empty array when it cannot be read.
     */
    public static File[] getFileList(String dir) {
        // listFiles gives null when the path is not a folder or cannot be read; that case becomes
        // an empty array so callers can loop without a check.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return new File[0];
        }
        List<File> list = new ArrayList<>();
        for (File f : files) {
            if (f.isFile()) {
                list.add(f);
            }
        }
        return list.toArray(new File[0]);
    }

    /**
     * Files in the folder whose name ends with one of the suffixes (".doc", ...).
     */
    public static File[] getFileList(String dir, String[] suffixes) {
        List<File> list = new ArrayList<>();
        // Built on the one-argument listing, so subfolders never match, even when their names end
        // in a suffix.
        for (File f : getFileList(dir)) {
            if (matchFileType(f, suffixes)) {
                list.add(f);
            }
        }
        return list.toArray(new File[0]);
    }

    public static boolean matchFileType(File file, String[] suffixes) {
        return file != null && matchFileType(file.getName(), suffixes);
    }

    /**
     * True when the name ends with one of the suffixes, ignoring case.
     */
    public static boolean matchFileType(String name, String[] suffixes) {
        if (name == null || suffixes == null) {
            return false;
        }
        // Lower-cased with Locale.US so that matching does not depend on the device language.
        String lower = name.toLowerCase(Locale.US);
        for (String s : suffixes) {
            // Each suffix is trimmed and lower-cased and empty ones are skipped, so "Report.DOC"
            // matches " .doc".
            if (!TextUtils.isEmpty(s) && lower.endsWith(s.trim().toLowerCase(Locale.US))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file size for display: "512B", "1.5K", "2.3M", "1.1G".
     */
    public static String getSize(long size) {
        // Each step divides by 1024 and keeps one decimal: 1023 gives "1023B", 1536 gives "1.5K"
        // and 5242880 gives "5.0M". Sizes of 1024 G and more still use G.
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "M";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "G";
    }

    /**
     * Total size in bytes of the files under the folder.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A file contributes its own length; a folder recurses into each entry, and an unreadable
        // folder adds 0.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getDirSize(f);
            }
        }
        return size;
    }

    /**
     * Path of a new picture file in the app's image folder; a null name gives a time-stamped one.
     */
    public static String createFilePath(String name) {
        // Builds <external storage>/Campus/image and creates it as a side effect of asking for a
        // path.
        File dir = new File(getSDPath() + File.separator + "Campus" + File.separator + "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (TextUtils.isEmpty(name)) {
            // The time stamp has second resolution, so two calls in the same second return the
            // same path and the later save overwrites the earlier one.
            name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * The file path behind a content:// or file:// address, or null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Any other Uri is asked for its DATA column; a provider without that column, or one
            // that throws, gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // not a media address
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static byte[] readByteFromFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The whole file is collected in memory, so it must fit in the heap.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing or unreadable file gives null rather than an exception.
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The file's text (UTF-8), or "" when it cannot be read.
     */
    public static String readContentFromFile(String path) {
        byte[] data = readByteFromFile(path);
        if (data == null) {
            // An unreadable file and an empty file both give "".
            return "";
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean writeContentToFile(String path, String content) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Replaces any existing content; null content writes an empty file.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean removeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Gives false both when nothing is there and when the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * Saves the picture as JPEG at the path.
     */
    public static boolean saveImage(Context context, Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Quality 100 is the least lossy JPEG setting; the result reports whether compress
            // succeeded, not only whether the file could be opened.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Saves the picture as a new file in the app's image folder.
     */
    public static boolean saveImage(Context context, Bitmap bitmap) {
        // The time-stamped path from createFilePath also creates the image folder.
        return saveImage(context, bitmap, createFilePath(null));
    }

    /**
     * Close errors are ignored so they cannot replace a result the caller already has.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
