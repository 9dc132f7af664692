/*
 * Shows a ThinApp's web page in a WebView and lets the user share it, or feed camera and album
 * images back to the page. The ThinApp arrives as an intent extra. setViewStatus first loads a
 * stored login URL; the first onPageFinished then loads the ThinApp link, and every finished page
 * reports its markup into mHtml through the local_obj bridge. The right title-bar button turns
 * mHtml into ExtractData and opens a share dialog. Its chat choice returns through
 * onActivityResult, which builds, saves, summarises and posts chat messages with the
 * BaseChatActivity helpers. Page scripts call the demo bridge to pick an image; UploadImageTask
 * uploads it and passes the server's JSON to the page's Q_camera_callback.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.MultiMsg;
import com.telratra.app.entity.PhotoBean;
import com.telratra.app.entity.User;
import com.telratra.app.javascript.interfaces.JavaScriptBaseInterface;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.ExtractUtil;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Glide4Engine;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.utils.UIUtils;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.dialog.multiscreen.CategoryAdapter;
import com.telratra.app.widget.dialog.multiscreen.MultiScreenDialog;
import com.telratra.app.widget.dialog.multiscreen.MultiScreenEntity;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.UploadTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ErCodeParseActivity extends BaseChatActivity implements Handler.Callback {

    /**
     * JavaScript URL that reports the screen size in density-independent units. It is built once
     * in initView and run after every page finish. Example: 1080x1920 px at density 3.0 gives
     * "javascript: deviceScreenSize(360,640);". Fractions are dropped by the int cast, so
     * 1080/2.75 gives 392.
     */
    String evalScreenSize;
    /**
     * Share target picked on the recent-contacts screen. It is set in onActivityResult and read by
     * getTalkGroup; only SessionBrief, Contact, Group or TalkGroup values lead to messages.
     */
    private Object repostObject;
    private ProgressBar m_pbLoding;
    private WebView webview;
    private CustomTitleBar mTitleBar;
    /**
     * True until the first page finishes. That first finish is taken as the login page, after
     * which the ThinApp link is loaded once.
     */
    private boolean isLoginUrl = true;
    /**
     * Login URL loaded first. When a later page finishes on this URL (ignoring case), the activity
     * closes.
     */
    private String mOriginalUrl;
    /**
     * Bound to the thread that creates the activity and used only to post Runnables, so
     * JavaScript-bridge calls, which arrive off the main thread, run their UI work on it.
     */
    private Handler mHandler = new Handler(this);
    /**
     * URL of the page that last started loading. It is put into the share intents and reloaded by
     * share channel "3".
     */
    private String mCurrentUrl;
    /**
     * Created lazily and reused for every upload, so doQuery can cancel the previous UploadTask
     * before starting a new one.
     */
    private UploadImageTask mUploadTask;
    private PhotoBean photoBean;
    private ThinApp thinApp;
    /**
     * Chat kind of the share in progress. It is set before postMessage and read when the queued
     * Runnable runs, to pick the table the message is stored in.
     */
    private BaseChatActivity.ChatType mCurrentType;
    public static final int ACTIVITY_TYPE = 4;


    /**
     * Request codes for the camera intent and the Matisse picker. onActivityResult also handles
     * 8210, the code used for the recent-contacts share screen.
     */
    private final static int REQUEST_CODE_FOR_CAMERA = 0x0101;
    private final static int REQUEST_CODE_FOR_ALBUM = 0x0202;

    /**
     * Appended to the WebView's default user agent string.
     */
    private static final String TYPE_NAME = "yiban_android";

    /**
     * Turns one picked image, given as a content Uri or a file path, into bytes and uploads it;
     * the result goes back to the page through a JavaScript call. When both are set, the Uri wins.
     */
    class UploadImageTask extends BaseRequestCallBack {
        protected Uri mUri = null;
        protected String filepath = null;
        private Bitmap mBitmap;
        protected UploadTask mTask;

        @Override
        public void doQuery() {
            // Cancels any earlier upload still running, so only the latest image reports back.
            if (mTask != null) {
                mTask.cancel();
            }
            List<byte[]> images = new ArrayList<byte[]>();

            // The Uri branch resolves the real file path first, because loading and reading the
            // rotation degree both work on paths.
            if (mUri != null) {
                String realpath = BitmapUtil.getRealPath(mUri, getActivity());
                Bitmap bm = BitmapUtil.loadImageForPath(getActivity(), realpath);
                int degree = BitmapUtil.readImgDegree(realpath);
                Bitmap rotated = BitmapUtil.rotaingImgView(degree, bm);
                LogManager.getInstance().d(TAG, "bitmap path : " + realpath);
                byte[] data = ImageUtil.Bitmap2Bytes(rotated);
                // A null encoding is skipped, so the upload can go out with an empty image list.
                if (data != null) {
                    images.add(data);
                }
                // Both bitmaps are recycled once encoded, because the byte array now holds the
                // image.
                bm.recycle();
                rotated.recycle();
            } else if (!TextUtils.isEmpty(filepath)) {
                // The path branch takes the same decode, rotate and encode steps, without
                // resolving a Uri.
                Bitmap bm = BitmapUtil.loadImageForPath(getActivity(), filepath);
                int degree = BitmapUtil.readImgDegree(filepath);
                Bitmap rotated = BitmapUtil.rotaingImgView(degree, bm);
                byte[] data = ImageUtil.Bitmap2Bytes(rotated);
                if (data != null) {
                    images.add(data);
                }
                rotated.recycle();
                bm.recycle();
            }
            // The query flag is "1" when photoBean is set and marked original, otherwise "0".
            String url = APIActions.ApiApp_MessageImageUpload(photoBean != null && photoBean.getIsOriginal() ? "1" : "0");
            mTask = new UploadTask(getActivity(), url, images, this);
            mTask.execute();
        }

        public void setUri(Uri mUri) {
            this.mUri = mUri;
        }

        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        @Override
        public void onResult(JSONObject result) {
            // The whole response JSON is passed as a single-quoted string argument to the page's
            // Q_camera_callback.
            super.onResult(result);
            LogManager.getInstance().d(TAG, result.toString());
            webview.loadUrl("javascript:Q_camera_callback('" + result.toString() + "')");
        }

        @Override
        public void onError(int errCode, String err) {
            // Errors are only logged; the page is not called back.
            super.onError(errCode, err);
            LogManager.getInstance().d(TAG, err);
        }

        @Override
        public void onCancelled() {
            // Releases mBitmap if one is held and not yet recycled.
            super.onCancelled();
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
    }

    /**
     * Bridge registered as "local_obj". onPageFinished injects script that calls showSource with
     * the page markup, which the share button later extracts.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            mHtml = html;
        }
    }

    /**
     * Latest page markup from showSource. It stays null until a page has reported, and until then
     * the share button does nothing.
     */
    private String mHtml;
    /**
     * Share data built from mHtml. It is passed to both share screens and is required for channel
     * "2".
     */
    private ExtractData extractData;

    @Override
    public void initIntentParam(Intent startIntent) {
        // Reads the ThinApp from the "intent_extra_ercode_forward_obj" extra. initView and
        // setViewStatus use thinApp without a null check, so this extra must be present.
        if (getIntent() != null) {
            thinApp = (ThinApp) getIntent().getSerializableExtra("intent_extra_ercode_forward_obj");
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.ercode_result_activity);
        // Dividing the pixel sizes by the density gives dp values; see evalScreenSize for a worked
        // example.
        evalScreenSize = String.format("javascript: deviceScreenSize(%d,%d);", ((int) (UIUtils.getWidth() / UIUtils.getDensity())), ((int) (UIUtils.getHeight() / UIUtils.getDensity())));
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterBtnIcon(R.drawable.action_close);
        mTitleBar.setRightBtnIcon(R.drawable.action_more);
        mTitleBar.setCenterBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        // The app name becomes the title only when it is non-empty.
        if (!TextUtils.isEmpty(thinApp.getAppName())) {
            mTitleBar.setCenterTitle(thinApp.getAppName());
        }
        mTitleBar.setCenterTitleColor();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // The back arrow walks WebView history before closing, through goBack.
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                goBack();
            }
        });

        // The close button finishes the activity at once, whatever the history. It is hidden until
        // onPageFinished finds history.
        mTitleBar.setCenterBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The share button extracts page data from the captured markup with ExtractUtil (40 is
        // passed as is). It tags the data with the ThinApp's name and source, then opens the share
        // dialog. Without captured markup, a tap does nothing.
        mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHtml !=null){
                    extractData = ExtractUtil.extractWebSource(mHtml, 40);
                    extractData.setShareThinAppName(thinApp.getAppName());
                    extractData.setSource(thinApp.getSource());
                    showShareDialog();
                }
            }
        });
        m_pbLoding = (ProgressBar) findViewById(R.id.page_webview_loading_pb);
        webview = (WebView) findViewById(R.id.page_webview_wv);
        webview.setVisibility(View.VISIBLE);
        // The share button starts visible and is hidden again just below when there is no link.
        mTitleBar.getRightBtn().setVisibility(View.VISIBLE);
        TextView tv_error_parse = (TextView) findViewById(R.id.tv_parse_error);
        // With no link URL, the page area and share button are hidden and a fixed message is
        // shown; the login URL is still loaded further down.
        if (!TextUtils.isEmpty(thinApp.getLinkUrl())){
            webview.setVisibility(View.VISIBLE);
            tv_error_parse.setVisibility(View.GONE);
        }else {
            webview.setVisibility(View.GONE);
            mTitleBar.getRightBtn().setVisibility(View.GONE);
            tv_error_parse.setVisibility(View.VISIBLE);
            tv_error_parse.setText("暂无结果~");
        }
        // Pages reach the image bridge as "demo" and the markup bridge as "local_obj". These names
        // must match the page scripts and the script injected in onPageFinished.
        webview.addJavascriptInterface(new ImageUploadJavaScriptInterface(this).setTitlebar(mTitleBar), "demo");
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // JavaScript, DOM storage and a web database are enabled for the pages. The cache is
        // bypassed, so each load goes to the network, and passwords are not saved.
        final WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + TYPE_NAME);
        webSettings.setDatabaseEnabled(true);
        // Web database files go to the app-private "database" directory.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSavePassword(false);

        // Syncs cookies before the first load.
        CookieSyncManager.createInstance(this).sync();
        webview.setWebViewClient(new CustomWebViewClient());
        // Load progress is not tracked here; the bar is shown in onPageStarted and hidden in
        // onPageFinished.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Stored login URL, empty when the preference is missing. It is kept in mOriginalUrl so
        // onPageFinished can close the screen when the user returns to it.
        String urlString = YibanApplication.getInstance().getAppPreferences().getString("k_web_login_access", "");
        mOriginalUrl = urlString;
        webview.loadUrl(urlString);
        // The close button stays hidden until there is history to leave.
        mTitleBar.displayCenterBtn(false);

    }

    /**
     * Posted to the WebView so the load runs on the UI thread after the current callback. An empty
     * or "about:blank" link is skipped. For any source value, the same link is logged and loaded.
     */
    private void entry_webView() {
        webview.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(thinApp.getLinkUrl()) && !"about:blank".equals(thinApp.getLinkUrl())) {
                    int source = thinApp.getSource();
                    if (source != 2 && source != 3) {
                        LogManager.getInstance().d(TAG, thinApp.getLinkUrl());
                        webview.loadUrl(thinApp.getLinkUrl());
                    } else {
                        String url = thinApp.getLinkUrl();
                        LogManager.getInstance().d(TAG, url);
                        webview.loadUrl(url);
                    }
                }
            }
        });
    }

    /**
     * Goes back through WebView history when possible, otherwise ends the activity. The title-bar
     * arrow and onBackPressed both use it.
     */
    private void goBack(){
        if(webview.canGoBack()){
            webview.goBack();
        }else {
            finish();
        }
    }


    /**
     * Keeps every navigation inside this WebView, sets a cookie for each page and drives the
     * login-then-link sequence.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Sources 0 and 1 load the URL as is. Returning true after loadUrl keeps the
            // navigation in this WebView rather than handing it elsewhere.
            if(thinApp.getSource() ==1 ||thinApp.getSource() ==0){
                webview.loadUrl(url);
                return true;
            }

            // An OAuth authorize URL accepted by WebUtil.hasYiBanDomain that has no "token"
            // anywhere gets the session token appended with "&", joining an existing query. For
            // example, "…/cgibin/oauth/authorize?client_id=x" becomes "…?client_id=x&token=…". The
            // "token" check stops a second append when the page is reloaded.
            if (!url.contains("token") && url.contains("cgibin/oauth/authorize") && WebUtil.hasYiBanDomain(url)) {
                String token = JsonResponse.loadSession(getActivity());
                url = url + "&token=" + token;
            }
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            // Sets client=android as a cookie for every URL before it loads. It then records the
            // URL as mCurrentUrl and shows the progress bar.
            String cookie = "client=android";
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, cookie);
            super.onPageStarted(webview, url, favicon);
            mCurrentUrl = url;
            m_pbLoding.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page this captures the markup, runs the login-then-link step, hides the
            // progress bar, shows the close button once history exists and reports the screen
            // size.
            super.onPageFinished(view, url);
            // Sends the html element's inner markup, wrapped in head tags, to
            // local_obj.showSource, replacing mHtml for every finished page.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            // On the first finish only, this loads the ThinApp link and clears the flag, so it
            // runs once.
            if (isLoginUrl) {

                if (thinApp != null) {
                    entry_webView();
                }
                isLoginUrl = false;
            } else {
                // Reaching the login URL again, for example by going back through history, ends
                // the activity instead of showing that page.
                if (url.equalsIgnoreCase(mOriginalUrl)) {
                    finish();
                }
            }
            m_pbLoding.setVisibility(View.GONE);
            if(webview.canGoBack()){
                mTitleBar.displayCenterBtn(true);
            }
            // Runs after load, so a deviceScreenSize function defined by the page is available to
            // receive the sizes.
            view.loadUrl(evalScreenSize);
        }
    }

    /**
     * Bridge registered as "demo" with the title bar attached. It lets the page start a camera or
     * album pick, and the picked image ends up in UploadImageTask.
     */
    final class ImageUploadJavaScriptInterface extends JavaScriptBaseInterface {

        public ImageUploadJavaScriptInterface(Context ctx) {
            super(ctx);
        }

        @JavascriptInterface
        public void clickOnCamera() {
            // Bridge calls arrive off the main thread, so the permission request is posted to
            // mHandler. The grant/deny callback is stored in permissionResult before the request
            // asks for camera and both storage permissions with code 0. On grant the camera opens;
            // on denial a warning toast names the permissions.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    permissionResult = new PermissionResult() {
                        @Override
                        public void onGrant(String permList) {
                            doCamera();
                        }

                        @Override
                        public void onDeny(String permList) {
                            showWarnToast(permList);
                        }
                    };
                    PermissionUtil.requestPermissions(ErCodeParseActivity.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 0);
                }
            });
        }

        @JavascriptInterface
        public void clickOnAlbum() {
            // Asks for storage permission directly from the bridge thread. Only the album launch
            // on grant is posted to the main thread.
            PermissionUtil.requestExternalStoragePermission(ErCodeParseActivity.this, 0, new PermissionResult() {
                @Override
                public void onGrant(String permList) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doAlbum();
                        }
                    });
                }

                @Override
                public void onDeny(String permList) {
                    showWarnToast(permList);
                }
            });
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so Handler's own handling applies. mHandler is only given Runnables here,
        // and those do not reach this method.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back through WebView history while there is any, and only then falls
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The shared task gets either the Uri or the path, and the other is cleared so a prior
     * selection cannot leak in; a Uri takes precedence. If both are empty, nothing is replaced and
     * whatever the task already holds is uploaded.
     */
    private void startUploadTask(Uri data, String filePath) {
        if (mUploadTask == null) {
            mUploadTask = new UploadImageTask();
        }
        if (data != null) {
            mUploadTask.setUri(data);
            mUploadTask.setFilepath(null);
        } else if (!TextUtils.isEmpty(filePath)) {
            mUploadTask.setFilepath(filePath);
            mUploadTask.setUri(null);
        }
        mUploadTask.doQuery();
    }

    private void doAlbum() {
        // Opens the Matisse picker for images only, one at a time, in portrait, with Glide
        // thumbnails. The chosen path comes back under REQUEST_CODE_FOR_ALBUM.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1.0F)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_FOR_ALBUM);
    }

    private void doCamera() {
        // Any old temp photo is removed first, so the file read later comes from this capture. The
        // file Uri goes in as EXTRA_OUTPUT and is also stored in CacheCenter under
        // "temp_image_memory_uri", where onActivityResult reads it back. A missing SD card, or any
        // exception while preparing, shows the same warning toast.
        try {
            if (GlobalSetting.getInstance().isSDCardAvailable()) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                String filepath = BitmapUtil.getTempPhotoPath() + File.separator + "yiban_camera.jpg";
                FileUtil.removeFile(filepath);
                Uri photoUri = Uri.fromFile(new File(filepath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.putExtra("android.intent.extra.screenOrientation", 0);
                CacheCenter.getInstance(this).put("temp_image_memory_uri", photoUri.toString());
                startActivityForResult(intent, REQUEST_CODE_FOR_CAMERA);
            } else {
                showWarnToast("没有sd卡");
            }
        } catch (Exception e) {
            showWarnToast("没有sd卡");
            LogManager.getInstance().w(TAG, "take picture error", e);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        if ((requestCode == REQUEST_CODE_FOR_CAMERA) && resultCode == RESULT_OK) {
            // The camera result carries no photo in data; the photo's location is read back from
            // the cache entry written by doCamera.
            String imageMemoryUrl = CacheCenter.getInstance(this).getAsString("temp_image_memory_uri");
            LogManager.getInstance().d(TAG, imageMemoryUrl);
            if (!TextUtils.isEmpty(imageMemoryUrl)) {
                startUploadTask(Uri.parse(imageMemoryUrl), null);
            }
        }
        if ((requestCode == REQUEST_CODE_FOR_ALBUM) && resultCode == RESULT_OK) {
            if(data==null){
                return;
            }
            // maxSelectable is 1, so only the first path is used; an empty list returns early.
            List<String> mSelected = Matisse.obtainPathResult(data);
            if(mSelected.size()<=0){
                return;
            }
            String picturePath = mSelected.get(0);
            startUploadTask(null, picturePath);
        }

        // Result of the recent-contacts screen opened by share channel "1". It carries the chosen
        // target, the share URL and the ExtractData.
        if (requestCode == 8210 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // Kept in the field so getTalkGroup can resolve a group target later.
                repostObject = data.getExtras().get("intent_extra_repost_object");
                String mShareUrl = data.getStringExtra("intent_extra_share_url");
                ExtractData mExtractData = (ExtractData) data.getSerializableExtra("intent_extra_share_extractdata");
                // A second, plain text message of type 1 is sent only when the share data has a
                // non-empty message. The share card itself is type 13.
                boolean bHasText = !TextUtils.isEmpty(mExtractData.getMessage());
                ChatMessage forwardTextChatMessage = bHasText ? new ChatMessage() : null;
                ChatMessage forwardMultiMessage = new ChatMessage();
                // Card fields, in order: title, source as text, first image URL (or "" when there
                // is none), share URL, an empty field, text and ThinApp name.
                forwardMultiMessage.setMultiMsg(new MultiMsg(mExtractData.getTitle(), String.valueOf(mExtractData.getSource()),
                        mExtractData.getImageUrl().size() == 0 ? "" : mExtractData.getImageUrl().get(0), mShareUrl, "", mExtractData.getText(), mExtractData.getShareThinAppName()));
                // Every target kind below follows the same order: fill the message, save it and
                // keep the returned message, write the session summary, then queue postMessage.
                // The text message, if any, goes second. The side not addressed keeps -1 in touser
                // or togroup.
                if (repostObject != null) {
                    if (repostObject instanceof SessionBrief) {
                        final SessionBrief sessionBrief = (SessionBrief) repostObject;
                        forwardMultiMessage.setPoster(User.getCurrentUser().getUserId());
                        forwardMultiMessage.setUserKind(sessionBrief.getUserKind());
                        forwardMultiMessage.setTime(System.currentTimeMillis());
                        forwardMultiMessage.setPosition(0);
                        forwardMultiMessage.setStatus(0);
                        forwardMultiMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                        forwardMultiMessage.setTargetName(sessionBrief.getTargetName());
                        forwardMultiMessage.setType(13);
                        forwardMultiMessage.setTouser(-1);
                        forwardMultiMessage.setTogroup(-1);
                        forwardMultiMessage.setText("[分享]");
                        if (bHasText) {
                            forwardTextChatMessage.setPoster(User.getCurrentUser().getUserId());
                            forwardTextChatMessage.setUserKind(sessionBrief.getUserKind());
                            forwardTextChatMessage.setTime(System.currentTimeMillis());
                            forwardTextChatMessage.setPosition(0);
                            forwardTextChatMessage.setStatus(0);
                            forwardTextChatMessage.setText(mExtractData.getMessage());
                            forwardTextChatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                            forwardTextChatMessage.setTargetName(sessionBrief.getTargetName());
                            forwardTextChatMessage.setType(1);
                            forwardTextChatMessage.setTouser(-1);
                            forwardTextChatMessage.setTogroup(-1);
                        }
                        // User kinds 1 to 3 are sent as a group chat to the session's target id,
                        // and kind 4 as a one-to-one chat. Any other kind sends nothing.
                        switch (sessionBrief.getUserKind()) {
                            case 1:
                            case 2:
                            case 3:
                                mCurrentType = ChatType.GROUP;
                                forwardMultiMessage.setTogroup(sessionBrief.getTargetId());
                                forwardMultiMessage = saveMessageForTalkGroup(forwardMultiMessage);
                                writeOneSessionBriefForTalkGroup(forwardMultiMessage);
                                postMessage(forwardMultiMessage, ChatType.GROUP);
                                if (bHasText) {
                                    mCurrentType = ChatType.GROUP;
                                    forwardTextChatMessage.setTogroup(sessionBrief.getTargetId());
                                    forwardTextChatMessage = saveMessageForTalkGroup(forwardTextChatMessage);
                                    writeOneSessionBriefForTalkGroup(forwardTextChatMessage);
                                    postMessage(forwardTextChatMessage, ChatType.GROUP);
                                }
                                break;
                            case 4:
                                mCurrentType = ChatType.USER;
                                forwardMultiMessage.setTouser(sessionBrief.getTargetId());
                                forwardMultiMessage = saveMessageFromMeToOther(forwardMultiMessage);
                                writeOneSessionBriefForUser(forwardMultiMessage);
                                postMessage(forwardMultiMessage, ChatType.USER);
                                if (bHasText) {
                                    mCurrentType = ChatType.USER;
                                    forwardTextChatMessage.setTouser(sessionBrief.getTargetId());
                                    forwardTextChatMessage = saveMessageFromMeToOther(forwardTextChatMessage);
                                    writeOneSessionBriefForUser(forwardTextChatMessage);
                                    postMessage(forwardTextChatMessage, ChatType.USER);
                                }
                                break;
                        }

                    } else if (repostObject instanceof Contact) {
                        // A Contact target always gets a one-to-one chat with user kind 4 and an
                        // emptied message id.
                        this.mCurrentType = BaseChatActivity.ChatType.USER;
                        Contact contact = (Contact) repostObject;
                        forwardMultiMessage.setMsgId("");
                        forwardMultiMessage.setPoster(User.getCurrentUser().getUserId());
                        forwardMultiMessage.setUserKind(4);
                        forwardMultiMessage.setTime(System.currentTimeMillis());
                        forwardMultiMessage.setPosition(0);
                        forwardMultiMessage.setStatus(0);
                        forwardMultiMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                        forwardMultiMessage.setTargetName(contact.getPrioriNameWithNick());
                        forwardMultiMessage.setTouser(contact.getUserId());
                        forwardMultiMessage.setType(13);
                        forwardMultiMessage.setTogroup(-1);
                        forwardMultiMessage.setText("[分享]");
                        forwardMultiMessage = this.saveMessageFromMeToOther(forwardMultiMessage);
                        writeOneSessionBriefForUser(forwardMultiMessage);
                        postMessage(forwardMultiMessage, ChatType.USER);
                        if (bHasText) {
                            forwardTextChatMessage.setMsgId("");
                            forwardTextChatMessage.setPoster(User.getCurrentUser().getUserId());
                            forwardTextChatMessage.setUserKind(4);
                            forwardTextChatMessage.setTime(System.currentTimeMillis());
                            forwardTextChatMessage.setPosition(0);
                            forwardTextChatMessage.setStatus(0);
                            forwardTextChatMessage.setText(mExtractData.getMessage());
                            forwardTextChatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                            forwardTextChatMessage.setTargetName(contact.getPrioriNameWithNick());
                            forwardTextChatMessage.setTouser(contact.getUserId());
                            forwardTextChatMessage.setType(1);
                            forwardTextChatMessage.setTogroup(-1);
                            forwardTextChatMessage = this.saveMessageFromMeToOther(forwardTextChatMessage);
                            writeOneSessionBriefForUser(forwardTextChatMessage);
                            postMessage(forwardTextChatMessage, ChatType.USER);
                        }
                    } else if (repostObject instanceof Group) {
                        // A Group target is sent to the group's talk-group id with the group's own
                        // user kind.
                        this.mCurrentType = BaseChatActivity.ChatType.GROUP;
                        Group group = (Group) repostObject;
                        forwardMultiMessage.setMsgId("");
                        forwardMultiMessage.setPoster(User.getCurrentUser().getUserId());
                        forwardMultiMessage.setUserKind(group.getUserKind());
                        forwardMultiMessage.setTime(System.currentTimeMillis());
                        forwardMultiMessage.setPosition(0);
                        forwardMultiMessage.setStatus(0);
                        forwardMultiMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                        forwardMultiMessage.setTargetName(group.getGroupName());
                        forwardMultiMessage.setTogroup(group.getTalkGroupId());
                        forwardMultiMessage.setType(13);
                        forwardMultiMessage.setTouser(-1);
                        forwardMultiMessage.setText("[分享]");
                        forwardMultiMessage = this.saveMessageForTalkGroup(forwardMultiMessage);
                        writeOneSessionBriefForTalkGroup(forwardMultiMessage);
                        postMessage(forwardMultiMessage, ChatType.GROUP);
                        if (bHasText) {
                            forwardTextChatMessage.setMsgId("");
                            forwardTextChatMessage.setPoster(User.getCurrentUser().getUserId());
                            forwardTextChatMessage.setUserKind(group.getUserKind());
                            forwardTextChatMessage.setTime(System.currentTimeMillis());
                            forwardTextChatMessage.setPosition(0);
                            forwardTextChatMessage.setStatus(0);
                            forwardTextChatMessage.setText(mExtractData.getMessage());
                            forwardTextChatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                            forwardTextChatMessage.setTargetName(group.getGroupName());
                            forwardTextChatMessage.setTogroup(group.getTalkGroupId());
                            forwardTextChatMessage.setType(1);
                            forwardTextChatMessage.setTouser(-1);
                            forwardTextChatMessage = this.saveMessageForTalkGroup(forwardTextChatMessage);
                            writeOneSessionBriefForTalkGroup(forwardTextChatMessage);
                            postMessage(forwardTextChatMessage, ChatType.GROUP);
                        }
                    } else if (repostObject instanceof TalkGroup) {
                        // A TalkGroup target gets a group chat with user kind 3.
                        this.mCurrentType = BaseChatActivity.ChatType.GROUP;
                        TalkGroup talkGroup = (TalkGroup) repostObject;
                        forwardMultiMessage.setMsgId("");
                        forwardMultiMessage.setPoster(User.getCurrentUser().getUserId());
                        forwardMultiMessage.setUserKind(3);
                        forwardMultiMessage.setTime(System.currentTimeMillis());
                        forwardMultiMessage.setPosition(0);
                        forwardMultiMessage.setStatus(0);
                        forwardMultiMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                        forwardMultiMessage.setTargetName(talkGroup.getTalkGroupName());
                        forwardMultiMessage.setTogroup(talkGroup.getTalkGroupId());
                        forwardMultiMessage.setType(13);
                        forwardMultiMessage.setTouser(-1);
                        forwardMultiMessage = this.saveMessageForTalkGroup(forwardMultiMessage);
                        forwardMultiMessage.setText("[分享]");
                        writeOneSessionBriefForTalkGroup(forwardMultiMessage);
                        postMessage(forwardMultiMessage, ChatType.GROUP);
                        if (bHasText) {
                            forwardTextChatMessage.setMsgId("");
                            forwardTextChatMessage.setPoster(User.getCurrentUser().getUserId());
                            forwardTextChatMessage.setUserKind(3);
                            forwardTextChatMessage.setTime(System.currentTimeMillis());
                            forwardTextChatMessage.setPosition(0);
                            forwardTextChatMessage.setStatus(0);
                            forwardTextChatMessage.setText(mExtractData.getMessage());
                            forwardTextChatMessage.setAvatarUrl(User.getCurrentUser().getSmallAvatar());
                            forwardTextChatMessage.setTargetName(talkGroup.getTalkGroupName());
                            forwardTextChatMessage.setTogroup(talkGroup.getTalkGroupId());
                            forwardTextChatMessage.setType(1);
                            forwardTextChatMessage.setTouser(-1);
                            forwardTextChatMessage = this.saveMessageForTalkGroup(forwardTextChatMessage);
                            writeOneSessionBriefForTalkGroup(forwardTextChatMessage);
                            postMessage(forwardTextChatMessage, ChatType.GROUP);
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lists channels from MultiScreenEntity.getData. A tap maps the row position to its category
     * key through CategoryAdapter, hands the key to matchShareChannel and closes the dialog; OK
     * just closes it.
     */
    private void showShareDialog() {
        final LinkedHashMap<String, MultiScreenEntity> categories = MultiScreenEntity.getData(getActivity());

        final MultiScreenDialog mMultiScreenDialog = new MultiScreenDialog(this, R.style.shareDialog);
        mMultiScreenDialog.show();
        mMultiScreenDialog.setScreen(categories, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                String categoryKey = ((CategoryAdapter) parent.getAdapter()).getCategoryKey().get(pos);
                if (categories.get(categoryKey) != null) {
                    categories.get(categoryKey).getChannelName();
                }
                matchShareChannel(categoryKey);
                mMultiScreenDialog.cancel();
            }
        });
        mMultiScreenDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMultiScreenDialog.cancel();
            }
        });
    }

    /**
     * "1" opens recent contacts for result 8210, which onActivityResult handles. "2" opens the
     * dynamic-posting screen without a result, and only when extractData exists. "3" reloads
     * mCurrentUrl. Any other key does nothing.
     */
    private void matchShareChannel(String channelTypeCode) {

        if (channelTypeCode.equals("1")) {
            Intent mRecentIntent = new Intent(getActivity(), RecentContactsActivity.class);
            mRecentIntent.putExtra("intent_extra_share_dynamic", true);
            mRecentIntent.putExtra("intent_extra_share_url", mCurrentUrl);
            mRecentIntent.putExtra("intent_extra_share_extractdata", extractData);
            startActivityForResult(mRecentIntent, 8210);
        } else if (channelTypeCode.equals("2")) {
            if (extractData != null) {
                Intent mShareIntentToYiDynamic = new Intent(getActivity(), ReleaseDynamicActivity.class);
                mShareIntentToYiDynamic.putExtra("intent_extra_share_dynamic", true);
                mShareIntentToYiDynamic.putExtra("intent_extra_share_url", mCurrentUrl);
                mShareIntentToYiDynamic.putExtra("intent_extra_share_extractdata", extractData);
                startActivity(mShareIntentToYiDynamic);
            }
        } else if (channelTypeCode.equals("3")) {
            webview.loadUrl(mCurrentUrl);
        }

    }

    /**
     * Sends on the handler's thread after the caller has returned. A failed send marks the message
     * with status -1. The message is then written to the user or group table chosen by
     * mCurrentType as read at run time, not by ct; every caller in this class sets both to the
     * same kind.
     */
    private void postMessage(final ChatMessage msg, final ChatType ct) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                switch (ct) {
                    case USER:
                        result = sendUserChatMessage(msg);
                        break;
                    case GROUP:
                        result = sendTalkGroupChatMessage(msg);
                        break;
                }
                LogManager.getInstance().d(TAG, "发送成功: " + result);
                if (!result) {
                    msg.setStatus(-1);
                }
                switch (mCurrentType) {
                    case USER:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageForUser(msg);
                        break;
                    case GROUP:
                        ChatDatabaseManager.getInstance(getActivity()).writeOneChatMessageForTalkGroup(msg);
                        break;
                }
            }
        });
    }

    /**
     * Builds the session summary keyed by touser. For the current user's own message, the avatar
     * is the target contact's small avatar, or "" if that contact is not stored; otherwise the
     * message's own avatar is used. The final 0 is passed as is.
     */
    private void writeOneSessionBriefForUser(ChatMessage msg) {
        String avatarUrl = "";
        User user = User.getCurrentUser();
        if (msg.getPoster() == user.getUserId()) {
            Contact targetTalker = ChatDatabaseManager.getInstance(getActivity()).readOneContact(msg.getTouser());
            avatarUrl = targetTalker == null ? "" : targetTalker.getSmallAvatarUrl();
        } else {
            avatarUrl = msg.getAvatarUrl();
        }
        SessionBrief sessionBrief = new SessionBrief(msg
                .getTouser(), msg.getTargetName(), msg.getUserKind(), avatarUrl, msg
                .getPoster(), msg.getText(), msg.getTime(), msg.getType(), msg.getStatus(), 0);
        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForUser(sessionBrief);
    }

    /**
     * Builds the summary keyed by togroup, using the stored talk group's avatar, or "" when that
     * group is not in the database.
     */
    private void writeOneSessionBriefForTalkGroup(ChatMessage msg) {
        TalkGroup talkGroup = ChatDatabaseManager.getInstance(getActivity()).readOneTalkGroup(msg.getTogroup());
        String avatarUrl = talkGroup == null ? "" : talkGroup.getAvatarUrl();
        ChatDatabaseManager.getInstance(this).writeOneSessionBriefForTalkGroup(new SessionBrief(msg.getTogroup(), msg.getTargetName(), msg.getUserKind(), avatarUrl, msg.getPoster(), msg.getText(), msg.getTime(), msg.getType(), msg.getStatus(), 0));
    }

    @Override
    public boolean getMessageFromself(ChatMessage chatMessage) {
        if (null != chatMessage && !TextUtils.isEmpty(chatMessage.getMsg())) {
            showToast(chatMessage.getMsg());
        }
        return false;
    }

    @Override
    public ChatType getChatType() {
        return null;
    }

    @Override
    public void onPagePause() {
        webview.onPause();
        super.onPagePause();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        webview.onResume();

    }

    @Override
    public int getTargetId() {
        return 0;
    }

    @Override
    public TalkGroup getTalkGroup() {

        TalkGroup talkGroup = null;
        int talkGroupId = 0;
        String talkGroupName = "";
        if (repostObject instanceof Group) {
            Group group = (Group) repostObject;
            talkGroup = ChatDatabaseManager.getInstance(this).readOneTalkGroup(group.getTalkGroupId());
            talkGroupId = group.getTalkGroupId();
            talkGroupName = group.getGroupName();
        } else if (repostObject instanceof TalkGroup) {
            talkGroup = (TalkGroup) repostObject;
        }
        if (talkGroup == null) {
            talkGroup = new TalkGroup();
            talkGroup.setTalkGroupId(talkGroupId);
            talkGroup.setTalkGroupName(talkGroupName);
        }

        return talkGroup;
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean HandlerTalkGroupChatMessage(ChatMessage msg) {

        return false;
    }

    @Override
    public boolean HandlerUserChatMessage(ChatMessage msg) {
        return false;
    }

    @Override
    public boolean HandlerTalkGroupOperateMemberChatMessage(SystemRequest request) {
        return false;
    }

}
