/*
 * Hosts a full-screen web page whose address comes from the launching intent, and attaches the
 * page's chrome and view clients, a title bar helper, location, share, Bluetooth and download
 * helpers, and two script bridges to the web view. onCreate resolves the URL, preferring a data
 * URL over the plain one, runs init, and only then starts loading, so clients and bridges are in
 * place before the page runs. Results from pickers, scanners and the Bluetooth prompt come back
 * through onActivityResult. It routes each result by request code to the file chooser callback, to
 * a callback stored in CallBackFunctions under a fixed key, or to a script bridge. onDestroy tears
 * down every object init created.
 */
package com.telratra.app.web.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.tencent.tauth.Tencent;
import com.telratra.app.R;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.utils.openqq.OpenQQUtil;
import com.telratra.app.utils.wechat.WeChat;
import com.telratra.app.web.client.YiBanWebChromeClient;
import com.telratra.app.web.client.YiBanWebViewClient;
import com.telratra.app.web.helper.JSDemo;
import com.telratra.app.web.helper.JSHandler;
import com.telratra.app.web.helper.JSLocal;
import com.telratra.app.web.helper.WebBlueToothHelper;
import com.telratra.app.web.helper.WebDownloadHelper;
import com.telratra.app.web.helper.WebLocationHelper;
import com.telratra.app.web.helper.WebShareHelper;
import com.telratra.app.web.helper.WebTitleBarHelper;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.onion.inter.CallBackFunctionExt;
import com.telratra.onion.tools.AndroidBug5497Workaround;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

@Route(path = RouterString.YibanWebActivity)
public class YiBanWebActivity extends _YiBanWebActivity {
    @Override
    protected boolean isFullSceen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouterHelper.inject(this);
        setContentView(R.layout.activity_yiban_webview);

        // The views are looked up right after setContentView and before init, because init casts
        // the web view's clients and configures the title bar and progress bar through these
        // fields.
        mWebView = findViewById(R.id.yw_webview);
        mWebViewContainer = findViewById(R.id.yw_webview_container);
        mTitleBar = findViewById(R.id.yw_titlebar);
        mProgress = findViewById(R.id.yw_progress);

        // 检查是否是通过DataURL获取数据
        if (!parseDataURL(getIntent())) {
            // The plain URL is parsed only when no data URL was found, so a data URL always takes
            // precedence.
            parseURL(getIntent());
        }

        init(getIntent());

        // A null or empty URL is normalized to the empty string, so startLoad never receives null.
        if (TextUtils.isEmpty(mCurrentUrl)) mCurrentUrl = "";
        startLoad(mCurrentUrl);
    }

    /**
     * Builds every collaborator from the given intent. onDestroy dereferences these objects
     * without null checks, so this must have run before the activity is destroyed.
     */
    protected void init(final Intent intent) {
        mWorkaround = new AndroidBug5497Workaround(this);

        // The casts require the web view to supply the YiBan client subclasses. Both clients get
        // the same listener: mWebListener when it is set, otherwise the default one.
        mWebChromeClient = (YiBanWebChromeClient) mWebView.getX5WebChromeClient();
        mWebChromeClient.setWebListener(mWebListener != null ? mWebListener : mDefaultWebListener);
        mWebChromeClient.setVideoListener(mDefaultVideoListener);
        mWebChromeClient.setCallback(this);

        mWebViewClient = (YiBanWebViewClient) mWebView.getX5WebViewClient();
        mWebViewClient.setWebListener(mWebListener != null ? mWebListener : mDefaultWebListener);
        mWebViewClient.setCallback(this);

        // 进度条设置
        mProgress.show();
        mProgress.setColor(getResources().getColor(R.color.blue_new), getResources().getColor(R.color.blue_new));

        // 设置标题栏监听
        mTitleBar.setActivity(this, mTBBackListener);
        mTitleBar.setCenterBtnOnClickListener(mTBCenterButtonClickListener);
        mTitleBar.setRightBtnOnClickListener(mTBRightButtonClickListener);
        mTitleBar.setTopPadding(ScreenUtil.getStatusBarHeight(this));
        mTitleBar.setCenterTitle(appName());
        // This listener fires once: it forwards the first layout pass to the title bar helper and
        // then unregisters itself. It is attached before mTitleBarHelper is assigned, so a pass
        // that arrives while the helper is still null is skipped and the listener stays registered
        // for the next pass.
        mTitleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mTitleBarHelper != null) {
                    mTitleBarHelper.onGlobalLayout();
                    mTitleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // When these extras are absent, the share button defaults to shown and the transparent bar
        // defaults to off.
        boolean isShowShare = intent.getBooleanExtra("aim_is_show_share", true);
        boolean isHyaline = intent.getBooleanExtra("intent_extra_is_hyaline", false);
        mTitleBarHelper = new WebTitleBarHelper(this, mTitleBar);
        mTitleBarHelper.setShowShare(isShowShare);
        mTitleBarHelper.setHyaline(isHyaline);
        mTitleBarHelper.init();

        mLocationHelper = new WebLocationHelper(this);
        mShareHelper = new WebShareHelper(this);
        mBlueToothHelper = new WebBlueToothHelper(this);
        mDownloadHelper = new WebDownloadHelper(this);

        // The two bridge objects are exposed to page scripts as local_obj and demo, and JSHandler
        // receives handler-style calls. The same instances are kept so onActivityResult can route
        // to them and onDestroy can destroy them.
        mWebView.addJavascriptInterface(mJSLocal = new JSLocal(this), "local_obj");
        mWebView.addJavascriptInterface(mJSDemo = new JSDemo(this), "demo");
        mWebView.addHandlerCallback(mJSHandler = new JSHandler(this));

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // When launched with cdvStartInBackground set, the whole task is sent to the
            // background at once, and onCreate still goes on to start loading the page.
            if (bundle.getBoolean("cdvStartInBackground", false)) {
                moveTaskToBack(true);
            }
        }
        // 应用微信回调接口
        WeChat.getInstance(this).getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected int statusBarColor() {
        return ContextCompat.getColor(this, R.color.transparent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, a new intent gets no parseURL fallback. setIntent runs afterwards so
        // that getIntent returns the new intent for the WeChat handling below.
        parseDataURL(intent);

        setIntent(intent);
        // 应用微信回调接口
        WeChat.getInstance(this).getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mWebView != null) mWebView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) mWebView.stop();
    }

    @Override
    protected void onDestroy() {
        // Apart from the workaround, every field here is used without a null check. Stored script
        // callbacks are cleared before the bridge objects themselves are destroyed.
        super.onDestroy();

        if (mWorkaround != null) mWorkaround.onDestroy();

        mWebChromeClient.destroy();
        mWebViewClient.destroy();

        mLocationHelper.destroy();
        mShareHelper.destroy();
        mTitleBarHelper.destroy();
        mBlueToothHelper.destroy();
        mDownloadHelper.destroy();

        // Passing null removes every pending callback and message on mHandler, so nothing queued
        // runs after the web view is destroyed.
        mHandler.removeCallbacksAndMessages(null);

        mWebView.destroy();

        CallBackFunctions.clear();

        mJSHandler.destroy();
        mJSLocal.destroy();
        mJSDemo.destroy();
    }

    /**
     * Request codes 10 to 13 are file chooser results. Each builds a list and always calls
     * invokeFileChooserCallback, passing an empty list on cancel or when nothing usable came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            ArrayList<Uri> uriList = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                // Code 10 ignores the returned intent and reads the image URI from CacheCenter
                // under temp_image_memory_uri instead.
                String path = CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
                if (!TextUtils.isEmpty(path)) {
                    uriList.add(Uri.parse(path));
                }
            }
            invokeFileChooserCallback(uriList);
        } else if (requestCode == 11) {
            ArrayList<Uri> uriList = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                // Code 11 resolves the returned content URI to a file path and turns it back into
                // a file URI. If the path cannot be resolved, the list stays empty.
                String filePath = FileUtil.getPath(this, data == null ? null : data.getData());
                if (!TextUtils.isEmpty(filePath)) {
                    uriList.add(Uri.fromFile(new File(filePath)));
                }
            }
            invokeFileChooserCallback(uriList);
        } else if (requestCode == 12) {
            ArrayList<Uri> uriList = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                Uri result = data == null ? null : data.getData();
                if (result != null) {
                    uriList.add(result);
                }
            }
            invokeFileChooserCallback(uriList);
        } else if (requestCode == 13) {
            ArrayList<Uri> uriList = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Code 13 adds every URI Matisse reports, so it is the only branch that can
                    // pass more than one.
                    uriList.addAll(Matisse.obtainResult(data));
                }
            }
            invokeFileChooserCallback(uriList);
        } else if (requestCode == 14) {
            // For a scan, a stored handler_cb_scan callback gets onSucceed with a non-empty result
            // and onFailed with an empty one. Without a callback, a non-empty result goes to
            // DispatcherHelper.handleDecode and an empty one shows a warning toast. A cancelled
            // scan does nothing.
            if (resultCode == Activity.RESULT_OK) {
                String content = data != null ? data.getStringExtra("result_content") : "";
                CallBackFunctionExt callback = null;
                if (CallBackFunctions.containsKey("handler_cb_scan"))
                    callback = (CallBackFunctionExt) CallBackFunctions.get("handler_cb_scan");
                if (!TextUtils.isEmpty(content)) {
                    if (callback == null) {
                        DispatcherHelper.handleDecode(activity(), content);
                    } else if (!TextUtils.isEmpty(content)) {
                        callback.onSucceed(WebUtil.toArray(content));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(WebUtil.toArray("解析数据有误"));
                    } else {
                        showWarnToast("解析数据有误");
                    }
                }
            }
        } else if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                handleReportResult();
            }
        } else if (requestCode == 17) {
            // Code 17 follows the Bluetooth enable prompt. On OK, discovery starts with the stored
            // handler_cb_bt_start_discovery callback, which may be null. Otherwise that callback,
            // if present, fails with the info getIBeaconInfo builds for 11001.
            CallBackFunctionExt callback = null;
            if (CallBackFunctions.containsKey("handler_cb_bt_start_discovery"))
                callback = (CallBackFunctionExt) CallBackFunctions.get("handler_cb_bt_start_discovery");
            if (resultCode == Activity.RESULT_OK) {
                mBlueToothHelper.startBleDiscovery(callback);
            } else if (callback != null) {
                callback.onFailed(WebUtil.toArray(mBlueToothHelper.getIBeaconInfo(11001)));
            }
        } else if (requestCode >= 100 && requestCode <= 109) {
            mJSLocal.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 200
                || requestCode == 201) {
            mJSDemo.onActivityResult(requestCode, resultCode, data);
        }
        // These two calls run for every request code, after whichever branch above matched, so the
        // Tencent SDK sees every result.
        OpenQQUtil.getQQInstance(this);
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }

    /**
     * Back first leaves a full-screen custom view, then steps back in page history, and only then
     * calls handleFinish. After handleFinish, and for every other key, it returns false and leaves
     * the event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebChromeClient != null && mWebChromeClient.inCustomView()) {
                mWebChromeClient.hideCustomView();
                return true;
            }
            if (mWebView.pageCanGoBack()) {
                return mWebView.pageGoBack();
            }
            handleFinish();
        }
        return false;
    }

    @Override
    public void onShared(JSONObject jo) {
        if (jo != null) {
            // The JSON object is spliced in as its toString text, so the page receives an object
            // literal. The guard calls yiban.onSharedCallback only when it is defined and is a
            // function, and the script's result is ignored.
            String js = "if(yiban && typeof yiban.onSharedCallback != 'undefined' && yiban.onSharedCallback instanceof Function){yiban.onSharedCallback(" + jo + ")}";
            webView().evaluateJavascript(js, null);
        }
    }
}
