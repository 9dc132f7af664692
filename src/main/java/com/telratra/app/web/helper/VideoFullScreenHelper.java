/*
 * Moves a web page's full-screen video view into a black container laid over the window's decor
 * view, and puts the page back afterwards. showCustomView hides the normal content, turns on full
 * screen and forces landscape; hideCustomView undoes each step and forces portrait. A non-null
 * mCustomView marks that a video is showing, so show and hide calls pair up.
 */
package com.telratra.app.web.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.telratra.app.R;

public class VideoFullScreenHelper {

    private Activity mActivity;
    private View mCustomView;
    private FrameLayout mFullScreenContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public VideoFullScreenHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 显示系统的视频播放View
     *
     * @param view
     * @param cb
     */
    public void showCustomView(View view, WebChromeClient.CustomViewCallback cb) {
        try {
            // A second request while one is showing is refused by telling WebChromeClient that the
            // new view is already hidden.
            if (mCustomView != null) {//不允许重复播放视频
                cb.onCustomViewHidden();
                return;
            }
            // A view can have only one parent, so it is detached first; adding it to the container
            // would otherwise throw.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Any exception, including a failed cast of the decor view, is printed and swallowed,
            // which can leave the steps after it undone.
            FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
            mFullScreenContainer = new FrameLayout(mActivity);
            mFullScreenContainer.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
            // -1 is MATCH_PARENT for both width and height, so the container and the video fill
            // the window.
            mFullScreenContainer.addView(view, -1, -1);
            decorView.addView(mFullScreenContainer, -1, -1);
            mCustomView = view;
            mCustomViewCallback = cb;
            decorView.findViewById(android.R.id.content).setVisibility(View.GONE);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏系统的视频播放View
     */
    public void hideCustomView() {
        if (mCustomView == null) {//不存在直接返回
            return;
        }
        // The stored callback is told the view is hidden only after the container is removed, then
        // the content view, flags and orientation are restored.
        FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        decorView.removeView(mFullScreenContainer);
        mFullScreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
        decorView.findViewById(android.R.id.content).setVisibility(View.VISIBLE);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Only the activity and callback references are dropped; mCustomView and the container are
     * left as they are.
     */
    public void release() {
        mActivity = null;
        mCustomViewCallback = null;
    }
}
