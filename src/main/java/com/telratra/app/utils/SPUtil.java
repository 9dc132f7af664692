/*
 * Keeps one set of SharedPreferences handles for the app: the platform default file, an app-wide
 * "Yiban" file, a location file, and a per-user file named "Yiban" plus the user id. Until a user
 * id is known, User() hands out a shared "_UserSP" file instead. createUser moves whatever was
 * written there into the new per-user file and then removes the backup. The static get/put helpers
 * work on any of these handles, reading with a fallback and writing through apply(), so disk
 * writes happen asynchronously.
 */
package com.telratra.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telratra.app.application.YibanApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * SharedPreferences，用于存放信息至本地并可直接从内存拿到
 */
public class SPUtil {

    private static final String SP_APP = "Yiban";
    private static final String SP_LOCATION = "location";

    private SharedPreferences mDefaultSP;
    private SharedPreferences mAppSP;
    private SharedPreferences mUserSP;
    private SharedPreferences mLocationSP;

    private SharedPreferences mUserBackupSP;
    private Context mContext;
    private static final String SP_USER_BACKUP = "_UserSP";

    /**
     * The holder builds the single instance the first time HOLDER is touched, normally through
     * instance(), so the constructor and its read of the application context run on first use and
     * not when SPUtil loads.
     */
    public static class HOLDER {
        public static SPUtil instance = new SPUtil();
    }

    public static SPUtil instance() {
        return HOLDER.instance;
    }

    private SPUtil() {
        mContext = YibanApplication.getContext();
        mDefaultSP = PreferenceManager.getDefaultSharedPreferences(mContext);
        mAppSP = mContext.getSharedPreferences(SP_APP, Context.MODE_PRIVATE);
        // A stored id above zero opens that user's file, so 42 opens "Yiban42". A missing id (-1),
        // or any id of zero or less, leaves mUserSP null, and User() then falls back to the backup
        // file.
        int uid = mAppSP.getInt("USERID", -1);
        if (uid > 0)
            mUserSP = mContext.getSharedPreferences(SP_APP + uid, Context.MODE_PRIVATE);
        mLocationSP = mContext.getSharedPreferences(SP_LOCATION, Context.MODE_PRIVATE);
    }

    /**
     * 获取默认的SP
     */
    public SharedPreferences Default() {
        return mDefaultSP;
    }

    /**
     * 获取APP专用的SP，不管用户的状态
     */
    public SharedPreferences App() {
        return mAppSP;
    }


    /**
     * 获取用户专用SP，无论用户是否登录都会有对象，只是是否开辟了磁盘空间而已。
     */
    public SharedPreferences User() {
        return checkAndGetUser();
    }

    /**
     * 获取用定位信息SP
     */
    public SharedPreferences Location() {
        return mLocationSP;
    }


    /**
     * 检查并更新User的SP
     */
    private SharedPreferences checkAndGetUser() {
        // Returns the per-user file once one exists. Otherwise it opens "_UserSP" on first need
        // and reuses it, so values written before login are kept for createUser to move.
        SharedPreferences sp = mUserSP;
        if (sp == null) {
            if (mUserBackupSP == null)
                mUserBackupSP = mContext.getSharedPreferences(SP_USER_BACKUP, Context.MODE_PRIVATE);
            sp = mUserBackupSP;
        }
        return sp;
    }


    /**
     * 当登录成功时，获取所有SP并且设置为登录用户的SP
     */
    public void createUser(int uid) {
        // From here on User() returns this id's file. If no backup was opened since start or the
        // last switch, nothing is copied.
        mUserSP = mContext.getSharedPreferences(SP_APP + uid, Context.MODE_PRIVATE);
        if (mUserBackupSP != null) {
            // The copy is applied before the backup file is deleted. The values were already read
            // into memory by getAll(), so the deletion does not lose them.
            copySharedValues(mUserBackupSP, mUserSP);
            deleteSharedFile(mUserBackupSP);
            // Cleared so a later createUser call does not copy from the deleted file again.
            mUserBackupSP = null;
        }
    }

    /**
     * 将SP中的所有数据复制到另一个SP中
     */
    private void copySharedValues(SharedPreferences from, SharedPreferences to) {
        SharedPreferences.Editor editor = to.edit();
        // Only the five scalar types are copied, and any other value getAll() returns, such as a
        // string set, is skipped. A key already in the target with the same name is overwritten.
        for (Map.Entry<String, ?> e : from.getAll().entrySet()) {
            String key = e.getKey();
            Object o = e.getValue();
            if (o instanceof Boolean) {
                editor.putBoolean(key, (Boolean) o);
            } else if (o instanceof Integer) {
                editor.putInt(key, (Integer) o);
            } else if (o instanceof Float) {
                editor.putFloat(key, (Float) o);
            } else if (o instanceof Long) {
                editor.putLong(key, (Long) o);
            } else if (o instanceof String) {
                editor.putString(key, (String) o);
            }
        }
        editor.apply();
    }


    /**
     * 删除SP文件
     */
    private void deleteSharedFile(SharedPreferences sp) {
        try {
            // Finds the file through the private "mFile" field of the platform's SharedPreferences
            // implementation. If that field is absent or unreadable, the exception is printed and
            // the backup file stays on disk.
            Field field = sp.getClass().getDeclaredField("mFile");
            field.setAccessible(true);
            File file = (File) field.get(sp);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two-argument getters fall back to a fixed value when the key is missing: "" here, false
     * for booleans, and MAX_VALUE for int, float and long. A stored MAX_VALUE therefore cannot be
     * told apart from an absent key.
     */
    public static String getString(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    public static String getString(SharedPreferences sp, String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(SharedPreferences sp, String key) {
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static int getInt(SharedPreferences sp, String key) {
        return sp.getInt(key, Integer.MAX_VALUE);
    }

    public static int getInt(SharedPreferences sp, String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static float getFloat(SharedPreferences sp, String key) {
        return sp.getFloat(key, Float.MAX_VALUE);
    }

    public static float getFloat(SharedPreferences sp, String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public static void putFloat(SharedPreferences sp, String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public static long getLong(SharedPreferences sp, String key) {
        return sp.getLong(key, Long.MAX_VALUE);
    }

    public static long getLong(SharedPreferences sp, String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public static void putLong(SharedPreferences sp, String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
