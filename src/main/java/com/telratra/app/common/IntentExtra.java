/*
 * Holds one shared set of string constants, split into action names (the INTENT_ACTION_ group near
 * the top) and extra keys (everything after), so that the code that sends a value and the code
 * that reads it agree on exactly the same text. The class keeps no state and has no methods;
 * callers read the fields statically. Because a lookup matches on the whole string, two
 * differently named constants with equal values are interchangeable, and constants with
 * near-identical values are still separate keys. Values do not always follow their field names in
 * spelling, prefix or word order, so the literal value, not the name, decides which key is meant.
 */
package com.telratra.app.common;

/**
 * Every member is a public static final String set from a literal or from another such constant,
 * so each is a compile-time constant that javac copies into every class that uses it; after
 * changing a value here, those classes must be recompiled or they keep the old text.
 */
public class IntentExtra {
    /**
     * INTENT 传递名称
     */

    //--------Action
    //退出系统
    public static final String INTENT_ACTION_EXIT_SYSTEM = "intent_action_exit_system";
    /**
     * The action name differs from the extra key "intent_extra_quit_group" further down only in
     * its middle word, so the action and the extra for the same feature are separate strings and
     * cannot be confused in a lookup.
     */
    public static final String INTENT_ACTION_QUIT_GROUP = "intent_action_quit_group";
    //退出
    public static final String INTENT_ACTION_EXIT_ACTIVITY = "intent_action_exit_activity";
    //Socket 消息推送状态
    public static final String INTENT_ACTION_SOCKET_STATUS = "intent_action_socket_status";
    //进入APP 后台
    public static final String INTENT_ACTION_APP_BACKGROUND = "intent_action_app_background";
    //进入APP 前台
    public static final String INTENT_ACTION_APP_FOREGROUND = "intent_action_app_foreground";
    //发送推送消息
    public static final String INTENT_ACTION_GET_MESSAGE = "intent_action_get_message";
    //发送移班普消息
    public static final String INTENT_ACTION_YIBAN_MESSAGE_DATA = "intent_action_yiban_message_data";
    //发送系统请求
    public static final String INTENT_ACTION_GET_SYSTEM_REQUEST = "intent_action_get_system_request";
    //发送team消息
    public static final String INTENT_ACTION_GET_GROUP = "intent_action_get_group";
    //广播通知完成信息初始化
    public static final String INTENT_ACTION_FINISH_INIT_DATA = "intent_action_finish_init_data";

    /**
     * These three values lack the "intent_" prefix that most keys here carry. A reader that
     * retypes a prefixed form such as "intent_extra_id" gets nothing back, so both sides should
     * reference the constant.
     */
    public static final String INTENT_EXTRA_ID = "extra_id";
    public static final String INTENT_EXTRA_NAME = "extra_name";
    public static final String INTENT_EXTRA_URL = "extra_url";
    /**
     * Distinct from COMMON_INTENT_EXTRA_FROM_PAGE, INTENT_EXTRA_VERIFY_CODE_FROM and
     * INTENT_EXTRA_SET_PASSWORD_FROM, so a source tag written under one of these names is not
     * visible under the others.
     */
    public static final String INTENT_EXTRA_FROM = "intent_extra_from";
    //注册用户
    public static final String INTENT_EXTRA_USER = "intent_extra_user";
    /**
     * Separate from INTENT_EXTRA_REGISTER_ACCOUNT, whose value adds "register_", so a plain
     * account and a registration account can sit side by side without overwriting each other.
     */
    public static final String INTENT_EXTRA_ACCOUNT = "intent_extra_account";
    //群组对象
    public static final String INTENT_EXTRA_GROUP_OBJ = "intent_extra_group_obj";

    //相关service 参数
    public static final String INTENT_EXTRA_TALK_GROUP_OBJ = "intent_extra_talk_group_obj";
    /**
     * The talk-group value ("intent_extra_talk_group_obj") differs from INTENT_EXTRA_GROUP_OBJ, so
     * a group object and a talk-group object can be passed together under their own keys.
     */
    public static final String INTENT_EXTRA_MEMBER_OBJ = "intent_extra_member_obj";

    //圈子用户ID
    public static final String INTENT_EXTRA_USER_ID = "intent_extra_user_id";
    //失败原因
    public static final String INTENT_EXTRA_PASS = "intent_extra_pass";
    //群组通知对象
    public static final String INTENT_EXTRA_NOTICE_OBJ = "intent_extra_notice_obj";
    //轻应用对象
    public static final String INTENT_EXTRA_LIGHTAPP_OBJ = "intent_extra_lightapp_obj";
    //单应用对象
    public static final String INTENT_EXTRA_THIN_APP_OBJ = "intent_extra_thin_app_obj";
    //单应用
    public static final String INTENT_EXTRA_LIGHTAPP_OBJECT = "intent_extra_lightapp_object";
    /**
     * LIGHTAPP_ID, LIGHTAPP_OBJECT, LIGHTAPP_OBJ and THIN_APP_OBJ have four different values, so
     * an id and a full object may both be supplied, and a reader must ask for the one the sender
     * actually wrote.
     */
    public static final String INTENT_EXTRA_LIGHTAPP_ID = "intent_extra_lightapp_id";
    //单应用索引
    public static final String INTENT_EXTRA_LIGHTAPP_INDEX = "intent_extra_lightapp_index";
    //转发接收，发送用户列表
    public static final String INTENT_EXTRA_RESPOST_OBJECT = "intent_extra_repost_object";
    /**
     * Both RESPOST names keep that spelling, but their values read "repost"; the value is what
     * gets matched, as in "intent_extra_repost_contact".
     */
    public static final String INTENT_EXTRA_RESPOST_CONTACT = "intent_extra_repost_contact";
    //用户分享自己的二维码
    public static final String INTENT_EXTRA_QROBJECT = "intent_extra_qrobject";
    /**
     * QROBJECT and QRCODE are separate keys, so a code value and an object carrying it do not
     * replace one another.
     */
    public static final String INTENT_EXTRA_QRCODE = "intent_extra_qrcode";
    //社团通知
    public static final String INTENT_EXTRA_USER_KIND = "intent_extra_user_kind";
    //是否是用户退群操作
    public static final String INTENT_EXTRA_QUIT_GROUP = "intent_extra_quit_group";
    //轻应用分类对象
    public static final String INTENT_EXTRA_LIGHTAPP_CATEGORY_NAME = "intent_extra_lightapp_category_name";
    /**
     * Paired with the category name key above; the values differ only in the trailing "_id" versus
     * "_name", so both halves of a category travel under their own keys.
     */
    public static final String INTENT_EXTRA_LIGHTAPP_CATEGORY_ID = "intent_extra_lightapp_category_id";
    /**
     * A flag key, separate from INTENT_EXTRA_BIND_COLLEGEVERIFY, so a verified state read here is
     * not the same entry as the bind-time one.
     */
    public static final String INTENT_EXTRA_IS_COLLEGE_VERIFIED = "intent_extra_is_college_verified";
    public static final String INTENT_EXTRA_REDPACKET_OBJ = "intent_extra_redpacket_obj";
    // 忘记密码时的手机号
    public static final String INTENT_EXTRA_FORGOT_PASSWORD_PHONE = "intent_extra_forgot_password_phone";
    // verify_code来源标识
    public static final String INTENT_EXTRA_VERIFY_CODE_FROM = "verify_code_from";

    //共同的
    public static final String COMMON_INTENT_EXTRA_BASE_OBJECT = "common_intent_extra_base_object";
    /**
     * The three base-object keys share a stem, but a lookup compares the whole string, so
     * "common_intent_extra_base_object" does not also match the "_alllevel" or "_level" variants.
     */
    public static final String COMMON_INTENT_EXTRA_BASE_OBJECT_ALLLEVEL = "common_intent_extra_base_object_alllevel";
    public static final String COMMON_INTENT_EXTRA_BASE_OBJECT_LEVEL = "common_intent_extra_base_object_level";
    public static final String COMMON_INTENT_EXTRA_FROM_PAGE = "common_intent_extra_from_page";
    /**
     * These two COMMON_ values are exactly the same text as INTENT_EXTRA_GROUP_NAME and
     * INTENT_EXTRA_GROUP_ID further down, so a value stored under either name is read back under
     * the other; editing only one of a pair would split them into two keys.
     */
    public static final String COMMON_INTENT_EXTRA_GROUP_NAME = "intent_extra_group_name";
    public static final String COMMON_INTENT_EXTRA_GROUP_ID = "intent_extra_group_id";
    /**
     * Unlike its neighbours, this value has no "intent_extra_" prefix, so it must be referenced
     * through the constant rather than rebuilt from the usual pattern.
     */
    public static final String TEMP_IMAGE_MEMORY_URI = "temp_image_memory_uri";
    /**
     * The college trio parallels the school trio below ("intent_extra_school", "_name", "_id");
     * college and school values never share text, so the two sets stay independent.
     */
    public static final String INTENT_EXTRA_COLLEGE = "intent_extra_college";
    public static final String INTENT_EXTRA_COLLEGE_NAME = "intent_extra_college_name";
    public static final String INTENT_EXTRA_COLLEGE_ID = "intent_extra_college_id";
    /**
     * Exchange, selected and update group lists use three distinct values, so one screen can
     * receive several lists at once without any replacing another.
     */
    public static final String INTENT_EXTRA_EXCHANGE_GROUPLIST = "intent_extra_exchange_grouplist";
    public static final String INTENT_EXTRA_SELECTED_GROUPLIST = "intent_extra_selected_grouplist";
    public static final String INTENT_EXTRA_UPDATE_GROUPLIST = "intent_extra_update_grouplist";
    public static final String INTENT_EXTRA_TEACHERS_LIST = "intent_extra_teachers_list";
    public static final String INTENT_EXTRA_REPORT_URL = "intent_extra_report_url";
    public static final String INTENT_EXTRA_THIN_APP_LIST = "intent_extra_thin_app_list";
    public static final String INTENT_EXTRA_THINAPP_TYPE = "intent_extra_thinapp_type";
    /**
     * Keeps the full phrase "default_group_member_id"; it is not the same entry as
     * INTENT_EXTRA_MEMBER_OBJ or INTENT_EXTRA_USER_ID.
     */
    public static final String INTENT_EXTRA_DEFAULT_GROUP_MEMBER_ID = "intent_extra_default_group_member_id";
    public static final String INTENT_EXTRA_MOREUSER_SEARCH = "intent_extra_moreuser_search";
    public static final String INTENT_EXTRA_SEARCH_USERNAME = "intent_extra_search_username";
    public static final String INTENT_EXTRA_SEARCH_RESULTS = "intent_extra_search_results";
    public static final String INTENT_EXTRA_THINAPP_ADDED_LIST = "intent_extra_thinapp_added_list";
    public static final String INTENT_EXTRA_THINAPP_SEARCH_LIST = "intent_extra_thinapp_search_list";
    /**
     * The name ends in LIST_TYPE but the value ends in "search_type_list"; it differs from
     * INTENT_EXTRA_THINAPP_SEARCH_LIST only by the inserted "_type", so the two keys are separate.
     */
    public static final String INTENT_EXTRA_THINAPP_SEARCH_LIST_TYPE = "intent_extra_thinapp_search_type_list";
    public static final String INTENT_EXTRA_MOREGROUP_KIND = "intent_extra_moregroup_kind";
    public static final String INTENT_EXTRA_MOREGROUP_SEARCHKEYWORD = "intent_extra_moregroup_searchkeyword";
    public static final String INTENT_EXTRA_GROUP_LIST = "intent_extra_group_list";
    public static final String INTENT_EXTRA_PHOTO_OR_VIDEO = "intent_extra_photo_or_video";
    /**
     * The two "sina" keys differ only in "_reg" versus "_code" and are read independently.
     */
    public static final String INTENT_EXTRA_SINA_REG = "intent_extra_sina_reg";
    public static final String INTENT_EXTRA_SINA_CODE = "intent_extra_sina_code";
    public static final String INTENT_EXTRA_ALL_RECOMMEND = "intent_extra_all_recommend";
    public static final String INTENT_EXTRA_COLLEGE_LIST = "intent_extra_college_list";
    public static final String INTENT_EXTRA_SCHOOL = "intent_extra_school";
    public static final String INTENT_EXTRA_SCHOOL_NAME = "intent_extra_school_name";
    public static final String INTENT_EXTRA_SCHOOL_ID = "intent_extra_school_id";
    /**
     * INTENT_EXTRA_PHOTO is a plain single key, separate from INTENT_EXTRA_PHOTO_OR_VIDEO and from
     * the ALBUM_ keys further down.
     */
    public static final String INTENT_EXTRA_PHOTO = "intent_extra_photo";
    public static final String INTENT_EXTRA_SCHOOL_LIST = "intent_extra_school_list";
    public static final String INTENT_EXTRA_REGGUIDE_DATA = "intent_extra_regguide_data";
    public static final String INTENT_EXTRA_RECOMMEND_SEARCH_TYPE = "intent_extra_recommend_search_type";
    public static final String INTENT_EXTRA_YIBANVERSION = "intent_extra_yibanversion";

    /**
     * Registration keys; only the verify-code value on the next line drops the "intent_extra_"
     * prefix, reading "register_verify_code".
     */
    public static final String INTENT_EXTRA_REGISTER_PHONE = "intent_extra_register_phone";
    public static final String INTENT_EXTRA_REGISTER_VERIFY_CODE = "register_verify_code";
    public static final String INTENT_EXTRA_REGISTER_PASSWORD = "intent_extra_register_password";
    public static final String INTENT_EXTRA_REGISTER_NICK = "intent_extra_register_nick";
    public static final String INTENT_EXTRA_REGISTER_ACCOUNT = "intent_extra_register_account";
    public static final String INTENT_EXTRA_REGISTER_ACTHCODE = "intent_extra_register_acthcode";
    /**
     * Separate from INTENT_EXTRA_COLLEGE and from INTENT_EXTRA_CURRENT_COLLEGE_ID below, so the
     * current college and its id are two entries.
     */
    public static final String INTENT_EXTRA_CURRENT_COLLEGE = "intent_extra_current_college";
    //当前学校Id
    public static final String INTENT_EXTRA_CURRENT_COLLEGE_ID = "intent_extra_current_college_id";
    // 从共建学校中选择学校圈子入口 设置学校的最大班级数和port
    public static final String INTENT_EXTRA_ACADEMY_COUNT = "intent_extra_academy_count";
    // 是否设置过学校
    public static final String INTENT_EXTRA_IS_SET_SCHOOL = "intent_extra_is_set_school";
    /**
     * Separate from INTENT_EXTRA_IS_SET_SCHOOL just above; setting one flag leaves the other
     * unset.
     */
    public static final String INTENT_EXTRA_IS_SET_COLLEGE = "intent_extra_is_set_college";
    // 设置是否从共建学校圈子界面中的入口点击过来
    public static final String INTENT_EXTEA_SET_SCHOOL_FROM = "intent_extra_set_school_from";
    //班级/院系圈子第一次创建属于的组织类型
    public static final String INTENT_EXTEA_ISORGANIZATION_TYPE = "intent_extra_isorganization_type";
    /**
     * The IS_NAME_CARD flag and the NAME_CARD payload are distinct keys, so a reader can test the
     * flag without touching the card value.
     */
    public static final String INTENT_EXTRA_IS_NAME_CARD = "intent_extra_is_name_card";
    public static final String INTENT_EXTRA_NAME_CARD = "intent_extra_name_card";
    // 扫码建群
    public static final String INTENT_EXTRA_QUICKREG_TOKEN = "intent_extra_quickreg_token";
    /**
     * Goes with INTENT_EXTRA_QUICKREG_TOKEN above; the two have different values and are read
     * separately.
     */
    public static final String INTENT_EXTRA_QUICKREG_IMPORTURL = "intent_extra_quickreg_importurl";
    /**
     * The value already ends in "_id" although the name does not, which is why the next line can
     * reuse it.
     */
    public static final String INTENT_EXTRA_CURRENT_CLASS = "intent_extra_current_class_id";
    /**
     * An alias: it takes the same string as INTENT_EXTRA_CURRENT_CLASS, so both names address one
     * entry. Since it is built from a constant, it is still a compile-time constant and gets
     * inlined like the rest.
     */
    public static final String INTENT_EXTRA_CURRENT_CLASS_ID = INTENT_EXTRA_CURRENT_CLASS;
    /**
     * Its value "intent_extra_set_class_id" differs from the current-class value only in "set"
     * versus "current", keeping a class being set apart from the current one.
     */
    public static final String INTENT_EXTRA_SET_CLASS = "intent_extra_set_class_id";
    /**
     * Report keys, used alongside INTENT_EXTRA_REPORT_URL further up; each has its own value.
     */
    public static final String INTENT_EXTRA_IS_REPORT_USER = "intent_extra_is_report_user";
    public static final String INTENT_EXTRA_REPORT_CATEGORY = "intent_extra_report_category";
    public static final String INTENT_EXTRA_REPORT_COMMENT = "intent_extra_report_comment";
    public static final String INTENT_EXTRA_REPORT_USERNAME = "intent_extra_report_username";
    public static final String INTENT_EXTRA_SCHOOL_CARD_URL = "intent_extra_school_card_url";
    /**
     * BIND_PHONE and BIND_OLD_PHONE are separate, so an old and a new number can be passed
     * together.
     */
    public static final String INTENT_EXTRA_BIND_PHONE = "intent_extra_bind_phone";
    public static final String INTENT_EXTRA_BIND_OLD_PHONE = "intent_extra_bind_old_phone";
    public static final String INTENT_EXTRA_BIND_COLLEGEVERIFY = "intent_extra_bind_collegeverify";

    // 绑定手机相关
    public static final String INTENT_EXTRA_SETTING_PHONE_NUMBER = "intent_extra_phone_number";
    // 绑定手机相关
    public static final String INTENT_EXTRA_SETTING_AUTHETINATION = "intent_extra_authetination";
    // 设置登录密码
    public static final String INTENT_EXTRA_SET_PASSWORD_FROM = "set_password_from";
    // SOCKET 状态
    public static final String INTENT_EXTRA_SOCKET_STATUS = "intent_extra_socket_status";
    //分享成功回传partener_id
    public static final String INTENT_EXTRA_SHARE_DYNAMIC = "intent_extra_share_dynamic";
    //-------单聊INTENT------------------------------
    public static final String INTENT_EXTRA_CHAT_MESSAGE = "intent_extra_chat_message";
    /**
     * The message type key is separate from the message itself, so a reader can get the type
     * without unpacking the message.
     */
    public static final String INTENT_EXTRA_MSG_TYPE = "intent_extra_msg_type";
    public static final String INTENT_EXTRA_CHAT_TRANSFER_MESSAGE = "intent_extra_chat_transfer_message";
    /**
     * The value reads "intent_extra_transfer_chat" despite the name ending in BILL_ID, and it
     * differs from INTENT_EXTRA_CHAT_TRANSFER_MESSAGE; the literal is what must match.
     */
    public static final String INTENT_EXTRA_TRANSFER_BILL_ID = "intent_extra_transfer_chat";

    //分享拓展字段
    public static final String INTENT_EXTRA_SHARE_EXTRACTDATA = "intent_extra_share_extractdata";
    /**
     * Separate from INTENT_EXTRA_SHARE_EXTRACTDATA and INTENT_EXTRA_SHARE_DYNAMIC, so a share URL
     * and extra share data are read independently.
     */
    public static final String INTENT_EXTRA_SHARE_URL = "intent_extra_share_url";

    //搜索拓展字段
    public static final String INTENT_EXTRA_KEYWORDS = "intent_extra_keywords";
    //打开应用商城时，商城页面的类型 0 发现    1 推荐
    public static final String INTENT_EXTRA_VIP_LIST_TYPE = "intent_extra_vip_list_type";


    //玩出圈拓展字段
    public static final String INTENT_EXTRA_KEY_TITLE = "intent_extra_key_title";
    /**
     * CONTENT and CONTENT_SIZE are separate keys; the size value is not derived from the content
     * entry but passed on its own.
     */
    public static final String INTENT_EXTRA_KEY_CONTENT = "intent_extra_key_content";
    public static final String INTENT_EXTRA_KEY_CONTENT_SIZE = "intent_extra_key_content_size";

    /**
     * The value ends in "_extractdata", which the field name leaves out.
     */
    public static final String INTENT_EXTRA_TOPIC_WORDS = "intent_extra_topic_words_extractdata";
    public static final String INTENT_EXTRA_TOPIC_ID = "intent_extra_topic_id";

    //班级/院系圈子群名称
    public static final String INTENT_EXTRA_GROUP_NAME = "intent_extra_group_name";
    /**
     * The same text as COMMON_INTENT_EXTRA_GROUP_ID, so either constant reads the same group id.
     */
    public static final String INTENT_EXTRA_GROUP_ID = "intent_extra_group_id";
    public static final String INTENT_EXTRA_GROUP_TYPE = "intent_extra_group_type";
    public static final String INTENT_EXTRA_GROUP_NOTICE = "intent_extra_group_notice";
    /**
     * Separate from INTENT_EXTRA_GROUP_ID, so a created group's id and a current group id do not
     * overwrite each other.
     */
    public static final String INTENT_EXTRA_MY_CREATE_GROUP_ID = "intent_extra_my_create_group_id";
    //企业Id
    public static final String INTENT_EXTRA_ORG_ID = "intent_extra_org_id";
    /**
     * A flag key with a value of its own; it shares no text with the group keys around it.
     */
    public static final String INTENT_EXTRA_IS_HYALINE = "intent_extra_is_hyaline";
    public static final String INTENT_EXTRA_GROUP_BRIEF = "intent_extra_group_brief";
    //社团管理布置权限，选择、编辑创建群组 所有conversation_id
    public static final String INTENT_EXTRA_GROUP_PERMISSION = "intent_extra_group_permission";
    // 选择圈子创建群时选中的圈子群组看的人数
    public static final String INTENT_EXTRA_GROUP_PERMISSION_NUM = "intent_extra_group_permission_num";
    // 选择圈子创建群时选中的圈子群组名称
    public static final String INTENT_EXTRA_GROUP_PERMISSION_VALUES = "intent_extra_group_permission_values";
    /**
     * KEY_BRIEF and INTENT_EXTRA_GROUP_BRIEF are different strings, so a brief stored under one is
     * not found under the other.
     */
    public static final String INTENT_EXTRA_KEY_BRIEF = "intent_extra_key_brief";

    public static final String INTENT_EXTRA_CAN_VIDEO = "intent_extra_can_video";

    //视频演示
    public static final String INTENT_EXTRA_VIDEO_PATH = "intent_extra_video_path";
    /**
     * Duration and delete keys follow INTENT_EXTRA_VIDEO_PATH above; each is looked up separately.
     */
    public static final String INTENT_EXTRA_VIDEO_DURATION = "intent_extra_video_duration";
    public static final String INTENT_EXTRA_VIDEO_DELETE = "intent_extra_video_delete";

    // 新建活动设置群
    public static final String INTENT_EXTRA_GROUP_CATEGORY_VALUES = "intent_extra_group_category_values";
    /**
     * Profile fields share the "intent_extra_key_" stem with KEY_TITLE and KEY_CONTENT but are
     * separate keys.
     */
    public static final String INTENT_EXTRA_KEY_SEX = "intent_extra_key_sex";
    public static final String INTENT_EXTRA_KEY_NICKNAME = "intent_extra_key_nickname";
    public static final String INTENT_EXTRA_KEY_SIGN = "intent_extra_key_sign";
    public static final String INTENT_EXTRA_KEY_CONSTELLATION = "intent_extra_key_constellation";


    // 二维码扫描结果关键字
    public static final String INTENT_EXTRA_OTHER_PARSE_RESULT = "intent_extra_other_parse_result";

    //预览图
    public static final String INTENT_EXTRA_PREVIEW_LIST = "intent_extra_preview_list";

    //----------USER 绘面
    // 他的公告
    public static final String INTENT_EXTRA_USER_HOME_PAGE_ANNOUNCEMENT = "intent_extra_user_home_page_announcement";
    // 选中用户对象id
    public static final String INTENT_EXTRA_USER_HOME_PAGE_USERID = "intent_extra_user_home_page_userid";
    // 用户对象
    public static final String INTENT_EXTRA_USER_HOME_PAGE_MEMBER = "intent_extra_user_home_page_Member";
    // 选中用户对象内容
    public static final String INTENT_EXTRA_USER_HOME_PAGE_SELECTED_CONTENT = "intent_extra_user_home_page_selected_content";
    //获取是否正在聊天中
    public static final String INTENT_EXTRA_ISCHATING = "intent_extra_user_ischating";
    //Cloud 文件地址
    public static final String INTENT_EXTRA_CLOUD_FILE_PATH = "intent_extra_cloud_file_path";
    //群组主页传递对象	user_id	group_name 	group_od	yiban_id	pic_url	owner_id
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_OWNER_OBJECT = "intent_extra_group_home_page_owner_object";
    //群组主页传递对象
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_GROUP_NAME = "intent_extra_group_home_page_group_name";
    /**
     * GROUP_ID and GROUP_OWNER_ID differ only by "_owner", so a lookup must name exactly the one
     * wanted.
     */
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_GROUP_ID = "intent_extra_group_home_page_group_id";
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_GROUP_OWNER_ID = "intent_extra_group_home_page_group_owner_id";
    /**
     * The value reads "frome_qr_code", not the name's FROM; that literal is what must match.
     */
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_GROUP_FROM_QR_CODE = "intent_extra_group_home_page_group_frome_qr_code";

    //群聊天组详情传递对象
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_TALK_GROUP_NAME = "intent_extra_group_home_page_talk_group_name";
    /**
     * Each talk-group key inserts "talk_" into its group-page counterpart above, so the two sets
     * do not overwrite each other; the QR-code flag also reads "frome".
     */
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_TALK_GROUP_ID = "intent_extra_group_home_page_talk_group_id";
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_TALK_GROUP_OWNER_ID = "intent_extra_group_home_page_talk_group_owner_id";
    public static final String INTENT_EXTRA_GROUP_HOME_PAGE_TALK_GROUP_FROM_QR_CODE = "intent_extra_group_home_page_talk_group_frome_qr_code";
    //二维码显示转发值
    public static final String INTENT_EXTRA_ERCODE_FORWARD_OBJ = "intent_extra_ercode_forward_obj";
    //本地图库传值key
    public static final String INTENT_EXTRA_IMAGE_LIST_VALUES_THUMB = "image_list_values_thumb";
    /**
     * These values start with "image_" and have no "intent_extra_" prefix, unlike the field names.
     */
    public static final String INTENT_EXTRA_IMAGE_LIST_VALUES_RAW = "image_list_values_raw";
    public static final String INTENT_EXTRA_IMAGE_LIST_TITLE = "image_list_title";
    public static final String INTENT_EXTRA_IMAGE_LIST_INDEX = "image_list_index";
    public static final String INTENT_EXTRA_IMAGE_ISORIGINAL = "image_isoriginal";
    /**
     * Distinct from INTENT_EXTRA_IMAGE_ISORIGINAL, so the two are read as separate entries.
     */
    public static final String INTENT_EXTRA_IMAGE_LIGHTAPPACTIVITY = "image_lightappactivity";

    /**
     * A key of its own, separate from INTENT_EXTRA_ERCODE_FORWARD_OBJ and the repost keys.
     */
    public static final String INTENT_EXTRA_FORWARD_MORE = "intent_extra_forward_more";

    //----------------Login
    // 从安全中心穿过来的登录参数状态
    public static final String INTENT_EXTRA_GO_MIAO_MIAO = "go_miao_miao";

    //----------------更多群组与创建群
    public static final String INTENT_EXTRA_ISPUBLIC_TYPE = "intent_extra_ispublic_type";
    //----------------跳转到查看图片的URI List
    public static final String INTENT_EXTRA_ALBUM_PHOTO_URI_LIST = "intent_extra_album_photo_uri_list";
    /**
     * The "_original" list is a key separate from the plain URI list, so both lists can be sent
     * together.
     */
    public static final String INTENT_EXTRA_ALBUM_PHOTO_URI_LIST_ORIGINAL = "intent_extra_album_photo_uri_list_original";
    //----------------跳转到查看图片的List
    public static final String INTENT_EXTRA_ALBUM_PHOTO_LIST = "intent_extra_album_photo_list";
    //----------------跳转到查看图片的URI
    public static final String INTENT_EXTRA_ALBUM_PHOTO_URI = "intent_extra_album_photo_uri";
    /**
     * As with the lists, the single "_original" URI is kept apart from the plain URI.
     */
    public static final String INTENT_EXTRA_ALBUM_PHOTO_URI_ORIGINAL = "intent_extra_album_photo_uri_original";
    //----------------跳转到查看图片的INDEX
    public static final String INTENT_EXTRA_ALBUM_PHOTO_INDEX = "intent_extra_album_photo_index";
    //----------------跳转到查看图片的Count
    public static final String INTENT_EXTRA_ALBUM_PHOTO_COUNT = "intent_extra_album_photo_count";
    //----------------跳转到查看图片的Type
    public static final String INTENT_EXTRA_ALBUM_PHOTO_ACTIVITY_TYPE = "intent_extra_album_photo_activity_type";
    //----------------从个人资料页跳到选择图片，并跳转到选择图片裁剪界面
    public static final String INTENT_EXTRA_ALBUM_PICURI = "intent_extra_album_picuri";
    //----------------图片拍照返回路径传递返回字段
    public static final String INTENT_EXTRA_ALBUM_PICPATH = "intent_extra_album_picpath";
    /**
     * PICPATH and PICCOUNT are separate keys that return a path and a count independently.
     */
    public static final String INTENT_EXTRA_ALBUM_PICCOUNT = "intent_extra_album_piccount";
    //----------------图片拍照是省略预览界面，直接返回上一界面
    public static final String INTENT_EXTRA_ALBUM_SINGLEPIC = "intent_extra_ablum_singlepic";
    /**
     * The single-picture key just above has the value "intent_extra_ablum_singlepic", while this
     * one reads "album"; each must be matched as written.
     */
    public static final String INTENT_EXTRA_ALBUM_MULTIPLEPIC = "intent_extra_album_multiplepic";
    //----------------提示文字
    public static final String INTENT_EXTRA_ALBUM_PROMPT_TEXT = "intent_extra_prompt_text";
    //----------------分享
    public static final String INTENT_EXTRA_DATA_FRIENDS = "intent_extra_data_friends";
    //----------------设置checkbox 及定位刷新
    public static final String INTENT_EXTRA_DATA_IS_REFRESH = "intent_extra_data_is_refresh";

    /**
     * The location-checked key is separate from INTENT_EXTRA_DATA_IS_REFRESH above.
     */
    public static final String INTENT_EXTRA_DATA_LOCATION_CHECKED = "intent_extra_data_location_checked";
    //----------------数据传递定位显示的位置
    public static final String INTENT_EXTRA_DATA_LOCATION = "intent_extra_data_location";
    /**
     * Latitude and longitude are separate keys, separate again from INTENT_EXTRA_DATA_LOCATION, so
     * coordinates can be read without the full location entry.
     */
    public static final String INTENT_EXTRA_DATA_LOCATION_LAT = "intent_extra_data_location_lat";
    public static final String INTENT_EXTRA_DATA_LOCATION_LON = "intent_extra_data_location_lon";
    //----------------No Define
    public static final String INTENT_EXTRA_DATA_NULL_LOCATION = "intent_extra_data_null_location";
    //----------------新评论信息数量
    public static final String INTENT_EXTRA_DATA_NEW_COMMENT_MESSAGE_COUNT = "intent_extra_data_new_comment_mssage_count";
    /**
     * The value is spelled "deleasedynamic" exactly as in the name, and must be matched as
     * written.
     */
    public static final String INTENT_EXTRA_DATA_DELEASEDYNAMIC = "intent_extra_data_deleasedynamic";
    public static final String INTENT_EXTRA_PROVINCE = "intent_extra_province";
    /**
     * The discover type, object, id and position keys each have their own value; DISCOVER_POS is
     * separate from INTENT_EXTRA_ITEM_POS.
     */
    public static final String INTENT_EXTRA_DISCOVER_TYPE = "intent_extra_discover_type";
    public static final String INTENT_EXTRA_DISCOVER_OBJ = "intent_extra_discover_obj";
    public static final String INTENT_EXTRA_DISCOVER_ID = "intent_extra_discover_id";
    public static final String INTENT_EXTRA_DISCOVER_POS = "intent_extra_discover_pos";
    public static final String INTENT_EXTRA_ITEM_POS = "intent_extra_item_pos";

    public static final String INTENT_EXTRA_ATTACHMENT_LIST = "intent_extra_attachment_list";
    public static final String INTENT_EXTRA_ATTACHMENT_STATE = "intent_extra_attachment_state";
    public static final String INTENT_EXTRA_ONLY_FILE_DOWN = "intent_extra_only_file_down";
    /**
     * This value is camelCase ("isFromPacketRange") with no prefix, so it does not follow the
     * lowercase pattern of its neighbours.
     */
    public static final String INTENT_EXTRA_PACKET_RANGE = "isFromPacketRange";
    /**
     * The list key and the single-item key below have different values, so a whole list and one
     * chosen entry can both be passed.
     */
    public static final String INTENT_EXTRA_LOCAL_FILE_INFO_LIST = "intent_extra_local_file_info_list";
    // 点击云盘本地文件的某一项
    public static final String INTENT_EXTRA_LOCAL_FILE_INFO_OBJ = "intent_extra_local_file_info_obj";
    //----------------图片下载
    public static final String INTENT_EXTRA_DOWNLOAD = "intent_extra_download";

    // 附近的 AIMessageListFragment
    public static final String INTENT_EXTRA_AIM_IS_SHOW_SHARE = "aim_is_show_share";
    /**
     * These keys use an "aim_" prefix in their values instead of "intent_extra_".
     */
    public static final String INTENT_EXTRA_AIM_MESSAGE_LIST_TYPE = "aim_message_list_type";
    public static final String INTENT_EXTRA_AIM_MESSAGE_TOPIC_TITLE = "aim_message_topic_title";
    public static final String INTENT_EXTRA_AIM_MESSAGE_TOPIC_ID = "aim_message_topic_id";
    public static final String INTENT_EXTRA_AIM_RELEASE_TOPIC_TITLE = "aim_release_topic_title";
    /**
     * Its value "aim_release_result" shares no text with the topic-title key above, so the two are
     * read apart.
     */
    public static final String INTENT_EXTRA_AIM_RELEASE_RESULT = "aim_release_result";

    public static final String INTENT_EXTRA_AIM_LOG_VISIT_USER_ID = "aim_log_visit_user_id";
    public static final String INTENT_EXTRA_AIM_LOG_ARTICLE_ID = "aim_log_article_id";
    /**
     * The name ends in LOG_TAG but the value is "aim_log_article_tag".
     */
    public static final String INTENT_EXTRA_AIM_LOG_TAG = "aim_log_article_tag";

    /**
     * A separate "aim_" key for the raw image URL, distinct from every other image key here.
     */
    public static final String INTENT_EXTRA_AIM_IMAGE_RAW_URL = "aim_image_raw_url";
    //shakeActivity 传递的摇一摇的对象
    public static final String INTENT_EXTRA_SHAKE_RESULT = "shake_result";
    /**
     * The check-in bonus money and experience values are passed as two separate keys.
     */
    public static final String INTENT_EXTRA_CHECKIN_BONUS_MONEY = "intent_extra_checkin_bonus_money";
    public static final String INTENT_EXTRA_CHECKIN_BONUS_EXPERIENCE = "intent_extra_checkin_bonus_experience";
    public static final String INTENT_EXTRA_CHECKIN_DAYS = "intent_extra_checkin_days";
    public static final String INTENT_EXTRA_CHECKIN_QUESTION_TITLE = "intent_extra_checkin_question_title";
    /**
     * The value says "options_list" (plural) although the name says OPTION.
     */
    public static final String INTENT_EXTRA_CHECKIN_OPTION_LIST = "intent_extra_checkin_options_list";
    public static final String INTENT_EXTRA_CHECKIN_QUESTION_TYPE = "intent_extra_checkin_question_type";

    /**
     * The name ends in STATUSE but the value reads "intent_extra_checkin_status".
     */
    public static final String INTENT_EXTRA_CHECKIN_STATUSE = "intent_extra_checkin_status";
    public static final String INTENT_EXTRA_CHECKIN_RECORDS_LIST = "intent_extra_checkin_records_list";
    public static final String INTENT_EXTRA_CHECKIN_TWEET_TYPE = "intent_extra_checkin_tweet_type";


    /**
     * Neither value repeats its field name: the camera key is "on_long_click_enable" and the
     * take-photo key is "on_click_enable", so the readers must use these exact strings.
     */
    public static final String INTENT_EXTRA_CAMERA_ENABLE = "on_long_click_enable";
    public static final String INTENT_EXTRA_TAKE_PHOTO_ENABLE = "on_click_enable";
}
