/*
 * Abstract base of the web page screen: it keeps the page's views, clients and helpers in
 * protected fields that a subclass fills. It implements IWebCallback mostly by handing those
 * fields out or acting on them, doing nothing while one is still null. The default listeners send
 * page events to the title bar and progress bar, and video full screen to the orientation. Each
 * file-input request first passes a permission chain and then starts a picker with its request
 * code, whose result arrives in onActivityResult; a refusal answers the page's file chooser with
 * null instead.
 */
package com.telratra.app.web.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.base.interfaces.IChainCallback;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.utils.BitmapUtil;
import com.telratra.app.utils.Glide4Engine;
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
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.app.web.view.YiBanWebView;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.cache.CacheCenter;
import com.telratra.onion.inter.CallBackFunction;
import com.telratra.onion.inter.InterWebListener;
import com.telratra.onion.inter.VideoWebListener;
import com.telratra.onion.tools.AndroidBug5497Workaround;
import com.telratra.onion.view.X5WebView;
import com.telratra.onion.widget.WebProgress;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state and plumbing of the app's web page screen (YiBanWebActivity): the web view and its
 * clients, the title bar, the helpers the page's JS bridges use, the page's pending callbacks,
 * and the pickers for the page's file inputs (request codes 10 photo, 11 file, 12 video, 13
 * video from the gallery). The page comes from the intent: a data URL (parseDataURL) or the
 * ThinApp in "intent_extra_lightapp_obj" (parseURL).
 */
public abstract class _YiBanWebActivity extends CommonActivity implements IWebCallback, IWXAPIEventHandler {

    protected YiBanWebView mWebView;
    protected FrameLayout mWebViewContainer;
    protected CustomTitleBar mTitleBar;
    protected WebProgress mProgress;

    protected YiBanWebChromeClient mWebChromeClient;
    protected YiBanWebViewClient mWebViewClient;
    protected AndroidBug5497Workaround mWorkaround;

    protected WebTitleBarHelper mTitleBarHelper;
    protected WebLocationHelper mLocationHelper;
    protected WebShareHelper mShareHelper;
    protected WebBlueToothHelper mBlueToothHelper;
    protected WebDownloadHelper mDownloadHelper;

    protected JSLocal mJSLocal;
    protected JSDemo mJSDemo;
    protected JSHandler mJSHandler;

    /**
     * Callbacks of the page waiting for an answer that comes back in onActivityResult (for
     * example "handler_cb_scan").
     */
    protected final Map<String, CallBackFunction> CallBackFunctions = new HashMap<>();

    /**
     * Written by parseDataURL, parseURL, startLoad, setCurrentUrl and each finished page, so
     * getCurrentUrl returns whichever set it last.
     */
    protected String mCurrentUrl;
    /**
     * Null until parseURL or parseDataURL sets it.
     */
    protected ThinApp mThinApp;
    /**
     * Only stored and handed back through extractData and setExtractData here.
     */
    protected ExtractData mExtractData;

    /**
     * Set by a subclass (before onCreate) to follow the page itself; otherwise mDefaultWebListener.
     */
    protected InterWebListener mWebListener;

    /**
     * Empty titles are ignored, so the bar keeps the previous one; an error from the page only
     * hides the progress bar here.
     */
    protected final InterWebListener mDefaultWebListener = new InterWebListener() {
        @Override
        public void showTitle(String title) {
            if (mTitleBarHelper != null && !TextUtils.isEmpty(title)) {
                mTitleBarHelper.updateTitle(title);
            }
        }

        @Override
        public void startProgress(int newProgress) {
            if (mProgress != null) {
                mProgress.setWebProgress(newProgress);
            }
        }

        @Override
        public void hindProgressBar() {
            if (mProgress != null) {
                mProgress.hide();
            }
        }

        @Override
        public void showErrorView(int type) {
            if (mProgress != null) {
                mProgress.hide();
            }
        }

        @Override
        public void onPageFinished(String url) {
            // Recording the finished address keeps getCurrentUrl on the page actually shown, not
            // just on the address last passed to startLoad.
            mCurrentUrl = url;
        }
    };

    /**
     * A video going full screen turns the screen sideways and hides the title bar.
     */
    protected final VideoWebListener mDefaultVideoListener = new VideoWebListener() {
        @Override
        public void showVideoFullView() {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (mTitleBarHelper != null) {
                mTitleBarHelper.setVisible(false);
            }
        }

        @Override
        public void hindVideoFullView() {
            // Leaving full screen always turns back to portrait, whatever the orientation was
            // before.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mTitleBarHelper != null) {
                mTitleBarHelper.setVisible(true);
            }
        }
    };

    /**
     * The title bar's back arrow goes through handleBack, so it steps back through the page
     * history before closing.
     */
    protected final CustomTitleBar.OnTitleBarBackListener mTBBackListener = new CustomTitleBar.OnTitleBarBackListener() {
        @Override
        public void onBtnBackPressed() {
            handleBack();
        }
    };

    /**
     * The centre button closes the page.
     */
    protected final View.OnClickListener mTBCenterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleFinish();
        }
    };

    /**
     * The right button opens the share menu.
     */
    protected final View.OnClickListener mTBRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mShareHelper != null) {
                mShareHelper.showSharePop(true);
            }
        }
    };

    /**
     * A page opened through a link (yiban://... or http(s)://...) carries its address as the
     * intent's data.
     *
     * @return whether the intent had such an address.
     */
    protected boolean parseDataURL(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        Uri data = intent.getData();
        // A url query parameter, decoded, wins over the whole address; an address without one is
        // loaded as it stands.
        String url = data.getQueryParameter("url");
        mCurrentUrl = TextUtils.isEmpty(url) ? data.toString() : url;
        // An existing mThinApp is kept as it was, so only a missing one gets a fresh ThinApp
        // carrying the address as its link.
        if (mThinApp == null) {
            mThinApp = new ThinApp();
            mThinApp.setLinkUrl(mCurrentUrl);
        }
        return true;
    }

    /**
     * Reads the light app to open from "intent_extra_lightapp_obj".
     */
    protected void parseURL(Intent intent) {
        // A missing intent, a missing extra or an extra of another type leaves mThinApp and
        // mCurrentUrl as they were.
        Object obj = intent == null ? null : intent.getSerializableExtra("intent_extra_lightapp_obj");
        if (obj instanceof ThinApp) {
            mThinApp = (ThinApp) obj;
            mCurrentUrl = mThinApp.getLinkUrl();
        }
    }

    /**
     * Shows for two seconds that a report of the page went through.
     */
    protected void handleReportResult() {
        final Dialog dialog = new Dialog(this, R.style.MenuDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_report_succeed, null);
        dialog.setContentView(view);
        // Outside touches do not close it. The delayed task dismisses it only if it is still
        // showing, so one already closed with back is left alone.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * The accessors below give the helpers this screen's own objects; mHandler is inherited.
     */
    @Override
    public Context context() {
        return this;
    }

    @Override
    public Handler handler() {
        return mHandler;
    }

    @Override
    public View decorView() {
        // The window's root view, holding the title bar and everything around the web view.
        return getWindow().getDecorView();
    }

    @Override
    public ViewGroup webViewContainer() {
        return mWebViewContainer;
    }

    @Override
    public String appName() {
        // A ThinApp whose name is empty falls back to the same string as a missing one.
        if (mThinApp != null && !TextUtils.isEmpty(mThinApp.getAppName())) {
            return mThinApp.getAppName();
        }
        return getString(R.string.yiban_web);
    }

    /**
     * Back goes back in the page's history first; at its start it closes the screen.
     */
    @Override
    public void handleBack() {
        // pageCanGoBack and pageGoBack work on the web view's own history; a subclass that
        // overrides handleFinish changes where back ends up.
        if (mWebView != null && mWebView.pageCanGoBack()) {
            mWebView.pageGoBack();
        } else {
            handleFinish();
        }
    }

    @Override
    public void handleFinish() {
        // The single exit used by handleBack at the start of the history and by the centre button.
        finish();
    }

    @Override
    public X5WebView webView() {
        return mWebView;
    }

    @Override
    public CommonActivity activity() {
        return this;
    }

    @Override
    public ExtractData extractData() {
        return mExtractData;
    }

    @Override
    public void setExtractData(ExtractData data) {
        mExtractData = data;
    }

    @Override
    public ThinApp thinApp() {
        return mThinApp;
    }

    @Override
    public void reload() {
        // reload, recoverTitleBar, startLoad and stopBle skip the call while their view or helper
        // is still null.
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void recoverTitleBar() {
        if (mTitleBarHelper != null) {
            mTitleBarHelper.recover();
        }
    }

    @Override
    public void startLoad(String url) {
        // The address is recorded even without a web view, so getCurrentUrl reports it before
        // anything loads.
        mCurrentUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void stopBle() {
        if (mBlueToothHelper != null) {
            mBlueToothHelper.stop();
        }
    }

    /**
     * Takes a photo for the page's file input (request 10); "user" or empty asks for the back
     * camera, anything else for the front one.
     */
    @Override
    public void takePhoto(final String address) {
        // Camera and storage are requested as two groups, and both must be granted before the
        // capture starts.
        requestPermissions(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Each photo gets a new timestamped file name under BitmapUtil's temp photo path,
                // so earlier captures are not overwritten.
                File photoFile = new File(BitmapUtil.getTempPhotoPath(),
                        "yiban_camera" + System.currentTimeMillis() + ".jpg");
                // getUriForFile needs a provider declared with this authority, the package name
                // plus .fileprovider, and throws when none covers the file's directory.
                Uri uri = FileProvider.getUriForFile(_YiBanWebActivity.this,
                        getPackageName() + ".fileprovider", photoFile);
                intent.putExtra("camerasensortype", TextUtils.isEmpty(address) || "user".equals(address) ? 2 : 1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The grant flags let the camera app write the picture to the content Uri it was
                // given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // With EXTRA_OUTPUT set, the picture is written to that Uri rather than returned
                // in the result. The Uri is therefore kept in CacheCenter under
                // temp_image_memory_uri for whoever handles request 10.
                CacheCenter.getInstance(_YiBanWebActivity.this).put("temp_image_memory_uri", uri.toString());
                startActivityForResult(intent, 10);
            }
        }, PermissionGroup.CAMERA.permissions(), PermissionGroup.STORAGE.permissions());
    }

    /**
     * Records a video for the page's file input (request 12).
     */
    @Override
    public void record() {
        // Video capture needs the same two permission groups as a photo; the recorded video comes
        // back in the result under request 12.
        requestPermissions(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Quality 1 asks for high quality, and the duration limit is in seconds, so
                // recording stops at 20 seconds.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
                startActivityForResult(intent, 12);
            }
        }, PermissionGroup.CAMERA.permissions(), PermissionGroup.STORAGE.permissions());
    }

    /**
     * Any local file for the page's file input (request 11).
     */
    @Override
    public void exploreFile() {
        // Picking a file needs only the storage permission.
        requestPermissions(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // With CATEGORY_OPENABLE and a type matching everything, any file that can be
                // opened as a stream may be picked; the chooser shows its title over the list of
                // apps.
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "本地文件"), 11);
            }
        }, PermissionGroup.STORAGE.permissions());
    }

    /**
     * A video from the gallery for the page's file input (request 13).
     */
    @Override
    public void exploreVideoFile() {
        requestPermissions(new Runnable() {
            @Override
            public void run() {
                // Matisse shows only videos, allows one choice, keeps its screen in portrait and
                // loads thumbnails through Glide4Engine; the choice comes back under request 13.
                Matisse.from(_YiBanWebActivity.this)
                        .choose(MimeType.ofVideo())
                        .countable(true)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(1)
                        .imageEngine(new Glide4Engine())
                        .forResult(13);
            }
        }, PermissionGroup.STORAGE.permissions());
    }

    /**
     * Runs action once every permission group is granted; otherwise tells the user which are
     * missing and answers the page's file input with nothing.
     */
    @SafeVarargs
    private final void requestPermissions(final Runnable action, final List<String>... groups) {
        // Each group becomes its own builder in the chain, while all gathers every permission so
        // the final check needs them together. For example, camera granted but storage refused
        // still ends in the warning and a null answer.
        List<RequestPermissionBuilder> builders = new java.util.ArrayList<>();
        final List<String> all = new java.util.ArrayList<>();
        for (List<String> group : groups) {
            builders.add(new RequestPermissionBuilder().permissions(group));
            all.addAll(group);
        }
        RequestPermissionChain.request(this, builders, new IChainCallback() {
            @Override
            public void onDone() {
                if (hasPermission(all)) {
                    action.run();
                } else {
                    showWarnToast(buildPermissionPrompt(all));
                    // The page's file input gets an empty answer rather than none.
                    invokeFileChooserCallback(null);
                }
            }
        });
    }

    /**
     * Returns the live map, not a copy, so entries added or removed by callers are seen here too.
     */
    @Override
    public Map<String, CallBackFunction> getCallBackFunctions() {
        return CallBackFunctions;
    }

    @Override
    public void invokeFileChooserCallback(List<Uri> uriList) {
        // Without a chrome client the answer is dropped.
        if (mWebChromeClient != null) {
            mWebChromeClient.invokeFileChooserCallback(uriList);
        }
    }

    @Override
    public WebShareHelper shareHelper() {
        return mShareHelper;
    }

    @Override
    public WebBlueToothHelper blueToothHelper() {
        return mBlueToothHelper;
    }

    @Override
    public WebLocationHelper locationHelper() {
        return mLocationHelper;
    }

    @Override
    public WebTitleBarHelper titleBarHelper() {
        return mTitleBarHelper;
    }

    @Override
    public WebDownloadHelper downloadHelper() {
        return mDownloadHelper;
    }

    @Override
    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    @Override
    public void setCurrentUrl(String currentUrl) {
        mCurrentUrl = currentUrl;
    }

    /**
     * WeChat hands its callbacks to this page (handleIntent in YiBanWebActivity); the page has
     * already been told the chosen share channel by WebShareHelper, so nothing is left to do.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}
