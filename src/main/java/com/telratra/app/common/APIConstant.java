package com.telratra.app.common;

/**
 * @ClassName: APIConstant
 * @PackageName: com.telratra.app.common
 * @Description: API接口虚拟路径
 */

public class APIConstant {
    public static final String TAG = APIConstant.class.getSimpleName();

    /**
     * APIActions passes the path constants below unchanged, without this prefix.
     */
    public static final String SERCIVE_PATH = "/api/";

    public static final String URL_API_AIM_DEV_LIST = "/news/index/index";//发现列表
    public static final String URL_API_AIM_DEV_LIST2 = "/news/index/index2";//发现列表2
    public static final String URL_API_AIM_DEV_LIST3 = "/news/index/index3";//发现列表
    public static final String URL_API_AIM_DEV_HISTORY_LIST = "/news/index/history";//发现列表历史动态接口
    /**
     * Each path starts with "/" because it becomes the URI path right after the domain.
     */
    public static final String URL_API_AIM_MESSAGE_NUM = "/message/inbox/unreadCount";//请求未读消息数量
    public static final String URL_API_AIM_MESSAGE_SET_SILENCE = "/message/inbox/setSilence";//【注】设置静默
    /**
     * Sent with no parameters besides loginToken.
     */
    public static final String URL_API_AIM_MESSAGE_ISNEW = "/message/inbox/isNew";//检测是否有新消息
    public static final String URL_API_AIM_MESSAGE_DELETE = "/message/inbox/del";// 删除消息
    public static final String URL_API_AIM_MESSAGE_CLEARALL = "/message/inbox/clearAll";// 清空消息
    public static final String URL_API_AIM_MESSAGE_LIST = "/message/inbox/list";// 获取收件箱列表
    public static final String URL_API_AIM_PRAISE = "/news/like/click";
    public static final String URL_API_AIM_UPLOAD = "/article/index/add";//上传
    public static final String URL_API_AIM_SELF_DEV_LIST = "/article/index/index";//自己发现的内容列表
    public static final String URL_API_AIM_SELF_DELETE = "/article/index/del";//删除自己发现列表的报料
    public static final String URL_API_AIM_LOG_ADD = "/system/log/add";//上传日志
    /**
     * Used by APIActions.ApiApp_AIM_Share with id and an optional recommend_type.
     */
    public static final String URL_API_AIM_SHARE_RECORD = "/news/share/record";//分享

    //------------------------------2_零议点报料专用接口-----------------------------
    public static final String URL_API_AIM2_NEWS_LIST = "/news/list/news";//报料数据流接口
    /**
     * This second group has its own endpoints. URL_API_AIM2_MESSAGE_LIST and
     * URL_API_AIM_MESSAGE_LIST are different inbox paths.
     */
    public static final String URL_API_AIM2_TOPIC_LIST = "/topic/index/index";//话题列表接口
    public static final String URL_API_AIM2_TOPIC_INFO = "/topic/index/show";//话显示话题接口
    public static final String URL_API_AIM2_UNINTERESTED_INFO = "/news/bore/add";//不感兴趣接口
    /**
     * Unlike the other paths, this one has only two segments.
     */
    public static final String URL_API_AIM2_USER_INFO = "/user/info2";//获取用户信息(包含能否发布话题字段)
    public static final String URL_API_AIM2_MESSAGE_LIST = "/message/inbox/index";// 获取收件箱列表

    //扫码专用
    public static final String URL_API_QRCODE_STR = "ybcode=";

    //创建二维码专用
    public static final String URL_API_CREATE_QRCODE_STR = "/api/v4/qrcode?ybcode=";
}
