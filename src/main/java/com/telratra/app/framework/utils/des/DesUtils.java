/*
 * Encrypts and decrypts strings with DES and carries the ciphertext as Base64 text. Both methods
 * build the same key from secretKey and the same IvParameterSpec from the shared iv array, so text
 * from encode can only be read back while those two values stay unchanged. Both use Base64 flag 1,
 * so decode parses exactly what encode wrote. Any exception is printed and the method returns
 * null.
 */
package com.telratra.app.framework.utils.des;

import com.telratra.framework.utils.des.Base64;
import com.telratra.framework.log.LogManager;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * des工具类
 *
 */
public class DesUtils {
    private final static String secretKey = "CHANGEME";
    private static byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0};
    
    // 加密
    public static String encode(String plainText) {
        // Stays null when any step throws, including a null plainText, so callers must treat null
        // as failure.
        String encodeStr = null;
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            // getBytes() uses the platform default charset, and decode rebuilds the string with
            // new String() in that same default, so the round trip depends on both ends sharing
            // it.
            encodeStr = Base64.encodeToString(cipher.doFinal(plainText.getBytes()), 1);
            LogManager.getInstance().i("DesUtils", "encodeStr:" + encodeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }
    
    // 解密
    public static String decode(String encryptText) {
        LogManager.getInstance().i("DesUtils", "encryptText:" + encryptText);
        // Returns null when the input is not valid Base64 or fails decryption.
        String decodeStr = null;
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
            byte decryptData[] = cipher.doFinal(Base64.decode(encryptText, 1));
            decodeStr = new String(decryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeStr;
    }
}
