/*
 * Shared int codes, intent action strings, file-name helpers and fixed app values. Codes within
 * each numbered group are consecutive, starting at 0 or 1. GlobalSetting.getImageLevel returns the
 * image level values. Changing an action string breaks matching between the senders and receivers
 * that use it.
 */
package com.telratra.app.common;

/**
 * 存放在 preference 中的key放置到PreferenceKey里面
 */
public class Constants {
    /**
     * Avatar size codes run 0 to 3 over these four lines, with B as 0 and T as 3.
     */
    public static final int AVATAR_SIZE_B = 0;// 大头像
    public static final int AVATAR_SIZE_M = 1;// 中头像
    public static final int AVATAR_SIZE_S = 2;// 中小头像
    public static final int AVATAR_SIZE_T = 3;// 小头像

    /**
     * Message type codes are consecutive ints from 0, text, to 5, location.
     */
    public static final int MESSAGE_TYPE_TEXT = 0;// 文本
    public static final int MESSAGE_TYPE_EMO = 1;// emo
    public static final int MESSAGE_TYPE_PICTURE = 2;// 图片
    public static final int MESSAGE_TYPE_AUDIO = 3;// 语音
    public static final int MESSAGE_TYPE_VIDEO = 4;//视频
    public static final int MESSAGE_TYPE_LOCATION = 5;// 地点

    /**
     * 0x5555 is 21845 in decimal.
     */
    public static final int PUBBLACK_REQUESTCODE = 0x5555;//公众号详情页跳转登录页requestcode

    public static final String SPECIAL_APP = "special_app";//特殊应用处理

    //图片加载等级
    public static final int IMAGE_AUTO_LEVEL = 0;
    /**
     * Image levels returned by GlobalSetting.getImageLevel. The auto level 0 just above means no
     * stored choice, and 1 to 3 run from low to high.
     */
    public static final int IMAGE_LOW_LEVEL = 1;
    public static final int IMAGE_NORMAL_LEVEL = 2;
    public static final int IMAGE_HIGH_LEVEL = 3;

    public static final String VIEW_MODEL_FROM_NOTIFICATION = "view_model_from_notification";//告诉子视图是从清除通知动作跳转进入
    public static final String VIEW_MODEL_FROM_MESSAGE = "view_model_from_message";//告诉子视图是从信息版块跳转进入
    public static final String VIEW_MODEL_FROM_ADD_CONTACT = "view_model_from_add_contact";//告诉子视图是从加好友界面跳转进入
    public static final String VIEW_MODEL_FROM_SIGN = "view_model_from_sign";//告诉子视图是从扫一扫跳转进入
    public static final String VIEW_MODEL_FROM_DELETE_MIAO = "view_model_from_delete_miao";//告诉子视图是从删除秒秒插段时使用的fragment

    //AIM 新版本本地广播因子
    public static final String INTENT_ACTION_LOCAL_SEND_YIBAN = "com.telratra.intent.action.send_yiban";
    /**
     * Local broadcast actions. The send action above has no number but follows the same prefix.
     * Receivers match on the exact string.
     */
    public static final String INTENT_ACTION_LOCAL_ME_SET_HEAD_ICON = "com.telratra.intent.action.me_set_head_icon";
    public static final String INTENT_ACTION_LOCAL_ME_CHANGE_DESC = "com.telratra.intent.action.me_change_desc";
    public static final String INTENT_ACTION_LOCAL_ME_EDIT_NICKNAME = "com.telratra.intent.action.me_edit_nickname";
    public static final String INTENT_ACTION_LOCAL_UPLOAD_AVATAR = "com.telratra.intent.action.upload_avatar";
    public static final String INTENT_ACTION_LOCAL_HOME_CHANGE_PHOTO = "com.telratra.intent.action.home_change_photo";
    public static final String INTENT_ACTION_LOCAL_HOME_CHANGE_DESC = "com.telratra.intent.action.home_change_desc";

    //消息广播因子
    public static final String INTENT_ACTION_CLEAR_FEED_NOTIFICATION = "com.telratra.intent.clear_feed_notification";
    public static final String INTENT_ACTION_CLEAR_NOTICE_NOTIFICATION = "com.telratra.intent.clear_notice_notification";
    public static final String INTENT_ACTION_CLEAR_CMT_NOTIFICATION = "com.telratra.intent.clear_cmt_notification";
    public static final String INTENT_ACTION_CLEAR_URL_NOTIFICATION = "com.telratra.intent.clear_url_notification";
    public static final String INTENT_ACTION_CLEAR_MSG_NOTIFICATION = "com.telratra.intent.clear_msg_notification";
    public static final String INTENT_ACTION_CLEAR_NOTIFICATION = "com.telratra.intent.clear_notification";

    //认证加密秘钥
    public static final String AUTH_CRYPT_KEY = "AUTH_CRYPT_KEY_PLACEHOLDER";

    //文件名称相关
    public static final String DOWNLOAD_TASK_ID = "com.telratra.Download.task.id";
    public static final String DOWNLOAD_FILENAME_PATH = "com.telratra.Download.FileName.path";
    /**
     * The leading .* is greedy, so group 1 starts at the last occurrence of the literal prefix
     * and, with the greedy (.*) inside it, runs to the last ".apk" after that prefix. Group 2 is
     * the text in between, and the trailing .* lets the name sit inside a full URL.
     */
    public static final String MATCH_DOWNLOAD_REGEX = ".*(Yiban_android(.*)\\.apk).*";

    public static final int APP_TYPE = 1;
    public static final int CLIENT_TYPE = 2;
    //渠道设置
    public static final String MARKET_CHANNEL = "yiban_mobile";
    public static final String APP_NAME = "Yiban";

    //thinapp应用组的类型
    public static final int PERSONAL_THINAPP_TYPE = 1;
    /**
     * Thin-app group types continue from personal at 1: group is 2 and my group is 3.
     */
    public static final int GROUP_THINAPP_TYPE = 2;
    public static final int MY_GROUP_THINAPP_TYPE = 3;
}
