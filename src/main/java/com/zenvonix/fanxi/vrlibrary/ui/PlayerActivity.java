/*
 * The layout exists before createVRLibrary runs, and subclasses use showBusy, cancelBusy and
 * getUri from it. The library reference is set once in onCreate, and every later lifecycle
 * callback forwards to it.
 */
package com.zenvonix.fanxi.vrlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.asha.vrlib.MDVRLibrary;
import com.telratra.app.R;

/**
 * 全景（VR）播放页的基类：全屏显示一个 GLSurfaceView（R.id.gl_view）和忙碌指示，子类在
 * createVRLibrary 中用它构建渲染库；渲染库随页面的 resume/pause/destroy 启停。
 * playVideo 打开全景视频（MyVrVideoShow），playPic 打开全景图片（BitmapPlayerActivity），
 * 地址以 Intent 的 data 传入，由 getUri 读出。
 */
public abstract class PlayerActivity extends Activity {

    private MDVRLibrary mVRLibrary;
    private ProgressBar mBusy;

    public static void playVideo(Context context, Uri uri) {
        // MyVrVideoShow is written in Kotlin, so it is named rather than referenced here.
        start(context, uri, "com.zenvonix.fanxi.vrlibrary.ui.MyVrVideoShow");
    }

    public static void playPic(Context context, Uri uri) {
        start(context, uri, BitmapPlayerActivity.class.getName());
    }

    /**
     * Starting an activity from a context that is not an Activity, such as the application, needs
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    private static void start(Context context, Uri uri, String activityClass) {
        Intent intent = new Intent();
        intent.setClassName(context, activityClass);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is removed before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FrameLayout root = new FrameLayout(this);
        GLSurfaceView glView = new GLSurfaceView(this);
        glView.setId(R.id.gl_view);
        // The GL view is added first and the spinner second, so the centred spinner is drawn over
        // the scene.
        root.addView(glView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mBusy = new ProgressBar(this);
        mBusy.setVisibility(View.GONE);
        root.addView(mBusy, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // Called last, after setContentView, so the subclass can look up R.id.gl_view while it
        // builds the library.
        mVRLibrary = createVRLibrary();
    }

    protected abstract MDVRLibrary createVRLibrary();

    public Uri getUri() {
        Intent intent = getIntent();
        // Null when the activity was started without data in its Intent.
        return intent == null ? null : intent.getData();
    }

    public void showBusy() {
        // Works only after onCreate has created the spinner.
        mBusy.setVisibility(View.VISIBLE);
    }

    public void cancelBusy() {
        mBusy.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVRLibrary.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVRLibrary.onDestroy();
    }
}
