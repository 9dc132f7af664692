/*
 * Base activity shared by the app's screens. On creation it colors the status bar and optionally
 * lets content draw under it, and it reports resume and pause to Umeng analytics once that SDK is
 * initialized. It also provides info and warning toasts, a single reusable loading dialog whose
 * hint text can change per call, debug logging, permission checks and the hooks that permission
 * requests use. onDestroy dismisses the dialog and clears every message posted to the shared
 * handler.
 */
package com.telratra.app.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.umeng.analytics.MobclickAgent;
import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.helper.PermissionUtil;
import com.telratra.app.base.interfaces.ILoading;
import com.telratra.app.base.interfaces.IPermissionCallback;
import com.telratra.app.base.interfaces.IRequestPermission;
import com.telratra.app.base.interfaces.IToast;
import com.telratra.app.helper.StatusBarHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.log.LogManager;

import java.util.List;

public abstract class CommonActivity extends _CommonActivity implements IToast, ILoading, IRequestPermission {

    public static final String BROADCAST_ACTION = "com.telratra.app";
    protected final String TAG = getClass().getSimpleName();

    /**
     * Android上下文对象
     */
    protected Context mContext;

    /**
     * 用户存储本地缓存的键值对
     */
    protected SharedPreferences mAppSP = SPUtil.instance().App();
    /**
     * Both preference stores are fetched when the activity object is constructed, before onCreate.
     */
    protected SharedPreferences mUserSP = SPUtil.instance().User();

    /**
     * 默认的Handler对象
     */
    protected Handler mHandler = new Handler();

    /**
     * 全局加载的提示框
     */
    private Dialog mLoadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Setting mContext here makes it available from the earliest lifecycle step, before
        // onCreate.
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar color is applied first, then the full-screen layout flags; subclasses change
        // either through statusBarColor or isFullSceen.
        handleStatusBar();
        handleFullScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics calls are skipped until the application reports Umeng as initialized, so these
        // calls happen only after initialization.
        if (YibanApplication.getInstance().isUMengInit()) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (YibanApplication.getInstance().isUMengInit()) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed here so it does not stay attached to a finishing
        // activity.
        hideLoading();
        // A null token removes every pending callback and message, so nothing posted through
        // mHandler runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 处理状态栏
     */
    protected void handleStatusBar() {
        setStatusBarColor(statusBarColor());
    }

    /**
     * description: 返回状态栏颜色值
     */
    @ColorInt
    protected int statusBarColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    /**
     * description: 设置状态栏颜色
     */
    protected void setStatusBarColor(@ColorInt int statusBarColor) {
        StatusBarHelper.setStatusBarBackgroundColor(this, statusBarColor);
    }

    /**
     * 处理全屏: 内容延伸到状态栏下方
     */
    protected void handleFullScreen() {
        if (isFullSceen()) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lays content out behind the status bar, and LAYOUT_STABLE keeps
            // the insets stable when system bars change visibility.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        }
    }

    /***
     * default false
     */
    protected boolean isFullSceen() {
        return false;
    }

    @Override
    public void showToast(String message) {
        // Info toasts with null or empty text are ignored; warning toasts have no such check.
        if (!TextUtils.isEmpty(message)) {
            YibanToastHelper.infoToast(this, message);
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showWarnToast(String message) {
        YibanToastHelper.warnToast(this, message);
    }

    @Override
    public void showWarnToast(int resId) {
        showWarnToast(getString(resId));
    }

    private void showLoadingPreCheck() {
        // The dialog is created once per activity on first use and reused afterwards, and touches
        // outside it do not cancel it.
        if (null == mLoadingDialog) {
            mLoadingDialog = new Dialog(this, R.style.LoadingDialog2);
            mLoadingDialog.setContentView(R.layout.layout_dialog_loading);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Hiding first means a second showLoading call while the dialog is up dismisses it and
        // shows it again with the new hint.
        hideLoading();
    }

    /**
     * 显示默认提示信息加载框
     */
    @Override
    public void showLoading() {
        showLoadingPreCheck();
        // The hint view is looked up on each call because the text differs between the two
        // showLoading forms.
        TextView tvHint = mLoadingDialog.getWindow().getDecorView().findViewById(R.id.tv_hint);
        tvHint.setText("请稍后...");
        mLoadingDialog.show();
    }

    /**
     * 显示自定义提示信息加载框
     *
     * @param hint 提示文字
     */
    @Override
    public void showLoading(String hint) {
        showLoadingPreCheck();
        TextView tvHint = mLoadingDialog.getWindow().getDecorView().findViewById(R.id.tv_hint);
        tvHint.setText(hint);
        mLoadingDialog.show();
    }

    /**
     * 隐藏默认加载框
     */
    @Override
    public void hideLoading() {
        hideLoading(mLoadingDialog);
    }

    /**
     * 隐藏加载框
     */
    protected void hideLoading(@Nullable Dialog dialog) {
        // A null or already hidden dialog is left alone, so repeated calls have no effect.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置权限申请回调监听
     */
    @Override
    public void setPermissionCallback(IPermissionCallback callback) {
        mPermissionCallback = callback;
    }

    public void showLog(String msg) {
        LogManager.getInstance().d(TAG, msg);
    }

    public void showLog(String tag, String msg) {
        LogManager.getInstance().d(tag, msg);
    }

    protected boolean hasPermission(List<String> permissions) {
        return PermissionUtil.hasPermission(permissions);
    }

    protected boolean hasPermission(String permission) {
        return PermissionUtil.hasPermission(permission);
    }

    protected String buildPermissionPrompt(List<String> permissions) {
        return PermissionUtil.buildPermissionPrompt(permissions);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public Activity requestPermissionFrom() {
        return this;
    }
}
