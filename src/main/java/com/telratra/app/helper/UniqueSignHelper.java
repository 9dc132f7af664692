/*
 * Holds one random UUID for the life of the process, created when the class loads and returned by
 * every getUniqueSign call.
 */
package com.telratra.app.helper;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Description: 唯一标识生成辅助类，线程安全
 */
public class UniqueSignHelper {

    private static UniqueSignHelper mHelper = new UniqueSignHelper();

    private String mUniqueSign;

    private UniqueSignHelper() {
        assignUniqueSignValue();
    }

    /**
     * Synchronized and guarded by the empty check, so once set the value is never replaced.
     */
    private synchronized void assignUniqueSignValue() {
        if (TextUtils.isEmpty(mUniqueSign)) {
            mUniqueSign = UUID.randomUUID().toString();
        }
    }

    public static String getUniqueSign() {
        mHelper.assignUniqueSignValue();
        return mHelper.mUniqueSign;
    }
}
