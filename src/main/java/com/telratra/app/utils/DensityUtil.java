/*
 * Converts dp and sp sizes to pixels, and back, using the density and scaled density reported by
 * ScreenUtil. Overloads without a Context use the application context. Each result adds 0.5 before
 * casting to int, which rounds non-negative values to the nearest pixel. For example, 10 dp at
 * density 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative values are truncated toward zero after the
 * 0.5 is added.
 */
package com.telratra.app.utils;

import android.content.Context;

import com.telratra.app.application.YibanApplication;

/**
 * dp、sp 转换成 px 的工具类
 */
public class DensityUtil {
    public static int dp2px(Context context, int dip) {
        return (int) (dip * ScreenUtil.getDensity(context) + 0.5f);
    }

    public static int dp2px(Context context, float dip) {
        return (int) (dip * ScreenUtil.getDensity(context) + 0.5f);
    }

    public static int dp2px(int dip) {
        return (int) (dip * ScreenUtil.getDensity(YibanApplication.getContext()) + 0.5f);
    }

    public static int dp2px(float dip) {
        return (int) (dip * ScreenUtil.getDensity(YibanApplication.getContext()) + 0.5f);
    }

    public static int px2dp(Context context, int px) {
        // Dividing instead of multiplying reverses dp2px. For example, 28 px at density 2.75 gives
        // about 10.18 + 0.5, so 10.
        return (int) (px / ScreenUtil.getDensity(context) + 0.5f);
    }

    public static int sp2px(Context context, int spValue) {
        // The scaled density includes the user's font-size setting, so sp results change with that
        // setting while dp results do not.
        float fontScale = ScreenUtil.getScaledDensity(context);
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scaledDensity = ScreenUtil.getScaledDensity(context);
        return (int) (spValue * scaledDensity + 0.5f);
    }

    public static int sp2px(int spValue) {
        float fontScale = ScreenUtil.getScaledDensity(YibanApplication.getContext());
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int sp2px(float spValue) {
        float fontScale = ScreenUtil.getScaledDensity(YibanApplication.getContext());
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(Context context, int px) {
        return (int) (px / ScreenUtil.getScaledDensity(context) + 0.5f);
    }
}
