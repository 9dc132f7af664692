/*
 * Creates an RSA key pair on first use and keeps both halves in the app preferences as Base64
 * strings. Both getters call ensureKeys first. Whichever getter runs first generates and stores
 * the pair, and later calls return the stored values.
 */
package com.telratra.app.jni;

import android.util.Base64;

import com.telratra.app.utils.SPUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/**
 * RSA key pair for the password kept on this device (Base64 of the X.509 public and PKCS#8
 * private key). The pair is made once per installation and kept in the app preferences.
 */
public class JNIHelper {

    private static final String KEY_PUBLIC = "pwd_rsa_public_key";
    private static final String KEY_PRIVATE = "pwd_rsa_private_key";

    /**
     * Synchronized on the class, so two first callers cannot create two different pairs.
     */
    private static synchronized void ensureKeys() {
        // Both keys must be present. If either is missing, a new pair replaces both.
        if (SPUtil.instance().App().contains(KEY_PUBLIC) && SPUtil.instance().App().contains(KEY_PRIVATE)) {
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            // commit writes synchronously, so the getter that follows reads the new values.
            // NO_WRAP keeps each key on one line.
            SPUtil.instance().App().edit()
                    .putString(KEY_PUBLIC, Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                    .putString(KEY_PRIVATE, Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .commit();
        } catch (Exception e) {
            // A failure to get or run the RSA generator surfaces from both getters as an unchecked
            // exception.
            throw new IllegalStateException("RSA not available", e);
        }
    }

    public static String getPwdRSAPublicKey() {
        ensureKeys();
        return SPUtil.instance().App().getString(KEY_PUBLIC, "");
    }

    public static String getPwdRSAPrivateKey() {
        ensureKeys();
        return SPUtil.instance().App().getString(KEY_PRIVATE, "");
    }
}
