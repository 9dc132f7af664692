/*
 * Exposes what web-layer code needs from its hosting screen through one contract. That covers
 * Android context, handler, intent, views, the web view and owning activity, per-page data, and a
 * set of helper objects. It also offers navigation and UI actions such as back, finish, reload,
 * toast and starting activities. Paired getters and setters keep shared mutable state on the
 * implementer: intent, extracted data and current URL. Web code must therefore read and write them
 * through this interface rather than caching its own copies.
 */
package com.telratra.app.web.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.web.helper.WebBlueToothHelper;
import com.telratra.app.web.helper.WebDownloadHelper;
import com.telratra.app.web.helper.WebLocationHelper;
import com.telratra.app.web.helper.WebShareHelper;
import com.telratra.app.web.helper.WebTitleBarHelper;
import com.telratra.onion.inter.CallBackFunction;
import com.telratra.onion.view.X5WebView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IWebCallback {

    Context context();

    Handler handler();

    Intent getIntent();

    /**
     * Replaces the intent that later getIntent calls return.
     */
    void setIntent(Intent intent);

    View decorView();

    ViewGroup webViewContainer();

    void record();

    String appName();

    void handleBack();

    void handleFinish();

    X5WebView webView();

    CommonActivity activity();

    ExtractData extractData();

    /**
     * Pairs with extractData; the value set here is what that getter later hands out.
     */
    void setExtractData(ExtractData data);

    ThinApp thinApp();

    void reload();

    void recoverTitleBar();

    void onShared(JSONObject json);

    void startLoad(String url);

    void stopBle();

    void takePhoto(String address);

    void exploreFile();

    void exploreVideoFile();

    void startActivity(Intent intent);

    /**
     * The request code is returned to the implementer's activity-result handling, so callers must
     * use a code that the implementer recognises.
     */
    void startActivityForResult(Intent intent, int requestCode);

    void showToast(String msg);

    void showWarnToast(String msg);

    /**
     * Returns a map of bridge reply functions keyed by string, kept on the implementer so a reply
     * can be sent after an asynchronous step completes.
     */
    Map<String, CallBackFunction> getCallBackFunctions();

    /**
     * Delivers the picked files as a list of Uris to whatever file-chooser callback the
     * implementer holds.
     */
    void invokeFileChooserCallback(List<Uri> uriList);

    WebShareHelper shareHelper();

    WebBlueToothHelper blueToothHelper();

    WebLocationHelper locationHelper();

    WebTitleBarHelper titleBarHelper();

    WebDownloadHelper downloadHelper();

    String getCurrentUrl();

    /**
     * Stores the URL that getCurrentUrl returns afterwards.
     */
    void setCurrentUrl(String currentUrl);

    void setRequestedOrientation(int i);

}
