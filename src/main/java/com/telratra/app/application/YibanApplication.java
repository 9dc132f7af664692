/*
 * Keeps the single application instance in a static field for process-wide access, tracks live
 * activities through lifecycle callbacks it registers on itself, and fills GlobalSetting with
 * version and device data at start. onCreate must run before any static accessor: getInstance and
 * getContext return null until then. The activity list is static and every access to it locks on
 * the list, so getTopActivity may be called from any thread. Setup is split: the router and image
 * loader start in onCreate, while initThreeLibrary waits for an explicit call and runs its body
 * only once.
 */
package com.telratra.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telratra.app.YBPush.YibanPush;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.common.ApplicationInitData;
import com.telratra.app.common.Config;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.helper.GlideCacheHelper;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application: holds the process-wide context, the preferences, the activity stack (for
 * getTopActivity), the router and the start of the third-party libraries. Nothing here touches the
 * network.
 */
public class YibanApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "YibanApplication";

    /**
     * Set only in onCreate; null before it runs.
     */
    private static YibanApplication mInstance;

    /**
     * Activities that are created and not yet destroyed, oldest first.
     */
    private static final List<Activity> mActivities = new ArrayList<>();

    /**
     * True until a version check has answered; the home pages then skip their own check.
     */
    private static boolean mShowUpdateDialog = true;

    /**
     * Guards initThreeLibrary so that repeated calls initialize only once.
     */
    private boolean mUMengInit = false;

    /**
     * Lists of CircleInfo per key, held in memory for the life of the process; logout clears it so
     * a following user starts empty.
     */
    private HashMap<Integer, List<CircleInfo>> mDynamicMemoryCache = new HashMap<>();

    /**
     * Parameters of the campus WiFi sign-in page, kept between its steps.
     */
    private String mYiBanWifiSsidParam = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Registering here, before the first activity exists, lets onActivityCreated see every
        // activity; one created before registration would never enter the list, because
        // onActivityResumed only moves activities already present.
        registerActivityLifecycleCallbacks(this);
        // The screens open one another by route path (ARouterHelper / NavigationHelper), the
        // welcome screen included, so the router is ready before the first activity.
        ARouter.init(this);
        // The older lists and the step screen show their pictures through universal-image-loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Push registration runs on every process start, whether or not a user is logged in.
        new YibanPush(this).registerMiPush();

        GlobalSetting setting = GlobalSetting.getInstance();
        // A lookup of the app's own package is not expected to fail; if it does, version name and
        // code stay unset and start-up carries on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            setting.setAppVersion(info.versionName);
            setting.setAppVersionCode(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.getInstance().e(TAG, "package info", e);
        }
        setting.setSdkVersion(Build.VERSION.SDK_INT);
        // For example, Build.MANUFACTURER "abc" and Build.MODEL "x1" give "abc:x1".
        setting.setDevice(Build.MANUFACTURER + ":" + Build.MODEL);
    }

    public static YibanApplication getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * 获取APP专用的SP
     */
    public SharedPreferences getAppPreferences() {
        return SPUtil.instance().App();
    }

    /**
     * 获取当前用户专用的SP
     */
    public SharedPreferences getUserPreferences() {
        return SPUtil.instance().User();
    }

    /**
     * 好友请求数量的SP
     */
    public SharedPreferences getFriendRequestPreferences() {
        return getSharedPreferences(Config.FRIEND_REQUEST, Context.MODE_PRIVATE);
    }

    public int getUseridFromAppPreferenceForService() {
        // Reads the same USERID key that DiskCacheManager uses for its folder; 0 is the default
        // when the key is absent.
        return getAppPreferences().getInt("USERID", 0);
    }

    public String getYiBanWifiSsidParam() {
        return mYiBanWifiSsidParam;
    }

    public void setYiBanWifiSsidParam(String param) {
        mYiBanWifiSsidParam = param;
    }

    public HashMap<Integer, List<CircleInfo>> getDynamicMenoryCache() {
        return mDynamicMemoryCache;
    }

    /**
     * 本地退出登录：清除用户数据并回到登录页
     */
    public void logout() {
        // The in-memory cache is cleared before LoginUtil.logout so nothing of this user survives
        // into the next session.
        mDynamicMemoryCache.clear();
        LoginUtil.logout();
    }

    /**
     * 登录成功后加载通讯录、群组、讨论组和轻应用
     */
    public void initData() {
        ApplicationInitData.getInstance(this).updateContactAndGroupInfo();
    }

    /**
     * 用户同意服务协议后才初始化的第三方库
     */
    public void initThreeLibrary() {
        if (!mUMengInit) {
            UMengShare.init(this);
            mUMengInit = true;
        }
    }

    public boolean isUMengInit() {
        return mUMengInit;
    }

    /**
     * 设备标识：使用 ANDROID_ID，取不到时保留默认值
     */
    public void initIMEI() {
        // ANDROID_ID may come back null or empty; both are caught by isEmpty.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            GlobalSetting.getInstance().setIMEI(id);
        }
    }

    /**
     * 图片缓存大小（字节）
     */
    public long getImageCacheSize() {
        return GlideCacheHelper.getInstance().geyCacheFileSize();
    }

    /**
     * 当前位于最上层的Activity，没有时为null
     */
    public static Activity getTopActivity() {
        // Locks the same list the lifecycle callbacks modify, so the walk never sees a half-done
        // add or remove.
        synchronized (mActivities) {
            // Walks from the newest end (last created or resumed) downwards and skips finishing
            // activities; with [A, B] and B finishing, A is returned.
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity activity = mActivities.get(i);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 登录请求的 sig 参数：安装包签名的MD5，取不到时为空串
     */
    public static String getSig() {
        try {
            // GET_SIGNATURES fills info.signatures; only the first signature is hashed.
            PackageInfo info = mInstance.getPackageManager().getPackageInfo(
                    mInstance.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(info.signatures[0].toByteArray());
                StringBuilder sb = new StringBuilder();
                // Each digest byte becomes two lowercase hex digits; masking with 0xff keeps
                // negative bytes positive, so -1 gives "ff" and 10 gives "0a", and the 16-byte MD5
                // digest gives 32 characters.
                for (byte b : digest) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, "getSig", e);
        }
        return "";
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Only NameNotFoundException maps to false; any other exception propagates to the caller.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * GPS或网络定位是否打开
     */
    public static boolean isOPenGps(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No location service means false.
        if (lm == null) {
            return false;
        }
        // Either provider being on is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Static, so the value lasts for the whole process and starts again as true only in a new
     * process.
     */
    public static void setShowUpdateDialog(boolean show) {
        mShowUpdateDialog = show;
    }

    public static boolean isShowUpdateDialog() {
        return mShowUpdateDialog;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (mActivities) {
            // Appended at the end, so the list keeps creation order until a resume moves an entry.
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The resumed activity moves to the top.
        synchronized (mActivities) {
            // remove returns false for an activity that is not in the list, and then nothing is
            // added.
            if (mActivities.remove(activity)) {
                mActivities.add(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (mActivities) {
            // A destroyed activity left in this static list would stay reachable and be kept in
            // memory.
            mActivities.remove(activity);
        }
    }
}
