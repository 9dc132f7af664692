/*
 * Drives a bundled HTML editor page inside a WebView by evaluating JavaScript calls on the page's
 * ZSSEditor object, implementing IRichEditorCallback. Construction enables JavaScript, registers a
 * RichEditorJavascriptInterface as "yibanEditor" for page-to-app calls, and starts loading
 * SETUP_HTML. Formatting and content commands go through exec, which waits in 100 ms steps until
 * RichEditorWebViewClient marks isReady. Queries go straight to evaluateJavascript and hand the
 * page's return value to a ValueCallback.
 */
package com.telratra.app.mm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telratra.app.common.GlobalSetting;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.bean.RichEditorJavascriptInterface;
import com.telratra.app.mm.callback.IJSStatusCallback;
import com.telratra.app.mm.callback.IRichEditorCallback;
import com.telratra.app.photo.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class YibanRichEditor extends WebView implements IRichEditorCallback {

    private static final String TAG = "YibanRichEditor";

    private static final String ZSSEditor = "ZSSEditor";
    private static final String SETUP_HTML = "file:///android_asset/editor/RichEditor.html";

    private final RichEditorJavascriptInterface mRichEditorCallback;

    public YibanRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The interface object must exist before init(), because initInjectObject registers this
        // same instance.
        mRichEditorCallback = new RichEditorJavascriptInterface();
        init();
    }

    public YibanRichEditor(Context context) {
        this(context, null);
    }

    public YibanRichEditor(Context context, AttributeSet attrs) {
        // Uses the platform's default WebView style attribute when none is given.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    private void init() {
        initDefaultConfig();
        initInjectObject();
    }

    /**
     * 设置JS状态回调接口
     */
    public void setJSCallback(IJSStatusCallback callback) {
        mRichEditorCallback.setCallback(callback);
    }

    /**
     * 初始化注入对象
     */
    private void initInjectObject() {
        // Page scripts reach the Java-side callback object under the global name yibanEditor.
        addJavascriptInterface(mRichEditorCallback, "yibanEditor");
    }

    private void initDefaultConfig() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);//禁止WebView保存用户密码

        setWebContentsDebuggingEnabled(false);//关闭远程调试

        setWebChromeClient(new WebChromeClient());
        setWebViewClient(createWebViewClient());
        // Loading starts here, and isReady stays false until onPageFinished reports this same URL.
        loadUrl(SETUP_HTML);
    }

    private WebViewClient createWebViewClient() {
        return new RichEditorWebViewClient();
    }

    /**
     * Each editor instance tracks readiness of its own page.
     */
    private boolean isReady = false;

    /**
     * While the page is not ready, the same script is reposted every 100 ms with no retry limit,
     * until isReady turns true.
     */
    protected void exec(final String trigger) {
        if (isReady) {
            load(trigger);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    exec(trigger);
                }
            }, 100);
        }
    }

    private void load(String trigger) {
        load(trigger, null);
    }

    /**
     * evaluateJavascript runs asynchronously, passes the script's result to callback as a
     * JSON-encoded string, and with a null callback the result is dropped.
     */
    private void load(String trigger, final ValueCallback<String> callback) {
        evaluateJavascript(trigger, callback);
    }

    /**
     * Masks off alpha and prints six uppercase hex digits, so 0xFF336699 becomes "#336699" and
     * 0xFFFF0000 becomes "#FF0000".
     */
    private String convertHexColorString(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * For example, "undo" yields "ZSSEditor.undo();".
     */
    private String execJavascriptString(String method) {
        return ZSSEditor + "." + method + "();";
    }

    /**
     * @param method 方法名称
     * @param arg    参数
     * @return JS语句
     */
    private String execJavascriptStringWithArg(String method, String arg) {
        // For example, ("setTextColor", "#FF0000") yields "ZSSEditor.setTextColor('#FF0000');".
        return ZSSEditor + "." + method + "('" + arg + "');";
    }

    private String execJavascriptMapWithArg(String method, Map<String, String> arg) {
        // The map goes through GsonHelper.toJson as one object argument, for example
        // ZSSEditor.setHTML({"content":"..."});.
        return ZSSEditor + "." + method + "(" + GsonHelper.toJson(arg) + ");";
    }

    @Override
    public void setCustomHeading(int heading) {
    }

    @Override
    public void getHTML(ValueCallback<String> callback) {
        // Queries call load directly rather than exec, so they skip the readiness wait.
        load(execJavascriptString("getHTML"), callback);
    }

    @Override
    public void getPublishContent(ValueCallback<String> callback) {
        load(execJavascriptString("getPublishContent"), callback);
    }

    @Override
    public void checkHtmlChanged(ValueCallback<String> callback) {
        load(execJavascriptString("checkHtmlChanged"), callback);
    }

    @Override
    public void canUndo(ValueCallback<String> callback) {
        load(execJavascriptString("canUndo"), callback);
    }

    @Override
    public void customUndo() {
        exec(execJavascriptString("undo"));
    }

    @Override
    public void canRedo(ValueCallback<String> callback) {
        load(execJavascriptString("canRedo"), callback);
    }

    @Override
    public void customRedo() {
        exec(execJavascriptString("redo"));
    }

    @Override
    public void setCustomBold() {
        exec(execJavascriptString("setBold"));
    }

    @Override
    public void setCustomItalic() {
        exec(execJavascriptString("setItalic"));
    }

    @Override
    public void setCustomStrikeThrough() {
        exec(execJavascriptString("setStrikeThrough"));
    }

    @Override
    public void setCustomUnderline() {
        exec(execJavascriptString("setUnderline"));
    }

    @Override
    public void setCustomTextColor(int color) {
        exec(execJavascriptStringWithArg("setTextColor", convertHexColorString(color)));
    }

    @Override
    public void setCustomTextBackgroundColor(int color) {
        // Color 0 is special-cased because masking would turn it into "#000000", which is black;
        // it is sent as "rgb(0,0,0,0)" instead.
        String hexString = color == 0 ? "rgb(0,0,0,0)" : convertHexColorString(color);
        exec(execJavascriptStringWithArg("setTextBackgroundColor", hexString));
    }

    @Override
    public void setCustomAlignLeft() {
        exec(execJavascriptString("setJustifyLeft"));
    }

    @Override
    public void setCustomAlignCenter() {
        exec(execJavascriptString("setJustifyCenter"));
    }

    @Override
    public void setCustomAlignRight() {
        exec(execJavascriptString("setJustifyRight"));
    }

    @Override
    public void setCustomAlignFull() {
        exec(execJavascriptString("setJustifyFull"));
    }

    @Override
    public void customInsertImage(String url, String alt) {
        Map<String, String> param = new HashMap<>();
        param.put("imgUrl", url);
        param.put("alt", alt);
        // The image key is MD5.Md5 applied to the url, passed alongside imgUrl and alt in one JSON
        // object.
        param.put("key", MD5.Md5(url));
        exec("javascript:" + ZSSEditor + ".insertImage(" + GsonHelper.toJson(param) + ");");
    }

    @Override
    public void setImageUrlPrefix(String imageUrlPrefix) {
        String start = "ZSSEditor.needReplaceImageUrl = false; ZSSEditor.imgUrlPrefix = '" + imageUrlPrefix + "';";
        String end = "ZSSEditor.needReplaceImageUrl = true; ZSSEditor.imgUrlPrefix = '" + imageUrlPrefix + "';";
        // Server type 3 runs the script that sets needReplaceImageUrl true; every other type sets
        // it false, and both set imgUrlPrefix. The script runs at once, without waiting for
        // isReady.
        String runJS = GlobalSetting.getInstance().getServerType() == 3 ? end : start;

        evaluateJavascript(runJS, null);

    }

    @Override
    public void getEnabledStyles(ValueCallback<String> callback) {
        // The editor's getEnabledStyles maps to the page's getSelectionStyle function.
        load(execJavascriptString("getSelectionStyle"), callback);
    }

    @Override
    public void setCustomHtml(String html) {
        Map<String, String> param = new HashMap<>();
        param.put("content", html);
        // Wrapping the html in a map lets JSON encoding quote it, rather than splicing it into a
        // quoted string.
        exec(execJavascriptMapWithArg("setHTML", param));
    }

    @Override
    public void setCustomTitle(String title) {
        Map<String, String> param = new HashMap<>();
        param.put("content", title);
        exec(execJavascriptMapWithArg("setTitle", param));
    }

    /**
     * A static class reaches the editor by casting the WebView it receives, which works only
     * because it is installed on a YibanRichEditor.
     */
    private static class RichEditorWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any page that finishes with a URL other than SETUP_HTML (case ignored) sets isReady
            // to false, which holds exec calls again.
            super.onPageFinished(view, url);
            ((YibanRichEditor) view).isReady = url.equalsIgnoreCase(SETUP_HTML);
        }

    }

}
