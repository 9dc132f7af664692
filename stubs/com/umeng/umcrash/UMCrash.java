/*
 * Stand-in for umeng crash reporting (umcrash is not served): keeps the registered callback;
 * nothing is reported anywhere.
 */
package com.umeng.umcrash;

public class UMCrash {

    private static UMCrashCallback sCallback;

    public static void registerUMCrashCallback(UMCrashCallback callback) {
        // The callback is kept but never called, unlike umeng's, which calls it to attach text to
        // a crash report.
        sCallback = callback;
    }
}
