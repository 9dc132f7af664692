/*
 * Extends the X5 web view used by the app's web screens. It adds cookies, a user-agent suffix and
 * lazily created custom clients. The constructor registers about two dozen named JavaScript bridge
 * handlers. Each handler parses the page's data string into a JSONArray with data2JSONArray, logs
 * it, and forwards it to the single IHandlerCallback. The callback is forwarded along with the
 * page's reply function where one applies. Handlers exist from construction on, but the callback
 * is attached later with addHandlerCallback. Calls made before then, or after it is set to null,
 * are silently dropped.
 */
package com.telratra.app.web.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telratra.app.web.client.YiBanWebChromeClient;
import com.telratra.app.web.client.YiBanWebViewClient;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.web.interfaces.IHandlerCallback;
import com.telratra.framework.log.LogManager;
import com.telratra.onion.base.X5WebChromeClient;
import com.telratra.onion.base.X5WebViewClient;
import com.telratra.onion.inter.BridgeHandler;
import com.telratra.onion.inter.CallBackFunction;
import com.telratra.onion.view.X5WebView;

import org.json.JSONArray;

public class YiBanWebView extends X5WebView {

    private final String TAG = YiBanWebView.class.getSimpleName();
    /**
     * Appended after a space to the engine's default agent string, so a page sees the default
     * followed by " yiban_android".
     */
    private static final String YIBAN_USER_AGENT = "yiban_android";
    /**
     * Built on the first getCustomWebViewClient call and returned unchanged afterwards; the chrome
     * client below follows the same rule.
     */
    private YiBanWebViewClient mWebViewClient;
    private YiBanWebChromeClient mWebChromeClient;
    /**
     * Holds one receiver only; every bridge handler checks it for null before forwarding.
     */
    private IHandlerCallback mHandlerCallback;

    public YiBanWebView(Context context) {
        this(context, null);
    }

    /**
     * Sets cookies, then registers handlers, both after the base constructor has finished.
     * Handlers are therefore ready before any callback is attached.
     */
    public YiBanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebUtil.setCookies(context, this);
        registerHandlers();
    }

    /**
     * Calls super first so the base settings, including the default agent, are in place before the
     * suffix is added.
     */
    @Override
    protected void initWebViewSettings() {
        super.initWebViewSettings();
        // Each run of this method appends the suffix to whatever string is currently set, so a
        // second run would add it twice.
        String oldUserAgent = getSettings().getUserAgentString();
        getSettings().setUserAgentString(oldUserAgent + " " + YIBAN_USER_AGENT);
    }

    @Override
    public X5WebViewClient getCustomWebViewClient() {
        // Passes this view and its context so the client can work with the view that owns it.
        if (mWebViewClient == null)
            mWebViewClient = new YiBanWebViewClient(this, getContext());
        return mWebViewClient;
    }

    @Override
    public X5WebChromeClient getCustomWebChromeClient() {
        if (mWebChromeClient == null)
            mWebChromeClient = new YiBanWebChromeClient(this, getContext());
        return mWebChromeClient;
    }

    /**
     * Replaces any earlier callback instead of adding to a list; passing null turns forwarding off
     * for every handler.
     */
    public void addHandlerCallback(IHandlerCallback handlerCallback) {
        this.mHandlerCallback = handlerCallback;
    }

    /**
     * 这个函数主要用来注册，
     * bridgeInjected：网页加载完JsBridge代码后调用js的方法
     * yibanJSInjected：网页加载完YibanJS代码后调用js的方法
     * back：网页返回方法
     * close：浏览器关闭方法
     * refresh：网页刷新方法
     * share：分享方法
     */
    private void registerHandlers() {

        //网页加载完JsBridge代码后调用js的方法
        registerHandler("BridgeInjected", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The bridge's data and reply function are ignored, so the page gets no answer for
                // this signal or for YiBanJSInjected below.
                if (mHandlerCallback != null) mHandlerCallback.bridgeInjected();
            }
        });

        //网页加载完YibanJS代码后调用js的方法
        registerHandler("YiBanJSInjected", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (mHandlerCallback != null) mHandlerCallback.yibanJSInjected();
            }
        });

        //网页返回方法
        registerHandler("back", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only a fixed message is logged because this action carries no payload.
                LogManager.getInstance().d(TAG, "JS->back()");
                if (mHandlerCallback != null) mHandlerCallback.backJS();
            }
        });

        //浏览器关闭方法
        registerHandler("close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogManager.getInstance().d(TAG, "JS->close()");
                if (mHandlerCallback != null) mHandlerCallback.closeJS();
            }
        });

        //网页刷新方法
        registerHandler("refresh", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogManager.getInstance().d(TAG, "JS->refresh()");
                if (mHandlerCallback != null) mHandlerCallback.refreshJS();
            }
        });

        //分享方法
        registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The array is empty when data is empty or not a JSON array. That keeps the
                // following toString call safe from null.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->share(data), data = " + jsonArray.toString());
                // The reply function is forwarded so the share result can be sent back to the page
                // later.
                if (mHandlerCallback != null) mHandlerCallback.shareJS(jsonArray, function);
            }
        });

        //显示提示方法
        registerHandler("showTip", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the payload is forwarded; the reply function is dropped, so any JavaScript
                // callback for showTip is never answered from here.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->showTip(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.showTipJS(jsonArray);
            }
        });

        //显示错误方法
        registerHandler("showError", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same pattern as showTip: parsed payload only, no reply.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->showError(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.showErrorJS(jsonArray);
            }
        });

        //设置导航栏标题方法
        registerHandler("setNavTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Title data travels as the parsed array; setNavHeader below follows the same
                // pattern.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->setNavTitle(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.setNavTitleJS(jsonArray);
            }
        });

        //设置导航栏头部方法
        registerHandler("setNavHeader", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->setNavHeader(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.setNavHeaderJS(jsonArray);
            }
        });

        //展示头条栏方法
        registerHandler("showNavBar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The four navigation-bar actions from here on take no payload and send no reply.
                LogManager.getInstance().d(TAG, "JS->showNavBar()");
                if (mHandlerCallback != null) mHandlerCallback.showNavBarJS();
            }
        });

        //隐藏头条栏方法
        registerHandler("hideNavBar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogManager.getInstance().d(TAG, "JS->hideNavBar()");
                if (mHandlerCallback != null) mHandlerCallback.hideNavBarJS();
            }
        });

        //透明头条栏方法
        registerHandler("transparentNavBar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogManager.getInstance().d(TAG, "JS->transparentNavBar()");
                if (mHandlerCallback != null) mHandlerCallback.transparentNavBarJS();
            }
        });

        //取消透明头条栏方法
        registerHandler("untransparentNavBar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogManager.getInstance().d(TAG, "JS->untransparentNavBar()");
                if (mHandlerCallback != null) mHandlerCallback.untransparentNavBarJS();
            }
        });

        //获取UUID方法
        registerHandler("getUUID", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Data from the page is ignored; the result can only come back through the
                // forwarded reply function.
                LogManager.getInstance().d(TAG, "JS->getUUID(callback)");
                if (mHandlerCallback != null) mHandlerCallback.getUUIDJS(function);
            }
        });

        //获取设备信息方法
        registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Like getUUID, the reply function is the only thing forwarded.
                LogManager.getInstance().d(TAG, "JS->getDeviceInfo(callback)");
                if (mHandlerCallback != null) mHandlerCallback.getDeviceInfoJS(function);
            }
        });

        //扫描方法
        registerHandler("scan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Scan gets both the parsed options and the reply function, so the scanned result
                // can be returned asynchronously.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->scan(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.scanJS(jsonArray, function);
            }
        });

        //查看vr图片方法
        registerHandler("viewVRImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The VR image, VR video, mini-program and preview actions that follow forward
                // only the parsed payload.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->viewVRImage(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.viewVRImageJS(jsonArray);
            }
        });

        //查看vr视频方法
        registerHandler("viewVRVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->viewVRVideo(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.viewVRVideoJS(jsonArray);
            }
        });

        //打开小程序方法
        registerHandler("launchWXMiniProgram", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->launchWXMiniProgram(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.launchWXMiniProgramJS(jsonArray);
            }
        });

        //查看图片方法
        registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->previewImages(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.previewImagesJS(jsonArray);
            }
        });

        //获取当前位置方法
        registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Location options and the reply function are both forwarded for an asynchronous
                // answer.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->getLocation(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.getLocationJS(jsonArray, function);
            }
        });

        //开始低功耗蓝牙扫描方法
        registerHandler("startIBeaconDiscovery", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Starting discovery forwards options and the reply function, while stopping below
                // forwards neither.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->startIBeaconDiscovery(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.startIBeaconDiscoveryJS(jsonArray, function);
            }
        });

        //停止低功耗蓝牙扫描方法
        registerHandler("stopIBeaconDiscovery", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogManager.getInstance().d(TAG, "JS->stopIBeaconDiscovery()");
                if (mHandlerCallback != null) mHandlerCallback.stopIBeaconDiscoveryJS();
            }
        });

        //监听IBeacon变化方法
        registerHandler("onIBeaconUpdate", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Neither the data nor the reply function reaches the callback for this action or
                // for offIBeaconUpdate below.
                LogManager.getInstance().d(TAG, "JS->onIBeaconUpdate()");
                if (mHandlerCallback != null) mHandlerCallback.onIBeaconUpdateJS();
            }
        });

        //取消监听IBeacon变化方法
        registerHandler("offIBeaconUpdate", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogManager.getInstance().d(TAG, "JS->offIBeaconUpdate()");
                if (mHandlerCallback != null) mHandlerCallback.offIBeaconUpdateJS();
            }
        });

        //获取当前搜到的IBeacon方法
        registerHandler("getIBeacons", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Forwards the parsed query together with the reply function so the current beacon
                // list can be returned.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->getIBeacons(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.getIBeaconsJS(jsonArray, function);
            }
        });

        //打开html网页方法
        registerHandler("openWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Forwarded to openWebView, the one callback method without the JS suffix.
                JSONArray jsonArray = data2JSONArray(data);
                LogManager.getInstance().d(TAG, "JS->openWebView(data), data = " + jsonArray.toString());
                if (mHandlerCallback != null) mHandlerCallback.openWebView(jsonArray, function);
            }
        });

    }

    /**
     * Never returns null. Null or empty data yields an empty array. Text that is not a JSON array
     * is caught and also yields an empty array after a printed stack trace. For example, "[1,2]"
     * gives two elements, while "{}" throws a JSONException and gives an empty array.
     */
    private JSONArray data2JSONArray(String data) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(data)) {
                jsonArray = new JSONArray(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }
}
