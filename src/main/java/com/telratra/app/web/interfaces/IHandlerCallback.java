/*
 * Declares the set of native actions that a web page can trigger through the JavaScript bridge.
 * YiBanWebView registers one bridge handler per action, and each handler calls exactly one method
 * here. Argument-taking methods receive the page's payload already parsed into a JSONArray. That
 * array is never null and is empty when the page sent nothing or something unparsable. Methods
 * that also take a CallBackFunction are the only ones able to answer the page; every other action
 * is fire-and-forget.
 */
package com.telratra.app.web.interfaces;

import com.telratra.onion.inter.CallBackFunction;

import org.json.JSONArray;

public interface IHandlerCallback {


    void bridgeInjected();

    void yibanJSInjected();

    void backJS();

    void closeJS();

    void refreshJS();

    /**
     * Receives the bridge's reply function so the implementer can report the share result back to
     * the page.
     */
    void shareJS(JSONArray jsonArray, CallBackFunction callBackFunction);

    void showTipJS(JSONArray jsonArray);

    void showErrorJS(JSONArray jsonArray);

    void setNavTitleJS(JSONArray jsonArray);

    void setNavHeaderJS(JSONArray jsonArray);

    void showNavBarJS();

    void hideNavBarJS();

    void transparentNavBarJS();

    void untransparentNavBarJS();

    /**
     * No payload is forwarded, only the reply function.
     */
    void getUUIDJS(CallBackFunction callBackFunction);

    void getDeviceInfoJS(CallBackFunction callBackFunction);

    void scanJS(JSONArray jsonArray, CallBackFunction callBackFunction);

    void viewVRImageJS(JSONArray jsonArray);

    void viewVRVideoJS(JSONArray jsonArray);

    void launchWXMiniProgramJS(JSONArray jsonArray);

    void previewImagesJS(JSONArray jsonArray);

    void getLocationJS(JSONArray jsonArray, CallBackFunction callBackFunction);

    void startIBeaconDiscoveryJS(JSONArray jsonArray, CallBackFunction callBackFunction);

    void stopIBeaconDiscoveryJS();

    /**
     * Neither payload nor reply function reaches this method, and the same holds for
     * offIBeaconUpdateJS.
     */
    void onIBeaconUpdateJS();

    void offIBeaconUpdateJS();

    void getIBeaconsJS(JSONArray jsonArray, CallBackFunction callBackFunction);

    /**
     * Unlike the other methods this one has no JS suffix; it is bound to the bridge name
     * "openWebView".
     */
    void openWebView(JSONArray jsonArray, CallBackFunction callBackFunction);

}
