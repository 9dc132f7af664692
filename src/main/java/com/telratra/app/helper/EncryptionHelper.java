/*
 * Wraps EncryptUtils RSA calls for passwords. encryptPassword encrypts with the server's public
 * key, taken from the system property SERVER_KEY_PROPERTY or else from the embedded key.
 * encryptPasswordRSA and decryptPasswordRSA form a pair for a password kept on the device, with
 * the caller providing both keys as Base64 bytes. All keys go through base64Decode before use, all
 * results are Base64 text, and the two config-string methods return their input unchanged.
 */
package com.telratra.app.helper;

import android.util.Base64;

import com.blankj.utilcode.util.EncryptUtils;

/**
 * 密码加密（RSA，结果为 Base64 文本），以及本机保存密码的 RSA 加解密。
 */
public class EncryptionHelper {
    private static final boolean enableEncryption = true;

    /**
     * Set (with telratra.server, see ServerUtil) to the public key of a server on this machine;
     * unset, the embedded key of the release server is used.
     */
    public static final String SERVER_KEY_PROPERTY = "telratra.server.key";

    /**
     * Encrypts the bytes of input, taken in the platform default charset, with the embedded
     * Base64-encoded RSA key and returns the ciphertext as Base64 text. PKCS#1 padding is random,
     * so one password yields a different string on each call. input must be non-null.
     */
    public static String encryptPassword(String input) {
        if (enableEncryption) {
            // The property is read on every call, so setting it at run time takes effect with the
            // next password.
            return new String(
                    EncryptUtils.encryptRSA2Base64(
                            input.getBytes(),
                            base64Decode(System.getProperty(SERVER_KEY_PROPERTY,
                                    ("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAxbzZk3gE" +
                                            "sbSe7A95iCIk\n59Kvhs1fHKE6zRUfOUyTaKd6Rzgh9TB/jAK2ZN7r" +
                                            "HzZExMM9kw6lVwmlV0VabSmO\nYL9OOHDCiEjOlsfinlZpMZ4VHg8g" +
                                            "kFoOeO4GvaBs7+YjG51Am6DKuJWMG9l1pAge\n96Uhx8xWuDQwe" +
                                            "IkjWFADcGLpDJJtjTcrh4fy8toE0/0zJMmg8S4RM/ub0q59+VhM\nzBY" +
                                            "AfPmCr6YnEZf0QervDcjItr5pTNlkLK9E09HdKI4ynHy7D9lgLTeVm" +
                                            "rITdq++\nmCbgsF/z5Rgzpa/tCgIQTFD+EPPB4oXlaOg6yFceu0XUQEaU" +
                                            "0DvAlJ7Zn+VwPkkq\nJEoGudklNePHcK+eLRLHcjd9MPgU6NP31dEi/" +
                                            "QSCA7lbcU91F3gyoBpSsp5m7bf5\n//OBadjWJDvl2KML7NMQZUr7YXqU" +
                                            "QW9AvoNFrH4edn8d5jY5WAxWsCPQlOqNdybM\nvKF2jhjIE1fTWOzK+Avv" +
                                            "FyNhxer5bWGU4S5LTr7QNXnvbngXCdkQfrcSn/ydQXP0\nvXfjf3NhpluFX" +
                                            "qWe5qUFKXvjY6+PdrE/lvTmX4DdvUIu9NDa2JU9mhwAPPR1yjjp\n4Ihg" +
                                            "YOTQL69ZQcvy0Ssa6S25Xi3xx2XXbdx8svYcQfHDBF1daK9vca+YRX/D" +
                                            "zXxl\n1S4uGt+FUWSwuFdZ122ZCZ0CAwEAAQ==\n")).getBytes()
                            ), 1024, "RSA/None/PKCS1Padding"
                    )
            );
        } else {
            return input;
        }
    }

    /**
     * Encrypts the password to keep on this device with the given Base64 public key (X.509).
     */
    public static String encryptPasswordRSA(String input, byte[] publicKey) {
        // The input is taken in the platform default charset. A null result from EncryptUtils
        // becomes an empty string, so callers get "" instead of null when encryption does not
        // succeed.
        byte[] result = EncryptUtils.encryptRSA2Base64(input.getBytes(), base64Decode(publicKey), 1024, "RSA/ECB/PKCS1Padding");
        return result == null ? "" : new String(result);
    }

    /**
     * Decrypts a password kept by encryptPasswordRSA with the given Base64 private key (PKCS#8).
     */
    public static String decryptPasswordRSA(String input, byte[] privateKey) {
        // Must use the same transformation and key size as encryptPasswordRSA. A failed decryption
        // also yields "", which callers cannot tell apart from an empty stored password.
        byte[] result = EncryptUtils.decryptBase64RSA(input.getBytes(), base64Decode(privateKey), 1024, "RSA/ECB/PKCS1Padding");
        return result == null ? "" : new String(result);
    }

    /**
     * The app's sensitive config strings (encode.json) stay encoded: they are not decoded here
     * (project rule), so the value is handed on as it is stored.
     */
    public static String decryptEncodeString(String input) {
        return input;
    }

    /**
     * The server's encoded config is not decoded here (project rule); it is handed on as it came.
     */
    public static String decodeConfigString(String input) {
        return input;
    }

    private static byte[] base64Decode(byte[] bytes) {
        // Android's decoder ignores NO_WRAP and changes only for URL_SAFE, so standard Base64 is
        // expected here.
        return Base64.decode(bytes, Base64.NO_WRAP);
    }
}
