/*
 * Sends every download the X5 web view starts to an outside app instead of handling it in place.
 * The constructor takes the activity and web view from the callback and registers itself as the
 * view's download listener, and each download then becomes a browsable VIEW intent on the download
 * URL.
 */
package com.telratra.app.web.helper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.DownloadListener;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.onion.view.X5WebView;

public class WebDownloadHelper implements DownloadListener {

    private CommonActivity mActivity;
    private X5WebView mWebView;

    public WebDownloadHelper(IWebCallback callback) {
        mActivity = callback.activity();
        mWebView = callback.webView();
        mWebView.setDownloadListener(this);
    }

    /**
     * Only the URL is used; the MIME type, size and other arguments are ignored.
     */
    @Override
    public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
        // 交给外部浏览器处理下载
        if (mActivity != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                // No installed app can open this URL; the download is dropped.
            }
        }
    }

    public void destroy() {

    }
}
