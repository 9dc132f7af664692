/*
 * Process-wide singleton that holds device and app details for callers to set and read, along with
 * the current server choice. setServerType stores the type in the app preferences under
 * K_SERVER_TYPE and derives the main, MM and short-link domains from it through ServerUtil.
 * getServerDomain, getMMDomian and getShortLinkUrl call it with the stored type, default 3,
 * whenever their domain is still empty, so no explicit setup call is needed first. getImageLevel
 * picks an image level from a stored choice, then the phone model lists, then the network type.
 */
package com.telratra.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.framework.utils.file.DirectoryUtils;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ServerUtil;

import java.util.Locale;

/**
 * @ClassName: GlobalSetting
 * @PackageName: com.telratra.app.common
 * @Description: 用于初始化一些全局的东东
 */

public class GlobalSetting {

    private boolean mSDCardAvailable;

    private String mDevice;

    private int mAppVersionCode;

    private String mAppVersion;

    private String mIMEI;

    private int mSdkVersion;
    //API
    private int mServerType;//服务器类型
    private String mServerDomain;//服务器域名
    private String mMMDomain;
    private String mShortLinkUrl;//短连接服务器域名

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static GlobalSetting mInstance = null;

    public GlobalSetting() {
        mSDCardAvailable = true;
        mDevice = "";
        mAppVersion = "";
        mIMEI = "123456789";
    }

    /**
     * Synchronized, so two threads calling at the same time cannot each create an instance.
     */
    public static synchronized GlobalSetting getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalSetting();
        }
        return mInstance;
    }

    public void setAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersionCode(int mAppVersionCode) {
        this.mAppVersionCode = mAppVersionCode;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public void setSdkVersion(int mSdkVersion) {
        this.mSdkVersion = mSdkVersion;
    }

    public int getSdkVersion() {
        return mSdkVersion;
    }

    public void setIMEI(String mIMEI) {
        this.mIMEI = mIMEI;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getDevice() {
        return mDevice;
    }

    public void setDevice(String mDevice) {
        this.mDevice = mDevice;
    }


    /**
     * 图片加载等级：优先使用设置值，其次按机型，最后按是否连接wifi
     */
    public int getImageLevel() {
        SharedPreferences prefs = SPUtil.instance().App();
        // The literal "image_level" is the same string as PreferenceKey.K_IMAGE_LEVEL. A missing
        // key counts as the auto level 0.
        int level = prefs.getInt("image_level", Constants.IMAGE_AUTO_LEVEL);
        // Any stored non-auto value is returned as it is, without checking that it lies between 1
        // and 3.
        if (level != Constants.IMAGE_AUTO_LEVEL) {
            return level;
        }
        // 高级机型
        String[] high_mobile = YibanApplication.getInstance().getResources().getStringArray(R.array.high_mobile);
        // 中级机型
        String[] normal_mobile = YibanApplication.getInstance().getResources().getStringArray(R.array.normal_mobile);
        // 低级机型
        String[] low_mobile = YibanApplication.getInstance().getResources().getStringArray(R.array.low_mobile);
        // The model and every list entry are lower-cased, and matching is by substring. Example:
        // model "ABC-X9 Pro" with "x9" in the high list gives level 3.
        String model = android.os.Build.MODEL.toLowerCase(Locale.getDefault());

        // The lists are scanned high, then normal, then low. A model that matches entries in two
        // lists therefore gets the higher level.
        for (String hm : high_mobile) {
            if (model.contains(hm.toLowerCase(Locale.getDefault()))) {
                return Constants.IMAGE_HIGH_LEVEL;
            }
        }
        for (String nm : normal_mobile) {
            if (model.contains(nm.toLowerCase(Locale.getDefault()))) {
                return Constants.IMAGE_NORMAL_LEVEL;
            }
        }
        for (String lm : low_mobile) {
            if (model.contains(lm.toLowerCase(Locale.getDefault()))) {
                return Constants.IMAGE_LOW_LEVEL;
            }
        }

        // Reached only when no model entry matched. A connected network reported as WIFI gives the
        // high level. Anything else, including a missing ConnectivityManager, gives normal, so
        // this path never returns the low level.
        boolean isWifi = false;
        ConnectivityManager cm = (ConnectivityManager) YibanApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            isWifi = false;
        } else {
            NetworkInfo[] nws = cm.getAllNetworkInfo();
            if (nws != null) {
                for (int i = 0, n = nws.length; i < n; i++) {
                    // 判断是否为wifi网络
                    if ((nws[i].getTypeName().equalsIgnoreCase("WIFI") || nws[i].getTypeName().equalsIgnoreCase("wifi")) && nws[i].isConnected()) {
                        isWifi = true;
                        break;
                    }
                }
            }
        }
        if (isWifi) {
            level = Constants.IMAGE_HIGH_LEVEL;
        } else {
            level = Constants.IMAGE_NORMAL_LEVEL;
        }
        return level;
    }

    /**
     * 外部存储是否可用
     */
    public boolean isSDCardAvailable() {
        // Re-read on every call, so the field holds the result of the latest check.
        mSDCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return mSDCardAvailable;
    }

    /**
     * 下载文件的目录，以分隔符结尾
     */
    public String getLocalFilePath() {
        // Built from the external storage root and DirectoryUtils.APP_FILE_PATH with "download"
        // appended. The folder is not created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + DirectoryUtils.APP_FILE_PATH
                + "download" + java.io.File.separator;
    }

    /**
     * 数据库备份的目录，以分隔符结尾
     */
    public String getDatebaseFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + DirectoryUtils.APP_FILE_PATH
                + DirectoryUtils.ROOT_FOLD_DB + java.io.File.separator;
    }

    /**
     * 旧接口（do=接口名）的入口路径
     */
    public String getServerMethod() {
        return APIConstant.SERCIVE_PATH;
    }

    /**
     * 渠道名，与友盟初始化所用的渠道相同
     */
    public String getMarketChannel() {
        return "pro";
    }

    /**
     * 校园WiFi认证地址（主服务器上）
     */
    public String getWifiDomain() {
        // The scheme comes from ServerUtil and the host from getServerDomain, which may first load
        // the stored server type.
        return ServerUtil.scheme("https") + "://" + getServerDomain() + "/wifi/auth";
    }

    public int getServerType() {
        return mServerType;
    }

    public void setServerType(int serverType) {
        // The type is written to preferences before the fields change, so the lazy getters read
        // back the same value in a later process.
        SPUtil.putInt(SPUtil.instance().App(), PreferenceKey.K_SERVER_TYPE, serverType);
        mServerType = serverType;
        // All three domains are recomputed together here, the only place they are set, so they
        // always belong to the same server type.
        mServerDomain = ServerUtil.getServerDomain(mServerType);
        mMMDomain = ServerUtil.getMMDomian(mServerType);
        mShortLinkUrl = ServerUtil.getShotLinkUrl(mServerType);
    }

    public String getServerDomain() {
        // Lazy setup: an empty domain triggers setServerType with the stored type, or with 3 when
        // none is stored. If ServerUtil returns an empty domain, this repeats on every call.
        if (TextUtils.isEmpty(mServerDomain)) {
            setServerType(SPUtil.instance().App().getInt(PreferenceKey.K_SERVER_TYPE, 3));
        }
        return mServerDomain;
    }

    public String getMMDomian() {
        // Same lazy rule as getServerDomain, applied to the domain that APIActions.createAimUrl
        // uses.
        if (TextUtils.isEmpty(mMMDomain)) {
            setServerType(SPUtil.instance().App().getInt(PreferenceKey.K_SERVER_TYPE, 3));
        }
        return mMMDomain;
    }

    public String getShortLinkUrl(String contentUrl) {
        // Null or empty input returns an empty string, not a link.
        if (TextUtils.isEmpty(contentUrl)) {
            return "";
        }

        if (TextUtils.isEmpty(mShortLinkUrl)) {
            setServerType(SPUtil.instance().App().getInt(PreferenceKey.K_SERVER_TYPE, 3));
        }
        // NO_WRAP pads and writes a single line with no newline. Example: "abc" gives "YWJj", so
        // the result is mShortLinkUrl + "t/YWJj".
        String realUrl = new String(Base64.encode(contentUrl.getBytes(), Base64.NO_WRAP));
        // The standard Base64 alphabet can produce '+', '/' and '=', and these go into the path
        // unchanged. getBytes uses the platform default charset.
        return mShortLinkUrl + "t/" + realUrl;
    }

}
