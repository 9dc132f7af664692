/*
 * Stand-in for umeng crash reporting (umcrash is not served): the callback that gives the extra
 * text attached to a crash report.
 */
package com.umeng.umcrash;

public interface UMCrashCallback {
    String onCallback();
}
