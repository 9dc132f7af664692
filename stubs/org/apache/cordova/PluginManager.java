/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates each plugin of config.xml on first use and sends it the page's calls.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private final Map<String, PluginEntry> entries = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final CordovaPreferences preferences;

    PluginManager(CordovaWebView webView, CordovaInterface cordova, Iterable<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        this.webView = webView;
        this.cordova = cordova;
        this.preferences = preferences;
        if (pluginEntries != null) {
            for (PluginEntry entry : pluginEntries) {
                entries.put(entry.service, entry);
            }
        }
        for (PluginEntry entry : entries.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    /**
     * @return the plugin of the service, or null when config.xml names none or it cannot be made.
     */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            PluginEntry entry = entries.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + entry.pluginClass, e);
                return null;
            }
            plugin.privateInitialize(service, cordova, webView, preferences);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * Runs one call of the page; a missing service, an unknown action or bad arguments answer the
     * page with an error.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        // A missing plugin and an unknown action both go back through callbackContext.error with a
        // message, whereas Cordova's PluginManager answers them with the statuses
        // CLASS_NOT_FOUND_EXCEPTION and INVALID_ACTION.
        if (plugin == null) {
            callbackContext.error("Class not found: " + service);
            return;
        }
        // Argument JSON that cannot be parsed falls into the catch below as an error message,
        // where Cordova sends the status JSON_EXCEPTION.
        try {
            JSONArray args = new JSONArray(rawArgs == null || rawArgs.isEmpty() ? "[]" : rawArgs);
            if (!plugin.execute(action, args, callbackContext)) {
                callbackContext.error("Invalid action: " + action);
            }
        } catch (Exception e) {
            Log.e(TAG, "exec " + service + "." + action + " failed", e);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Tells every plugin, then the host, of an event such as onPageFinished.
     */
    public Object postMessage(String id, Object data) {
        for (CordovaPlugin plugin : plugins.values()) {
            Object result = plugin.onMessage(id, data);
            if (result != null) {
                return result;
            }
        }
        return cordova == null ? null : cordova.onMessage(id, data);
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
