/*
 * Computes MD5 digests in two ways. The static Md5 hashes one string as UTF-8. An instance instead
 * collects bytes through Update calls, and asHex finishes the digest. digest() resets the
 * MessageDigest, so after asHex the same instance starts a new hash. Instances have no locking, so
 * share one across threads only with outside locking.
 */
package com.telratra.app.photo.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位小写十六进制。可一次算（Md5）或分段更新（Update + asHex）。
 */
public class MD5 {

    private final MessageDigest mDigest;

    public MD5() {
        try {
            mDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this path isn't expected; it becomes an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public void Update(String data, String charsetName) throws UnsupportedEncodingException {
        // null adds nothing, so Md5(null) equals the digest of empty input.
        if (data != null) {
            mDigest.update(data.getBytes(charsetName));
        }
    }

    public void Update(byte[] data) {
        if (data != null) {
            mDigest.update(data);
        }
    }

    public String asHex() {
        return toHex(mDigest.digest());
    }

    public static String Md5(String data) {
        MD5 md5 = new MD5();
        try {
            md5.Update(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return md5.asHex();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two hex digits per byte, high nibble first. The & 0xf drops the sign-extended bits,
            // so byte -1 gives ff, and forDigit yields lowercase letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
