/*
 * Keeps one timestamp string per key as a signature and stores the whole map as JSON in app
 * preferences. The single instance loads the saved map when the class initializes. updateSignature
 * stamps a key with the current milliseconds and rewrites the stored JSON. getSignature creates
 * and saves a stamp the first time a key is requested, so later calls return that same value until
 * the key is updated again.
 */
package com.telratra.app.minehome.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

public class SaveSignatureHelper {
    private final Map<String, String> mSignature;
    private final static SaveSignatureHelper mHelper = new SaveSignatureHelper();
    private static final String signature_key = "m_signature_key";

    private SaveSignatureHelper() {
        mSignature = new HashMap<>();
        Map<String, String> map = GsonHelper.fromJson(SPUtil.instance().App().getString(signature_key, ""),
                new TypeToken<Map<String, String>>(){}.getType());
        // If the stored JSON parses to null or an empty map, the signature map starts empty.
        if (map != null && map.size() > 0) {
            mSignature.putAll(map);
        }
    }

    public synchronized static void updateSignature(String key) {
        // A null or empty key is neither stamped nor saved, so getSignature on such a key returns
        // null.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The whole map is written back after every update, not just the changed entry.
        mHelper.mSignature.put(key, String.valueOf(System.currentTimeMillis()));
        saveSignature();
    }

    public static void updateMeSignature() {
        // The numeric user id becomes the key through string concatenation.
        updateSignature("" + User.getCurrentUser().getUserId());
    }

    private static synchronized void saveSignature() {
        SPUtil.putString(SPUtil.instance().App(), signature_key, GsonHelper.toJson(mHelper.mSignature));
    }

    /**
     * All static methods here lock the class, and the lock is reentrant, so this call can go
     * through updateSignature and saveSignature without blocking itself.
     */
    public synchronized static String getSignature(String key) {
        String s = mHelper.mSignature.get(key);
        if (TextUtils.isEmpty(s)) {
            //save, next get;
            updateSignature(key);
            return mHelper.mSignature.get(key);
        } else {
            return s;
        }
    }
}
