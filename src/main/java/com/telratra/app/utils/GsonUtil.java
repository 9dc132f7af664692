/*
 * Hands out one shared Gson instance; Gson is thread-safe, so every caller can reuse it.
 */
package com.telratra.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 统一的 Gson 实例。
 */
public class GsonUtil {

    private static final Gson GSON = new GsonBuilder().create();

    public static Gson create() {
        return GSON;
    }
}
