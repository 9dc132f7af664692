/*
 * Static helpers that read and write boolean flags in the app's SharedPreferences; a key never
 * written reads as false.
 */
package com.telratra.app.aim.camera;

import com.telratra.app.utils.SPUtil;

/**
 * 应用级开关的读写，存在应用的 SharedPreferences 中；未保存过的键读出 false。
 */
public class SPUtils {

    private SPUtils() {
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes asynchronously, but a getBoolean right after reads the new value from the
        // in-memory preferences.
        SPUtil.instance().App().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return SPUtil.instance().App().getBoolean(key, false);
    }
}
