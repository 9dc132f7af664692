/*
 * Each key is hashed to a file name in the CacheCenter folder of the app's cache directory, and
 * the value is the whole content of that file. String values are stored as UTF-8 bytes and read
 * back the same way; a null value deletes the entry. Byte writes, reads and removes are
 * synchronized on the one shared instance, so a read in this process never sees a file half
 * written by another thread. Nothing throws: a failed write deletes the file and a failed read
 * returns null.
 */
package com.telratra.framework.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 小型磁盘缓存：按键存取字符串或字节，放在应用缓存目录下，进程重启后仍在
 * （例如拍照时记下的图片地址）。
 */
public class CacheCenter {

    private static final String DIR_NAME = "CacheCenter";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static CacheCenter mInstance;

    private final File mDir;

    private CacheCenter(Context context) {
        mDir = new File(context.getCacheDir(), DIR_NAME);
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    /**
     * The application context is kept when there is one, so the singleton does not hold an
     * activity. The first caller fixes the folder for the whole process.
     */
    public static synchronized CacheCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CacheCenter(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return mInstance;
    }

    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        put(key, value.getBytes(UTF8));
    }

    public synchronized void put(String key, byte[] value) {
        if (value == null) {
            remove(key);
            return;
        }
        OutputStream out = null;
        try {
            // The folder is made again before each write, in case the cache directory was cleared
            // after construction.
            mDir.mkdirs();
            out = new FileOutputStream(fileOf(key));
            out.write(value);
        } catch (IOException e) {
            // A partly written file is removed, so a later read returns null instead of truncated
            // bytes.
            fileOf(key).delete();
        } finally {
            close(out);
        }
    }

    /**
     * @return the stored text, or null when nothing is stored under the key
     */
    public String getAsString(String key) {
        byte[] data = getAsBinary(key);
        return data == null ? null : new String(data, UTF8);
    }

    public synchronized byte[] getAsBinary(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized once from the file length. The loop keeps reading until the
            // buffer is full or the stream ends, because one read may return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file was stored for the key.
        return fileOf(key).delete();
    }

    private File fileOf(String key) {
        return new File(mDir, hash(key));
    }

    private static String hash(String key) {
        try {
            // String.valueOf turns a null key into "null", so a null key and "null" share one
            // file. MD5 gives 16 bytes, written as 32 hex characters, e.g. byte 0x0a becomes "0a".
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // When MD5 cannot be had, the name falls back to the decimal String.hashCode, which
            // can be negative, e.g. "-12345".
            return String.valueOf(String.valueOf(key).hashCode());
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
