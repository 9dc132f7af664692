/*
 * Turns loosely typed values into int, boolean or String without throwing; null and unreadable
 * input give 0, false or "".
 */
package com.telratra.app.utils;

/**
 * 接口数据转换：空值给默认值（0、false、""）。
 */
public class BeanUtil {

    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Numbers are truncated by intValue, so 3.9 gives 3; strings must be whole integers
            // after trimming, so "3.9" gives 0.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean toBoolean(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String s = value.toString().trim();
        // As text, only "true" in any case or "1" counts as true, so "yes" or "2" give false,
        // while the number 2 gives true.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }
}
