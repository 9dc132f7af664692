/*
 * Stores Serializable objects as one file per key, under the cache directory in a folder named by
 * the user id read when the instance was built. getInstance builds the single instance lazily;
 * destroyInstance drops it, so the next getInstance reads USERID again and points at the new
 * user's folder. Reads and writes lock on the instance, so a save and a read of the same key never
 * interleave; a broken file is deleted rather than left behind.
 */
package com.telratra.app.cache;

import android.content.Context;

import com.telratra.app.utils.SPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 当前用户的对象磁盘缓存（页面数据先显示缓存再刷新）。每个用户一个目录；
 * 退出登录时 destroyInstance，下个用户重新建实例。
 */
public class DiskCacheManager {

    private static DiskCacheManager mInstance;

    private final File mDir;

    private DiskCacheManager(Context context) {
        // USERID is read once here; with no stored id the folder is disk_cache/0.
        int userId = SPUtil.instance().App().getInt("USERID", 0);
        mDir = new File(context.getCacheDir(), "disk_cache" + File.separator + userId);
    }

    public static synchronized DiskCacheManager getInstance(Context context) {
        if (mInstance == null) {
            // Keeps the application context when there is one, so the singleton does not hold on
            // to an activity.
            mInstance = new DiskCacheManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return mInstance;
    }

    public static synchronized void destroyInstance() {
        // Only drops the reference; the old user's files stay on disk.
        mInstance = null;
    }

    public synchronized void saveObject(Serializable object, String key) {
        File file = fileOf(key);
        // Saving null deletes the key's file, so a later readObject returns null.
        if (object == null) {
            file.delete();
            return;
        }
        // The folder is created on the first save; readObject needs none, since a missing file
        // reads as null.
        mDir.mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (Exception e) {
            // A failed write may leave a partial file; deleting it keeps readObject from finding a
            // broken entry.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * @return the object saved under the key, or null when there is none or it no longer reads
     */
    public synchronized Serializable readObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (Serializable) in.readObject();
        } catch (Exception e) {
            // A file that no longer deserializes, for example after a class change, is removed so
            // the next read returns null at once.
            file.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private File fileOf(String key) {
        String name;
        try {
            // Keys are URL-encoded into one file name: "news/list 1" becomes "news%2Flist+1", and
            // a null key becomes "null".
            name = URLEncoder.encode(String.valueOf(key), "UTF-8");
        } catch (Exception e) {
            // If encoding fails, the key's hashCode as a decimal string names the file.
            name = String.valueOf(String.valueOf(key).hashCode());
        }
        return new File(mDir, name);
    }
}
