/*
 * Runs the startup screen: it stores deep-link parameters and device and HTTP settings, then
 * routes the user through the agreement and permission prompt, a first-run guide, the login page,
 * or auto-login followed by an optional timed splash ad before the home page. Control flows from
 * setViewStatus to checkServiceProtocol and goToNextPage. A successful auto-login reaches
 * showSplashAD, whose countdown Handler, skip button and ad return all end in
 * gotoNextPageAfterAutoLogin. The isJumpToAd flag is shared across these paths so the countdown
 * stops once the user skips or opens the ad.
 */
package com.telratra.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.base.helper.PermissionGroup;
import com.telratra.app.base.helper.RequestPermissionBuilder;
import com.telratra.app.base.helper.RequestPermissionChain;
import com.telratra.app.base.interfaces.IChainCallback;
import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.ServiceProtocolDialog;
import com.telratra.app.entity.User;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.glide.interfaces.RequestCallback;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.ReplaceTokenHelper;
import com.telratra.app.helper.ServiceProtocolHelper;
import com.telratra.app.login.activity.YiBanLoginActivity;
import com.telratra.app.login.bean.LoginBean;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ServerUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.push.YibanPush;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新建一个App运行的启动页面，可以自定义空白页面样式 用于处理开启app是的一系列判断，在执行完操作后关闭
 */
public class WelcomeActivity extends CommonActivity implements View.OnClickListener {
    private static final int SPLASH_TIMEOUT_LENGTH = 2000; // 延迟2秒
    /**
     * App-wide preferences fetched in the constructor. They hold the first-run flags, the saved
     * token, the last build number, deep-link parameters and the per-user splash ad settings.
     */
    private SharedPreferences mAppPrefs;
    /**
     * Dialog id handled by onCreateDialog for the server chooser.
     */
    private static final int SERVER_LIST = 0;

    /**
     * sign ad control variable
     */
    private boolean isJumpToAd = false;
    /**
     * Request code for the ad page; onActivityResult continues to the home page for it whatever
     * the result code.
     */
    private static final int REQUEST_CODE_JUMP_TO_AD = 0;

    private ImageView mSplashAdImg;
    private Button mSplashAdBtn;

    /**
     * Only data URIs starting with this prefix are parsed in initIntentParam.
     */
    private static final String THIRD_PARTY_APPLICATION_PARAMETERS_PREFIX = "yibans://platformapi/startApp";
    private static final String YIBAN_WIFI_APPLICATION_PARAMETERS_PREFIX = "yibanhw://platformapi/startApp";
    /**
     * The query must begin with this key; everything after it is taken as the target URL.
     */
    private static final String THIRD_PARTY_APPLICATION_PARAMETERS_KEY = "url=";

    public WelcomeActivity() {
        // Preferences are obtained at construction, before onCreate, so every later callback can
        // use them.
        mAppPrefs = SPUtil.instance().App();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the task root and was started by the launcher's MAIN intent, it
        // finishes so the startup flow is not run again on top of the existing activities.
        if (!isTaskRoot()) {
            // 若儅前是非根Activity
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }

    }
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        if (intent == null)
            return;
        // No data URI means a plain launch, so nothing is stored.
        Uri uri = intent.getData();
        if (uri == null)
            return;
        String uriString = intent.getDataString();
        LogManager.getInstance().e(TAG, "path:" + uri.getPath() + ":" + uriString);
        if (TextUtils.isEmpty(uriString))
            return;
        // Only the third-party prefix is handled; any other data URI is ignored.
        if (uriString.startsWith(THIRD_PARTY_APPLICATION_PARAMETERS_PREFIX)) {
            storeThirdPartyApplicationParameters(uriString);
        }
    }

    /**
     * 存儲第三方接入的参数
     *
     * @param url yibans://platformapi/startApp?url=
     */
    private void storeThirdPartyApplicationParameters(final String url) {
        // Defaults to empty so an invalid or unparsable link overwrites any previously stored
        // value with an empty string.
        String params = "";
        try {
            URI uri = URI.create(url);
            String param = uri.getQuery();
            LogManager.getInstance().e(TAG, "param:" + param);
            if (!TextUtils.isEmpty(param) && param.startsWith(THIRD_PARTY_APPLICATION_PARAMETERS_KEY)) {
                params = param.substring(THIRD_PARTY_APPLICATION_PARAMETERS_KEY.length());
                // A value that StringUtil.checkUrl rejects is replaced by an empty string.
                params = StringUtil.checkUrl(params) ? params : "";
            }
        } catch (Exception e) {

        }
        // Written on every call, even when empty; apply() makes the write asynchronous.
        mAppPrefs.edit().putString("k_third_party_application_parameters", params).apply();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_welcome);
        mSplashAdImg = (ImageView) findViewById(R.id.img_splash_ad);
        mSplashAdBtn = (Button) findViewById(R.id.btn_splash_ad);

        // A layout without the skip button leaves the click handler unregistered.
        if (mSplashAdBtn != null) {
            mSplashAdBtn.setOnClickListener(this);
        }
    }

    /**
     * 跳过启动广告并上传跳过日志 {@link #uploadSplashAdLogMap()}
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mSplashAdBtn.getId()) {
            // Setting the flag first stops the countdown Handler from rescheduling or navigating a
            // second time.
            isJumpToAd = true;
            gotoNextPageAfterAutoLogin();
            UMengShare.clickEvent(YibanApplication.getContext(), "yb_launch_ad_skip", uploadSplashAdLogMap());
        }
    }

    @Override
    public void setViewStatus() {
        // Defaults to true, so the shortcut broadcast is sent once on a fresh install and the flag
        // is then cleared.
        if (mAppPrefs.getBoolean("first_login", true)) {
            createDeskShortCut();
            mAppPrefs.edit().putBoolean("first_login", false).apply();
        }
        // 更改初始化配置
        initConfigure();
        AppConfigHelper.initHttpRequestConfig();
        GlobalSetting.getInstance().setServerType(3);
        // Starts the navigation chain that ends in the guide, login or home page.
        checkServiceProtocol();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化设备配置信息
     */
    private void initConfigure() {
        // 设备型号
        GlobalSetting.getInstance().setDevice(Build.MANUFACTURER + ":" + Build.MODEL);
        // Android系统版本号
        GlobalSetting.getInstance().setSdkVersion(Build.VERSION.SDK_INT);
    }

    /**
     * 检查用户服务协议
     * 列表跳转逻辑
     */
    private void checkServiceProtocol() {
        // Until the user has accepted, a dialog blocks navigation; acceptance is saved only after
        // the permission chain finishes.
        if(!ServiceProtocolHelper.hasClickUserProtocol()){
            ServiceProtocolDialog.show(getSupportFragmentManager() , new ServiceProtocolDialog.ServiceProtocolListener(){
                @Override
                public void onClickProtocol(AppConfigBean.LinksBean linksBean) {
                    ServiceProtocolHelper.go2YibanAgreement(WelcomeActivity.this , linksBean.getUrl() ,
                            linksBean.getTitle());
                }
                @Override
                public void onClickButton(int type) {
                    if(type == R.id.btn_use){
                        // Storage is requested before phone permission, in list order, each with
                        // its own explanation shown first.
                        List<RequestPermissionBuilder> permissionInfos = new ArrayList<>();
                        // 增加存储权限申请
                        RequestPermissionBuilder permissionBuilder = new RequestPermissionBuilder()
                                .permissions(PermissionGroup.STORAGE.permissions())
                                .preHint("登录前易班需要申请存储权限的为了存储本地聊天消息、下载及缓存文件，我们需要申请您手机的存储权限。");
                        permissionInfos.add(permissionBuilder);
                        // 增加电话权限申请
                        permissionBuilder = new RequestPermissionBuilder()
                                .permissions(PermissionGroup.PHONE.permissions())
                                .preHint("登录前易班需要获取用户设备信息的为了信息的推送和安全风控，我们需要您同意易班获取您的设备信息。");
                        permissionInfos.add(permissionBuilder);


                        RequestPermissionChain.request(WelcomeActivity.this , permissionInfos , new IChainCallback() {
                            @Override
                            public void onDone() {
                                // Acceptance is persisted here so the next launch skips the
                                // dialog; initIMEI runs only after the phone permission request
                                // has completed.
                                ServiceProtocolHelper.saveUserProtocol();
                                YibanApplication.getInstance().initIMEI();
                                goToNextPage();
                                WebUtil.init(YibanApplication.getInstance());
                            }
                        });
                    }else if(type == R.id.btn_no_use){
                        // Declining closes the startup screen without navigating anywhere.
                        finish();
                    }
                }
            });
        }else{
            // Already accepted, so proceed directly.
            goToNextPage();
        }
    }

    private void goToNextPage(){
        DeviceInfoUtils.DeviceInfo deviceInfo;
        // The stored build number only moves upward: stored 0 and current build 120 writes 120,
        // while a lower current build leaves it unchanged.
        int versionCodePre = mAppPrefs.getInt("app_version_code", 0);
        deviceInfo = DeviceInfoUtils.getDeviceInfo(this);
        if (versionCodePre < deviceInfo.appBuild) {
            mAppPrefs.edit().putInt("app_version_code", deviceInfo.appBuild).apply();
        }

        // Defaults to true, so the guide shows on first run; the flag is cleared after the guide
        // starts and this activity finishes.
        if (mAppPrefs.getBoolean("app_guide", true)) {
            // 进入引导页面
            directToGuidePage();
            mAppPrefs.edit().putBoolean("app_guide", false).apply();
        } else {
            String access_token = mAppPrefs.getString("access_token", "");
            // A saved token means an earlier login, so auto-login is tried; otherwise the user
            // goes to the login page.
            if (!TextUtils.isEmpty(access_token)) {
                startAutoLoginTask();

            } else {
                gotoLoginPage();
            }
        }
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLoginPage() {
        Intent intent = new Intent(this, YiBanLoginActivity.class);
        startActivity(intent);
        // Finishing removes the startup screen so Back from the login page does not return to it.
        finish();
    }

    /**
     * 引导到首次引导页面
     */
    private void directToGuidePage() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        // Finishing removes the startup screen so Back from the guide does not return to it.
        finish();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case SERVER_LIST:
                return new AlertDialog.Builder(this).setTitle(R.string.common_select_server).setSingleChoiceItems(ServerUtil.getServers(), -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // which is the index into ServerUtil.getServers(); it becomes the
                                // server type before the protocol check and HTTP config run again.
                                GlobalSetting.getInstance().setServerType(which);
                                checkServiceProtocol();
                                AppConfigHelper.initHttpRequestConfig();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the chooser closes the activity.
                        finish();
                    }
                }).create();
            default:
                return super.onCreateDialog(id);
        }
    }

    private void autoLoginTimeOut(User user) {
        // A null user does nothing. Otherwise the cached user's token is stored as the session,
        // the push alias is set, and the splash ad flow starts as if login had succeeded.
        if (null != user) {
            JsonResponse.storeSession(mContext, user.getAccess_token());
            YibanPush.setAlias();
            showSplashAD();
        }
    }

    /**
     * 自动登录
     */
    private void startAutoLoginTask() {
        LoginUtil.autoLogin(this, true, new CallBack<LoginBean>() {

            @Override
            public void onResponse(LoginBean response) {
                // A null response leads to no navigation from this callback.
                if (response != null) {
                    // A response with no current user sends the user to the login page instead.
                    if (User.getCurrentUser() != null) {
                        showSplashAD();
                        return;
                    } else {
                        Intent intent = new Intent(mContext, YiBanLoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Every case except a timeout with a cached user falls through to the login page
                // below.
                switch (errorCode) {
                    case 101:
                    case 105:
                    case 140:
                    case 180:
                    case 203:
                        // A blank server message is replaced by a generic warning.
                        if (TextUtils.isEmpty(msg)) {
                            showWarnToast("登录出问题了！再试试～");
                        } else {
                            showWarnToast(msg);
                        }
                        break;
                    case 10000:
                        // 登录超时，使用已保存的用户继续
                        User user = User.getCurrentUser();
                        if (user != null) {
                            autoLoginTimeOut(user);
                            return;
                        }
                        break;
                    default:
                        showWarnToast(msg);
                        break;
                }
                Intent intent = new Intent(mContext, YiBanLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 显示启动广告
     * <p>如果到达广告显示条件<p/>
     */
    private void showSplashAD() {
        // Ad keys are suffixed with the user id, so user 42 reads k_splash_advertisement_url42;
        // with no stored id the suffix is 0.
        int userId = mAppPrefs.getInt("USERID", 0);
        String splashAdTitle = mAppPrefs.getString("k_splash_advertisement_title" + userId, "");
        final String splashAdUrl = mAppPrefs.getString("k_splash_advertisement_url" + userId, "");
        String splashAdImgUrl = mAppPrefs.getString("k_splash_advertisement_img_url" + userId, "");
        // Kept in the static field because the countdown Handler reads and decrements it.
        adDuration = mAppPrefs.getInt("k_splash_advertisement_duration" + userId, 0);
        String splashAdDateStart = mAppPrefs.getString("k_splash_advertisement_date_start" + userId, "");
        String splashAdDateEnd = mAppPrefs.getString("k_splash_advertisement_date_end" + userId, "");

        // A zero duration or a missing image, start or end date skips the ad.
        if (adDuration == 0 || TextUtils.isEmpty(splashAdImgUrl) || TextUtils.isEmpty(splashAdDateStart) || TextUtils.isEmpty(splashAdDateEnd)) {
            // 未显示，直接跳转
            gotoNextPageAfterAutoLogin();
        } else {
            // Dates are parsed in the device's default time zone, and the window includes both
            // endpoints.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

            try {
                long dateStart = df.parse(splashAdDateStart).getTime();
                long dateEnd = df.parse(splashAdDateEnd).getTime();
                long nowTime = System.currentTimeMillis();
                if (nowTime >= dateStart && nowTime <= dateEnd) {

                    // The image loads asynchronously, and the click listener below is attached at
                    // once, before the image is ready.
                    GlideUtil.load(this, splashAdImgUrl, new RequestCallback<Drawable>() {
                        @Override
                        public void onReady(Drawable data) {
                            // 启动广告
                            mSplashAdBtn.setVisibility(View.VISIBLE);

                            // The first message carries the full duration; the Handler below
                            // counts down from it.
                            mHandler.sendEmptyMessage(adDuration);
                            mSplashAdImg.setImageDrawable(data);

                            // show campaign log
                            UMengShare.clickEvent(YibanApplication.getContext(), "yb_launch_ad_show", uploadSplashAdLogMap());
                        }

                        @Override
                        public void onFailed() {
                            // A failed image load moves on without showing the ad.
                            gotoNextPageAfterAutoLogin();
                        }
                    }, mSplashAdImg);

                    final ThinApp adPageApp = new ThinApp();
                    // Token placeholders are replaced only when a link exists; an empty link stays
                    // empty and makes a click on the image do nothing.
                    adPageApp.setLinkUrl(!TextUtils.isEmpty(splashAdUrl) ? ReplaceTokenHelper.replaceAccessToken(this, splashAdUrl) : splashAdUrl);
                    adPageApp.setAppName(splashAdTitle);
                    // 设置点击事件
                    mSplashAdImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(adPageApp.getLinkUrl())) {
                                return;
                            }
                            // Setting the flag stops the countdown, so the return from the ad page
                            // through onActivityResult is what continues the flow.
                            isJumpToAd = true;
                            Intent intent = new Intent();
                            intent.putExtra("intent_extra_lightapp_obj", adPageApp);
                            GotoHelper.gotoActivityForResult(WelcomeActivity.this, intent, REQUEST_CODE_JUMP_TO_AD);

                            // link to webView campaign log
                            UMengShare.clickEvent(YibanApplication.getContext(), "yb_launch_ad_view", uploadSplashAdLogMap());
                        }
                    });

                } else {
                    // 未到显示时间，直接跳转
                    gotoNextPageAfterAutoLogin();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Unparsable dates: the flag is set so no countdown can navigate later, then the
                // flow continues.
                isJumpToAd = true;
                gotoNextPageAfterAutoLogin();
            }
        }
    }

    /**
     * 启动广告计时
     */
    public static int adDuration;
    /**
     * Text shown after the skip label, rebuilt from tempTarget on each tick, e.g. (3s).
     */
    public static String target = "(1)";
    /**
     * Template whose digits replaceStr swaps for the remaining seconds; it is never reassigned, so
     * each tick starts again from (1).
     */
    public static String tempTarget = "(1)";

    /**
     * 生成启动广告相关log（展示、跳过{@link #onClick(View)}、点击）的上传参数
     *
     * @return 包含广告id与标题的参数
     */
    private Map<String, String> uploadSplashAdLogMap() {
        // Builds analytics parameters for the ad show, skip and view events from the same per-user
        // keys as showSplashAD; missing values default to empty strings.
        Map<String, String> map = new HashMap<>();
        SharedPreferences pref = SPUtil.instance().App();
        int userId = mAppPrefs.getInt("USERID", 0);
        String campaignId = SPUtil.getString(pref, "k_splash_advertisement_id" + userId, "");
        String title = SPUtil.getString(pref, "k_splash_advertisement_title" + userId, "");
        map.put("launch_id", campaignId);
        map.put("title", title);
        return map;
    }

    /**
     * Message what carries the seconds left. With adDuration 3, the first what 3 shows (3s), posts
     * 3 and lowers the field to 2. A second later what 3 shows (2s) and posts 2, then what 2 shows
     * (1s) and posts 1. Finally what 1 navigates, about three seconds after the image appeared.
     * Once isJumpToAd is set, nothing more is posted and what 1 does not navigate.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what > 1) {
                // 替换数字
                target = replaceStr(tempTarget, adDuration + "s", "(\\d{1,2})");
                if (!isJumpToAd) {
                    // Post-decrement: the current value is posted, and the field drops by one for
                    // the next tick.
                    sendEmptyMessageDelayed(adDuration--, 1000);
                }
                mSplashAdBtn.setText(getResources().getString(R.string.common_splash_skip) + target);
            } else if (msg.what == 1) {
                if (!isJumpToAd) {
                    gotoNextPageAfterAutoLogin();
                }
            }
        }
    };

    /**
     * 登录流程完成后进入首页
     */
    private void gotoNextPageAfterAutoLogin() {
        // The home page opens only when LoginUtil reports the login process valid; otherwise this
        // call does nothing.
        if (LoginUtil.validateLoginProgress()) {
            NavigationHelper.pageToHomePage();
        }
    }


    /**
     * 创建桌面快捷图标
     */
    private void createDeskShortCut() {
        // Uses the launcher's install-shortcut broadcast. The shortcut intent carries MAIN with
        // the LAUNCHER category, the same pair onCreate checks before finishing a non-root
        // instance.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的名称
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);// 不允许重复创建
        Intent shortcutIntent = new Intent(getApplicationContext(), WelcomeActivity.class);// 执行的Intent，自己应用程序的主Activity
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 快捷图片
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.yiban_icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        sendBroadcast(shortcut);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result code from the ad page continues to the home page.
            case REQUEST_CODE_JUMP_TO_AD:
                gotoNextPageAfterAutoLogin();
                break;
        }
    }

    /**
     * 根据目标滚动字符与规则对初始字符进行替换
     *
     * @param tempTarget 初始字符
     * @param targetStr  目标滚动字符
     * @param regex      正则表达式
     * @return 替换之后的字符串
     */
    public static String replaceStr(String tempTarget, String targetStr, String regex) {
        // A null or blank target string returns the template unchanged.
        if (targetStr == null) {
            return tempTarget;
        }
        targetStr = targetStr.trim();
        if ("".equals(targetStr)) {
            return tempTarget;
        }
        // Comma-separated targets are used in order, one per regex match; matches beyond the last
        // target are left as they are.
        String[] target = targetStr.split(",");
        int len = target.length;
        StringBuilder temp = new StringBuilder(tempTarget);
        int k = 0;
        Matcher m = Pattern.compile(regex).matcher(tempTarget);
        while (m.find()) {
            if (k < len) {
                // String.replace substitutes every occurrence of the matched text, not only that
                // position; for example, (1) with 3s and \d{1,2} gives (3s).
                temp = new StringBuilder(temp.toString().replace(m.group(0), target[k]));
                k++;
            }
        }
        return temp.toString();
    }
}
