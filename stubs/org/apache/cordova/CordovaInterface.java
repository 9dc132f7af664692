/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova;

import android.app.Activity;

/**
 * What a plugin sees of its host: the activity, and the host's message hook.
 */
public interface CordovaInterface {
    /**
     * Lacks the library's activity-result, permission and thread-pool methods.
     */
    Activity getActivity();

    Object onMessage(String id, Object data);
}
