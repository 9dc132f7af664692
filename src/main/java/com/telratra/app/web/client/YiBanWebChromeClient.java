/*
 * Adapts the X5 WebView's chrome events for the app: once load progress reaches a threshold it
 * injects the JS bridge, and it turns page file-input requests into native capture or picker
 * actions. A file request either goes straight to an IWebCallback action (take photo, record, file
 * browser) or shows a reusable bottom-sheet dialog whose buttons route back through onClick. The
 * pending ValueCallback stays in a field until invokeFileChooserCallback hands over the picked
 * URIs, or null when the dialog closes without a choice. mChooseFlag links the two paths so that a
 * dismissal after a button tap does not cancel the request.
 */
package com.telratra.app.web.client;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.telratra.app.R;
import com.telratra.app.dialog.BottomSheetDialog;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.framework.log.LogManager;
import com.telratra.onion.base.X5WebChromeClient;
import com.telratra.onion.view.X5WebView;

import java.util.List;

public class YiBanWebChromeClient extends X5WebChromeClient implements View.OnClickListener {

    private final String TAG = YiBanWebChromeClient.class.getSimpleName();
    private X5WebView mWebView;
    private Context mContext;
    private Dialog mChooserDialog;
    private IWebCallback mCallback;
    /**
     * Pending result for the current file request, set by handleFileChooser;
     * invokeFileChooserCallback answers it once and clears it.
     */
    private ValueCallback<Uri[]> mFileChooserCallback;
    private String mAcceptType;
    /**
     * True once a dialog button started an action; reset to false each time the dialog is shown,
     * and read by the dismiss listener to decide whether to cancel the request.
     */
    private boolean mChooseFlag;
    private int DIALOG_TYPE_IMAGE = 1;
    private int DIALOG_TYPE_VIDEO = 2;
    private int DIALOG_TYPE_ALL = 3;
    private String MIME_IMAGE_PREFIX = "image";
    private String MIME_IVIDEO_PREFIX = "video";

    /**
     * Load-progress percentage (0 to 100) at or above which the JS bridge is injected.
     */
    private int INJECT_JS_THRESHOLD = 80;

    public YiBanWebChromeClient(X5WebView webView, Context context) {
        super(webView, context);
        mContext = context;
        mWebView = webView;
    }

    public void setCallback(IWebCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Each action button marks the choice as made before the dialog closes, so the dismiss at
        // the end sends no null result; fc_cancel matches no case, leaves the flag false, and its
        // dismissal cancels the request.
        switch (v.getId()) {
            case R.id.fc_photo:
                mChooseFlag = true;
                mCallback.takePhoto("");
                break;
            case R.id.fc_video:
                mChooseFlag = true;
                mCallback.record();
                break;
            case R.id.fc_file:
                mChooseFlag = true;
                // An empty accept type means the dialog was shown for all types, and it falls back
                // to the general file browser, as image types do; video types get the video
                // browser.
                if (TextUtils.isEmpty(mAcceptType)) {
                    mCallback.exploreFile();
                } else if (mAcceptType.startsWith(MIME_IMAGE_PREFIX)) {
                    mCallback.exploreFile();
                } else if (mAcceptType.startsWith(MIME_IVIDEO_PREFIX)) {
                    mCallback.exploreVideoFile();
                }
                break;
        }
        mChooserDialog.dismiss();
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        LogManager.getInstance().d(TAG, "Progress = " + newProgress);
        // This check runs on every progress callback at or above the threshold, for example at 80,
        // 90 and 100, so the injection can happen several times for one page.
        if (newProgress >= INJECT_JS_THRESHOLD) {
            WebUtil.injectJSBridge(mContext, mWebView);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        LogManager.getInstance().d(TAG, "onShowFileChooser");
        handleFileChooser(filePathCallback, fileChooserParams);
        // Returning true tells the WebView the request is taken, so filePathCallback must later be
        // answered through invokeFileChooserCallback.
        return true;
    }

    private void handleFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mAcceptType = "";
        mFileChooserCallback = filePathCallback;
        boolean capture = fileChooserParams.isCaptureEnabled();
        String[] acceptTypes = fileChooserParams.getAcceptTypes();

        if (acceptTypes != null && acceptTypes.length > 0) {
            mAcceptType = acceptTypes[0];
            if (capture) {

                if (mAcceptType.startsWith(MIME_IMAGE_PREFIX)) {
                    mCallback.takePhoto("");
                } else if (mAcceptType.startsWith(MIME_IVIDEO_PREFIX)) {
                    mCallback.record();
                } else {
                    mCallback.exploreFile();
                }

            } else {

                // Without capture, image or video types get a dialog narrowed to that media; any
                // other type skips the dialog.
                if (acceptTypes[0].startsWith(MIME_IMAGE_PREFIX) || mAcceptType.startsWith(MIME_IVIDEO_PREFIX)) {
                    showFileChooserDialog(mAcceptType);
                } else {
                    mCallback.exploreFile();
                }

            }

        } else {
            // With no accept types at all, both the photo and video options are shown.
            showFileChooserDialog(DIALOG_TYPE_ALL);
        }
    }

    public void invokeFileChooserCallback(List<Uri> uriList) {
        if (mFileChooserCallback != null) {

            if (uriList == null || uriList.isEmpty()) {
                mFileChooserCallback.onReceiveValue(null);
            } else {
                Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
                mFileChooserCallback.onReceiveValue(uris);
            }

        }
        // Cleared even when already null, so each request is answered only once and a later call
        // does nothing.
        mFileChooserCallback = null;
    }

    private void showFileChooserDialog(String acceptType) {
        if (acceptType.startsWith(MIME_IMAGE_PREFIX)) {
            showFileChooserDialog(DIALOG_TYPE_IMAGE);
        } else if (acceptType.startsWith(MIME_IVIDEO_PREFIX)) {
            showFileChooserDialog(DIALOG_TYPE_VIDEO);
        }
    }

    private void showFileChooserDialog(int type) {
        if (mChooserDialog != null && mChooserDialog.isShowing()) {
            mChooserDialog.dismiss();
        }

        // The dialog and its click listeners are built once and reused across requests.
        if (mChooserDialog == null) {
            BottomSheetDialog.Builder builder = new BottomSheetDialog.Builder(mContext);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A dismissal by back press, outside tap or the cancel button leaves
                    // mChooseFlag false and answers the pending request with null.
                    if (!mChooseFlag) {
                        invokeFileChooserCallback(null);
                    }
                }
            });
            mChooserDialog = builder.setContentView(R.layout.layout_file_chooser_dialog).build();
            View view = mChooserDialog.getWindow().getDecorView();
            view.findViewById(R.id.fc_photo).setOnClickListener(this);
            view.findViewById(R.id.fc_video).setOnClickListener(this);
            view.findViewById(R.id.fc_file).setOnClickListener(this);
            view.findViewById(R.id.fc_cancel).setOnClickListener(this);

        }
        View photo = mChooserDialog.getWindow().getDecorView().findViewById(R.id.fc_photo_container);
        View video = mChooserDialog.getWindow().getDecorView().findViewById(R.id.fc_video_container);
        // The type selects which option rows show; any other value, such as DIALOG_TYPE_ALL, shows
        // both.
        if (type == DIALOG_TYPE_IMAGE) {
            photo.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
        } else if (type == DIALOG_TYPE_VIDEO) {
            photo.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
        } else {
            photo.setVisibility(View.VISIBLE);
            video.setVisibility(View.VISIBLE);
        }

        // Reset just before showing, so only a tap during this showing counts as a choice.
        mChooseFlag = false;
        mChooserDialog.show();

    }

    public void destroy() {
        mContext = null;
        mCallback = null;
        if (mChooserDialog != null) {
            if (mChooserDialog.isShowing()) {
                mChooserDialog.dismiss();
            }
            mChooserDialog = null;
        }
        removeVideoView();
    }
}
