/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The &lt;preference&gt; values of config.xml (names case-insensitive), overlaid by the launch
 * intent's extras once setPreferencesBundle is called.
 */
public class CordovaPreferences {
    private final Map<String, String> prefs = new HashMap<>();
    private Bundle preferencesBundleExtras;

    public void setPreferencesBundle(Bundle extras) {
        preferencesBundleExtras = extras;
    }

    public void set(String name, String value) {
        prefs.put(name.toLowerCase(Locale.ENGLISH), value);
    }

    public boolean contains(String name) {
        return getString(name, null) != null;
    }

    public String getString(String name, String defaultValue) {
        name = name.toLowerCase(Locale.ENGLISH);
        if (preferencesBundleExtras != null) {
            Object extra = preferencesBundleExtras.get(name);
            if (extra != null) {
                return extra.toString();
            }
        }
        String value = prefs.get(name);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * Accepts decimal and 0x hexadecimal; a colour such as 0xff000000 keeps its bits.
     */
    public int getInteger(String name, int defaultValue) {
        String value = getString(name, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value.startsWith("0x") || value.startsWith("0X")) {
                return (int) Long.parseLong(value.substring(2), 16);
            }
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
