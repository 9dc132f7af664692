/*
 * Keys for values saved in the app preferences, grouped by feature. The string value, not the Java
 * name, is what is stored on the device, so changing a value makes data saved under the old one
 * unreachable. In several places a name and its value differ, so use them exactly as written.
 * GlobalSetting reads and writes K_SERVER_TYPE, and getImageLevel reads the same string as
 * K_IMAGE_LEVEL.
 */
package com.telratra.app.common;

/**
 * @ClassName: PreferenceKey
 * @PackageName: com.telratra.app.common
 * @Description: 存放在默认的preference中使用的key
 */

public class PreferenceKey {

    public static final String K_FIRST_LOGIN = "first_login";

    public static final String K_APP_GUIDE = "app_guide";

    public static final String K_APP_CONFIG = "k_app_config";

    /**
     * Stored under the exact string shown, which differs from the constant's name. Search by the
     * value when tracing saved data.
     */
    public static final String K_LOGIN_SHOW_ORGANIZARION_PROVINCE_PAGE = "k_login_show_organization_province_page";

    //首页广告相关
    public static final String K_SPLASH_ADVERTISEMENT_TITLE = "k_splash_advertisement_title";
    /**
     * Splash advertisement fields, with the title key on the line above. The start, end and
     * refresh-day values each have their own key.
     */
    public static final String K_SPLASH_ADVERTISEMENT_URL = "k_splash_advertisement_url";
    public static final String K_SPLASH_ADVERTISEMENT_ID = "k_splash_advertisement_id";
    public static final String K_SPLASH_ADVERTISEMENT_IMG_URL = "k_splash_advertisement_img_url";
    public static final String K_SPLASH_ADVERTISEMENT_DATE_START = "k_splash_advertisement_date_start";
    public static final String K_SPLASH_ADVERTISEMENT_DATE_END = "k_splash_advertisement_date_end";
    public static final String K_SPLASH_ADVERTISEMENT_REFRESH_DAY = "k_splash_advertisement_refresh_day";
    public static final String K_SPLASH_ADVERTISEMENT_BACKGROUND_TIME = "k_splash_advertisement_background_time";//进入后台时的时间戳
    public static final String K_SPLASH_ADVERTISEMENT_DURATION = "k_splash_advertisement_duration";//完全显示的时间

    /**
     * Force-update fields: version code, version name, flag, content and download link are each
     * stored under a separate key.
     */
    public static final String K_FORCE_UPDATE_VERSION_CODE = "force_update_version_code";
    public static final String K_FORCE_UPDATE_VERSION = "force_update_version";
    public static final String K_IS_FORCE_UPDATE = "is_force_update";
    /**
     * The stored string is spelled exactly as shown. Reading with any other spelling finds
     * nothing.
     */
    public static final String K_FORCE_UPDATE_VERSION_CONTENT = "force_update_verison_content";
    public static final String K_FORCE_UPDATE_DOWNLOAD_URL = "force_update_download_url";

    // 用来记录apk最后的版本
    public static final String LAST_VERSION_NAME = "current_version_code";

    /**
     * Login details are stored under these plain strings, without the k_ prefix used by most other
     * keys.
     */
    public static final String K_LOGIN_USER = "login_user";
    public static final String K_LOGIN_ACCOUNT = "login_account";
    public static final String K_LOGIN_PASSWORD = "login_password";
    public static final String K_USER_CAMPUS = "k_user_campus";
    public static final String K_FIRST_INTO_QRCODE = "k_first_into_qrcode";
    public static final String K_FIRST_INTO_REGISTER_VALIDATE_CODE = "k_first_into_register_validate_code";

    public static final String K_USER_PHONE = "user_phone";

    public static final String K_REG_CACHE_ACCOUNT = "k_reg_cache_account";
    public static final String K_REG_CACHE_PASSWORD = "k_reg_cache_password";

    public static final String K_LAST_CHECK_VERSION_TIME = "last_check_version_time";
    public static final String K_LAST_CHECK_VERSION_STATUS = "last_check_version_status";
    public static final String K_LAST_CHECK_VERSION_NO_REMIND = "last_check_version_no_remind";
    /**
     * This key differs from the last-version key on the line above, whose stored string is
     * "current_version_code".
     */
    public static final String K_APP_VERSION_CODE = "app_version_code";

    public static final String APP_UUID = "app_uuid";
    public static final String APP_OAID = "app_oaid";

    //thinapp的网页缓存是否eable
    public static final String K_WEB_CACHE_ENABLE = "k_web_cache_enable";

    /**
     * access_token, and sig further down, are stored under those bare strings.
     */
    public static final String K_ACCESS_TOKEN = "access_token";

    /**
     * Read by GlobalSetting's domain getters with default 3, and written by setServerType before
     * the domains are recomputed.
     */
    public static final String K_SERVER_TYPE = "server_type";

    /**
     * The same string that GlobalSetting.getImageLevel reads directly. A stored 0 there means
     * automatic.
     */
    public static final String K_IMAGE_LEVEL = "image_level";

    public static final String K_SIG = "sig";

    //消息的拉取相关
    public static final String K_AIM_NEW_MSG = "k_aim_new_msg";

    public static final String K_APPLICATION_DOWNLOAD_ID = "application_download_id";

    public static final String K_APPLICATION_DOWNLOAD_PATH = "application_download_path";

    public static final String K_USER_MENU = "user_menu";

    public static final String K_THIRD_PARTY_APPLICATION_PARAMETERS = "k_third_party_application_parameters";

    //首次启动
    public static final String K_CHECKIN_FIRST_TIME = "k_checkin_first_time";

    public static final String CUSTOM_HOT_APPS = "custom_hot_apps";

    public static final String USER_PROTOCOL = "user_protocol";

    /**
     * Stored in upper case as "USERID". Preference keys are case-sensitive, so "userid" would be a
     * different entry.
     */
    public static final String USERID = "USERID";

    // 是否支持Scheme调用
    public static final String APP_SUPPORT_SCHEME = "app_support_scheme";

    // 保存秒秒插段列表数据
    public static final String SAVE_MIAO_MIAO_LIST_DATA = "save_miao_miao_list_data";

    //申请权限
    public static final String PERMISSION_DENY_FOREVER = "permission_deny_forever";

    //朋友和自己的头像的签名
    public static final String FRIEND_AVATAR_SIGNATURE = "friend_avatar_signature";
    public static final String SELF_AVATAR_SIGNATURE = "self_avatar_signature";
    //存入用户的头像链接
    public static final String SELF_AVATAR_URL = "self_avatar_url";

    //组织位置刷新的时间
    public static final String PERSONAL_UPDATE_TIME_MIN_FROM_PUBLIC = "personal_update_time_min_from_public";
    public static final String PERSONAL_UPDATE_TIME_MIN_FROM_GROUP = "personal_update_time_min_from_group";


    //update相关
    public static final String CHECK_UPDATE_DATE = "check_update_date";
    public static final String CHECK_UPDATE_CLICK_USE_COUNT = "check_update_click_use_count";

    public static final String K_RECOMMEND_STORE ="k_recommend_store";

    //contacts search history
    public static final String CONTACTS_SEARCH_HISTORY ="contacts_search_history";

    public static final String SAVE_APP_ID ="save_app_id";

    //block list
    public static final String BLOCK_LIST ="block_list";

    public static final String SAVE_PRIVACY_POLICY = "save_privacy_policy";
}
