/*
 * String checks for emptiness, weighted character counts and URL prefixes, plus removal of session
 * parameters from links that are shared.
 */
package com.telratra.app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串工具：判空、字数（汉字算两个）、网址。
 */
public class StringUtil {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern SESSION_PARAM = Pattern.compile("&?(?i)(loginToken|access_token)=[^&#]*");

    public static boolean isEmpty(String str) {
        // Trims first, so whitespace-only text counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Length where each Chinese character counts 2 and any other character 1.
     */
    public static int returnCharNum(String str) {
        if (str == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < str.length(); i++) {
            // Tests each char on its own, e.g. "ab中" gives 4.
            n += CHINESE.matcher(String.valueOf(str.charAt(i))).matches() ? 2 : 1;
        }
        return n;
    }

    /**
     * Length where every character outside Latin-1 (Chinese, emoji, ...) counts 2.
     */
    public static int returnCharNum_2(String str) {
        if (str == null) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 units, so an emoji stored as a surrogate pair counts 4.
            n += str.charAt(i) > 0xff ? 2 : 1;
        }
        return n;
    }

    /**
     * True when the text is shorter than one Chinese character (count below 2).
     */
    public static boolean less2Str(String str) {
        // "" and "a" give true, while "中" and "ab" give false.
        return returnCharNum(str) < 2;
    }

    /**
     * True when the text starts with http:// or https://.
     */
    public static boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * The address to hand to others: the session parameters are taken out of the query.
     */
    public static String UrlToBeShared(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = SESSION_PARAM.matcher(url).replaceAll("");
        return result.replace("?&", "?");
    }
}
