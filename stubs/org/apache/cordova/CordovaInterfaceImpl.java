/*
 * Stand-in for apache cordova (not served by any registry): a small working bridge over
 * android.webkit.WebView. config.xml (res/xml/config.xml) names the plugins; a page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) and gets its answer through
 * cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova;

import android.app.Activity;

public class CordovaInterfaceImpl implements CordovaInterface {
    protected final Activity activity;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Hands the message to a CordovaActivity host; other hosts ignore it.
     */
    @Override
    public Object onMessage(String id, Object data) {
        if (activity instanceof CordovaActivity) {
            return ((CordovaActivity) activity).onMessage(id, data);
        }
        return null;
    }
}
