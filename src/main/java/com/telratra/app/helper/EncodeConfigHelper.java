/*
 * Supplies third-party service identifiers that are stored enciphered in the encode.json asset,
 * decrypting each one the first time it is asked for. The singleton parses the asset once into
 * configBean. Each getter checks the matching field of cacheBean. When that field is empty, the
 * getter decrypts the value from configBean through EncryptionHelper and stores the plain text in
 * cacheBean, so later calls return the stored string.
 */
package com.telratra.app.helper;

import android.text.TextUtils;

import com.telratra.app.bean.EncodeConfigBean;

/**
 * 敏感字符串，加密配置帮助类
 */

public class EncodeConfigHelper {

    private static EncodeConfigHelper helper;

    private final EncodeConfigBean configBean;
    private final EncodeConfigBean cacheBean;

    public static EncodeConfigHelper getHelper() {

        if (helper == null) {
            synchronized (EncodeConfigHelper.class) {
                if (helper == null) {
                    helper = new EncodeConfigHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Reading and parsing the asset happen here, so the first getHelper call does file I/O and
     * JSON parsing on the calling thread.
     */
    private EncodeConfigHelper() {
        String json = AssetHelper.getStringFormAsset("encode.json");
        configBean = GsonHelper.fromJson(json, EncodeConfigBean.class);
        // Starts with every field empty, which is what marks a value as not yet decrypted.
        cacheBean = new EncodeConfigBean();
    }

    public String getUDeskDomain() {

        // The emptiness check is the only cache marker. If decryption yields an empty string, this
        // getter decrypts again on every call. Each getter below follows the same check, decrypt,
        // store pattern.
        if (TextUtils.isEmpty(cacheBean.getUDeskDomain())) {
            String decrypted = EncryptionHelper.decryptEncodeString(configBean.getUDeskDomain());
            cacheBean.setUDeskDomain(decrypted);
        }

        return cacheBean.getUDeskDomain();
    }


    public String getUMengAppId() {

        if (TextUtils.isEmpty(cacheBean.getUMengAppId())) {
            String decrypted = EncryptionHelper.decryptEncodeString(configBean.getUMengAppId());
            cacheBean.setUMengAppId(decrypted);
        }

        return cacheBean.getUMengAppId();
    }

    public String getWeChatAppId() {

        if (TextUtils.isEmpty(cacheBean.getWeChatAppId())) {
            String decrypted = EncryptionHelper.decryptEncodeString(configBean.getWeChatAppId());
            cacheBean.setWeChatAppId(decrypted);
        }

        return cacheBean.getWeChatAppId();
    }

    public String getQQAppId() {

        if (TextUtils.isEmpty(cacheBean.getQQAppId())) {
            String decrypted = EncryptionHelper.decryptEncodeString(configBean.getQQAppId());
            cacheBean.setQQAppId(decrypted);
        }

        return cacheBean.getQQAppId();
    }

    public String getUDeskSecretKey() {

        if (TextUtils.isEmpty(cacheBean.getUDeskSecretKey())) {
            String decrypted = EncryptionHelper.decryptEncodeString(configBean.getUDeskSecretKey());
            cacheBean.setUDeskSecretKey(decrypted);
        }

        return cacheBean.getUDeskSecretKey();
    }

    public String getUDeskAppId() {

        if (TextUtils.isEmpty(cacheBean.getUDeskAppId())) {
            String decrypted = EncryptionHelper.decryptEncodeString(configBean.getUDeskAppId());
            cacheBean.setUDeskAppId(decrypted);
        }

        return cacheBean.getUDeskAppId();
    }
}
