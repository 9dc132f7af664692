/*
 * Forwards progress and titles to the InterWebListener when one is set, and runs the full-screen
 * video cycle. onShowCustomView puts the page's video view into a black container on the
 * activity's decor view and hides the web view; onHideCustomView or removeVideoView undo that.
 * customView, videoContainer and customViewCallback are set together on show and cleared together
 * on removal. A non-null customView is what marks full screen. Listeners may be set at any time,
 * and null listeners are skipped.
 */
package com.telratra.onion.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.telratra.onion.inter.InterWebListener;
import com.telratra.onion.inter.VideoWebListener;
import com.telratra.onion.view.X5WebView;

/**
 * The chrome client of X5WebView: passes the page's title and load progress to the
 * InterWebListener, and shows a page's video in full screen over the activity (VideoWebListener).
 */
public class X5WebChromeClient extends WebChromeClient {

    protected final X5WebView webView;
    protected final Context context;
    private InterWebListener webListener;
    private VideoWebListener videoListener;
    private FrameLayout videoContainer;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public X5WebChromeClient(X5WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void setWebListener(InterWebListener listener) {
        this.webListener = listener;
    }

    public void setVideoListener(VideoWebListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (webListener != null) {
            webListener.startProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webListener != null) {
            webListener.showTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        Activity activity = activity();
        // A second video while one is already shown, or a context with no activity behind it, is
        // refused by telling the page at once that the view is hidden.
        if (customView != null || activity == null) {
            callback.onCustomViewHidden();
            return;
        }
        // The decor view is the window's top view, so the container covers the whole window.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        videoContainer = new FrameLayout(activity);
        videoContainer.setBackgroundColor(Color.BLACK);
        videoContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(videoContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        customViewCallback = callback;
        // The web view stays hidden while the video shows and is made visible again in
        // removeVideoView.
        webView.setVisibility(View.GONE);
        if (videoListener != null) {
            videoListener.showVideoFullView();
        }
    }

    @Override
    public void onHideCustomView() {
        // When nothing is in full screen, the VideoWebListener is not told either.
        if (customView == null) {
            return;
        }
        removeVideoView();
        if (videoListener != null) {
            videoListener.hindVideoFullView();
        }
    }

    /**
     * Whether a video of the page is in full screen.
     */
    public boolean inCustomView() {
        return customView != null;
    }

    /**
     * A public entry for the host; it runs the same path as the page leaving full screen,
     * including the listener call.
     */
    public void hideCustomView() {
        onHideCustomView();
    }

    /**
     * Takes the full-screen video off the screen (without telling the VideoWebListener).
     */
    public void removeVideoView() {
        if (customView == null) {
            return;
        }
        // The container is detached from its parent before its child is removed, so the video
        // leaves the screen in one step.
        if (videoContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
        }
        videoContainer.removeAllViews();
        videoContainer = null;
        customView = null;
        webView.setVisibility(View.VISIBLE);
        // The callback tells the page that the video left full screen. It is then dropped, so it
        // is called only once.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    private Activity activity() {
        Context c = context;
        // Unwraps ContextWrapper layers until an Activity is found, e.g. a themed wrapper around
        // an activity. An application context ends the loop with null, because its base context is
        // not a wrapper.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
