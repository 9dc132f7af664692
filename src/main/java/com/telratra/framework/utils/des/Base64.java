/*
 * Each method forwards to android.util.Base64 unchanged, flags included, so behavior and
 * exceptions are the platform's. For example, decode throws IllegalArgumentException on bad input.
 */
package com.telratra.framework.utils.des;

/**
 * Base64 编解码（flags 同 android.util.Base64：0 默认，1 不补等号，2 不换行）。
 */
public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
