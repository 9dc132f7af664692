/*
 * Drives a web page's custom title bar and status bar from calls made by page script (the *JS
 * methods) and by local code (the *Local methods), taking context, activity, handler, web view and
 * container from one IWebCallback. init sets default icons, and setNavHeaderJS turns a JSON header
 * config into calls on the same setters. mBackground holds the last opaque bar color so
 * transparent and opaque toggles can restore it. mHeight, refreshed by onGlobalLayout, sizes the
 * bar in both layout modes. After destroy the callback and context are null, so no method that
 * reads them may run.
 */
package com.telratra.app.web.helper;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.StatusBarHelper;
import com.telratra.app.web.bean.NavBarConfigBean;
import com.telratra.app.web.interfaces.IWebCallback;
import com.telratra.app.widget.CustomTitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebTitleBarHelper {

    private Context mContext;
    private CommonActivity mActivity;
    private Handler mHandler;
    private IWebCallback mCallback;
    private CustomTitleBar mTitleBar;
    private String mTitle;
    private int mBackground;
    private boolean mShowShare = true;
    private boolean mHyaline = false;

    /**
     * TitleBar高度
     */
    private int mHeight;

    /**
     * The callback is read before the title bar check, so it must be non-null; a null title bar
     * fails through WebUtil.throwException with a RuntimeException.
     */
    public WebTitleBarHelper(IWebCallback callback, CustomTitleBar mTitleBar) {
        this.mCallback = callback;
        this.mContext = callback.context();
        this.mActivity = callback.activity();
        this.mHandler = callback.handler();
        this.mTitleBar = mTitleBar;
        if (mTitleBar == null) {
            WebUtil.throwException("mTitleBar对象不能为空");
        }
    }

    /**
     * Resets icons and backgrounds, leaves the close button hidden, and resets mBackground to the
     * default color without applying it; recover applies it. The right button is hidden only when
     * the current host equals the listed host or ends with it after a dot, so a host that merely
     * ends in the same letters keeps the button.
     */
    public void init() {
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.WHITE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterBtnIcon(R.drawable.action_close);
        mTitleBar.setCenterBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnIcon(R.drawable.action_more);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitleColor();
        mTitleBar.displayCenterBtn(false);
        mBackground = mContext.getResources().getColor(R.color.blue_new);
        String url = mCallback.getCurrentUrl();
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host) && (host.equals("hd.smart.yiban.cn") || host.endsWith(".hd.smart.yiban.cn"))) {
                mTitleBar.displayRightBtn(false);
            }
        }
    }

    /**
     * init runs first and resets mBackground to the default, so the restored bar never keeps a
     * color a page set earlier; the close button shows only while the web view can go back.
     */
    public void recover() {
        this.init();
        this.setBackground(false, mBackground);
        this.setTintColor(mContext.getResources().getColor(R.color.white));
        this.setCenterButtonVisible(mCallback.webView().pageCanGoBack());
        this.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean isShowShare() {
        return mShowShare;
    }

    public void setShowShare(boolean showShare) {
        mShowShare = showShare;
    }

    public boolean isHyaline() {
        return mHyaline;
    }

    public void setHyaline(boolean hyaline) {
        mHyaline = hyaline;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Until this runs mHeight is 0, and both layout modes would size the bar to 0 px; once the
     * real height is known, transparent mode is applied again so the overlay uses it.
     */
    public void onGlobalLayout() {
        mHeight = mTitleBar.getHeight();
        if (isHyaline()) {
            setBackground(true, -1);
        }
    }

    public void setCenterTitle(String title) {
        mTitleBar.getCenterTitle().setText(title);
    }

    public void setLineBackgound(String lineBackgound) {
        int color = WebUtil.parseColor(mContext, lineBackgound);
        mTitleBar.setLineBackgound(color);
    }

    public void setRightButtonVisible(boolean visible) {
        mTitleBar.getRightBtn().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCenterButtonVisible(boolean visible) {
        mTitleBar.getCenterBtn().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisible(boolean visible) {
        mTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A debounce: each call cancels the pending update before posting a new one, so for calls at 0
     * ms and 100 ms only the second title appears, at 250 ms; the runnable reads mTitle when it
     * runs, not when it was posted.
     */
    public void updateTitle(final String title) {
        this.mTitle = title;
        mHandler.removeCallbacks(mUpdateTitleRunnable);
        mHandler.postDelayed(mUpdateTitleRunnable, 150);
    }

    protected Runnable mUpdateTitleRunnable = new Runnable() {
        @Override
        public void run() {
            mTitleBar.setCenterTitle(mTitle);
        }
    };

    /**
     * 负值表示使用透明色
     */
    private void updateStatusBarColor(int color) {
        // Any negative int takes this branch, not just -1; every caller here passes -1, so the
        // status bar always ends up transparent.
        if (color < 0) {
            color = ContextCompat.getColor(mContext, R.color.transparent);
        }
        StatusBarHelper.setStatusBarBackgroundColor(mActivity, color);
    }

    /**
     * 設置标题栏背景色
     */
    public void setBackground(boolean hyaline, int color) {
        // In transparent mode the color argument is ignored and the bar overlays the top of a
        // full-size container; otherwise the bar sits above the container and takes the given
        // color.
        if (hyaline) {
            adjustLayoutCover();
            mTitleBar.setBackgroundColorValue(mContext.getResources().getColor(R.color.transparent));
        } else {
            adjustLayoutNormal();
            mTitleBar.setBackgroundColorValue(color);
        }
    }

    /**
     * 设置导航栏字体颜色
     *
     * @param tintColor
     */
    public void setTintColor(String tintColor) {
        int color = WebUtil.parseColor(mContext, tintColor);
        this.setTintColor(color);
    }

    public void setTintColor(int tintColor) {
        mTitleBar.getCenterTitle().setTextColor(tintColor);
        mTitleBar.getBackButton().setColorFilter(tintColor);
        mTitleBar.getRightBtn().setColorFilter(tintColor);
        mTitleBar.getCenterBtn().setColorFilter(tintColor);

    }


    /**
     * parseColor already falls back to the default color on bad input, so this catch only sees
     * other failures; the status bar is set transparent after the bar color changes.
     */
    public void changeColor(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                mTitleBar.setBackgroundColorValue(WebUtil.parseColor(mContext, s));
                updateStatusBarColor(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕方向
     */
    private void setOrientation(String pageOrientation, JSONObject object) {
        // Reads the key from the header JSON; only "landscape", in any letter case, gives
        // landscape, and a missing, empty or unknown value gives portrait.
        String str = object.optString(pageOrientation);
        if (TextUtils.isEmpty(str)) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(str.toLowerCase())) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 设置屏幕方向
     */
    private void setOrientation(int orientation) {
        // A request goes to the callback only when the wanted value differs from the
        // configuration's current orientation value.
        int current = mContext.getResources().getConfiguration().orientation;
        if (orientation != current) {
            mCallback.setRequestedOrientation(orientation);
        }
    }

    /**
     * The container fills the parent with no rules, and the bar, at mHeight, is aligned to the
     * container's top, so the page shows beneath the bar.
     */
    private void adjustLayoutCover() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCallback.webViewContainer().setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getHeight());
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.yw_webview_container);
        mTitleBar.setLayoutParams(params);
    }

    /**
     * The bar gets a fixed height, and the container is placed below the bar's id, so the two no
     * longer overlap.
     */
    private void adjustLayoutNormal() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getHeight());
        mTitleBar.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.yw_titlebar);
        mCallback.webViewContainer().setLayoutParams(params);
    }

    /**
     * Only the callback, context and activity are released; the handler and title bar are kept.
     */
    public void destroy() {
        this.mCallback = null;
        this.mContext = null;
        this.mActivity = null;
    }

    public void showNavBarJS() {
        setVisible(true);
    }

    public void hideNavBarJS() {
        setVisible(false);
    }

    /**
     * Only the first argument is used; an empty array changes nothing, and optString turns a
     * non-string value into text.
     */
    public void setNavTitleJS(JSONArray args) {
        if (args.length() > 0) {
            updateTitle(args.optString(0));
        }
    }

    public void transparentNavBarJS() {
        setBackground(true, -1);
    }

    public void untransparentNavBarJS() {
        setBackground(false, mBackground);
    }

    /**
     * An absent showShareButton means the share button is shown, and an empty backgroundColor
     * falls back to the default. The resolved color becomes mBackground even when the bar is made
     * transparent, so {"backgroundColor":"ff0000","transparentNavBar":true} gives a transparent
     * bar now and a red bar after a later untransparentNavBarJS. Tint and bottom-line colors
     * change only when given, so earlier values stay. The orientation is applied whether or not
     * the bar is hidden.
     */
    public void setNavHeaderJS(JSONArray args) {
        if (args.optJSONObject(0) != null) {
            JSONObject header = args.optJSONObject(0);
            NavBarConfigBean bean = GsonHelper.fromJson(header.toString(), NavBarConfigBean.class);
            String title = bean.getTitle();
            Boolean share = bean.getShowShareButton();
            boolean showShare = share == null ? true : share;
            String backgroundColor = bean.getBackgroundColor();
            String tintColor = bean.getTintColor();
            String lineBackgound = bean.getBottomLineColor();
            boolean hideNavBar = bean.isHideNavBar();
            boolean transparentNavBar = bean.isTransparentNavBar();
            if (!hideNavBar) {
                setVisible(true);
                int co = TextUtils.isEmpty(backgroundColor) ? mContext.getResources().getColor(R.color.blue_new) : WebUtil.parseColor(mContext, backgroundColor);
                this.mBackground = co;
                if (transparentNavBar) {
                    setBackground(true, -1);
                } else {
                    setBackground(false, co);
                }
                if (!TextUtils.isEmpty(tintColor)) {
                    setTintColor(tintColor);
                }
                setCenterTitle(title);
                if (!TextUtils.isEmpty(lineBackgound)) {
                    setLineBackgound(lineBackgound);
                }
                setRightButtonVisible(showShare);
                updateStatusBarColor(-1);
            } else {
                setVisible(false);
            }
            setOrientation("pageOrientation", header);
        }
    }

    /**
     * 显示导航栏
     *
     * @param args 导航栏配置
     */
    public void setNavHeaderLocal(JSONArray args) {
        // Takes the same array format as the script call, with the header object first.
        setNavHeaderJS(args);
    }

    /**
     * 设置导航栏透明背景
     *
     * @param transparent
     */
    public void setNavBarTransparentLocal(boolean transparent) {
        // Same effect as transparentNavBarJS and untransparentNavBarJS, including reuse of the
        // stored mBackground.
        if (transparent) {
            setBackground(true, -1);
        } else {
            setBackground(false, mBackground);
        }
    }

    /**
     * 屏幕旋转
     *
     * @param orientation    portrait："竖屏"/landscape："横屏"
     */
    public void setPageOrientationLocal(String orientation){
        // Same mapping as the JSON version: only "landscape", in any letter case, gives landscape,
        // and anything else gives portrait.
        if (TextUtils.isEmpty(orientation)) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(orientation.toLowerCase())) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 调起分享页面
     */
    public void shareFeedsLocal(String url) {
        // Fires whatever click listener the right button has, so sharing behaves exactly as a tap
        // on that button.
        mTitleBar.getRightBtn().performClick();
    }



}
