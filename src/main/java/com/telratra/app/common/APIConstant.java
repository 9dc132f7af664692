/*
 * Holds the URL paths from which server requests are built, plus a few path and query fragments.
 * Three entries of the first block are used by APIActions builders that go to the MM domain
 * through createAimUrl. The block under the main-server heading goes through APIActions.createUrl
 * to GlobalSetting's server domain, with one constant per builder method or per group of
 * overloads. Every URL_API_ value except URL_API_QRCODE_STR begins with '/'. Values are used
 * verbatim as paths, so changing one changes the endpoint that is contacted.
 */
package com.telratra.app.common;

/**
 * @ClassName: APIConstant
 * @PackageName: com.telratra.app.common
 * @Description: API接口虚拟路径
 */

public class APIConstant {
    /**
     * Evaluates to "APIConstant". APIActions uses this same value as its log tag.
     */
    public static final String TAG = APIConstant.class.getSimpleName();

    /**
     * Returned by GlobalSetting.getServerMethod. The main-server paths below all start with this
     * "/api/" prefix followed by "v3/".
     */
    public static final String SERCIVE_PATH = "/api/";

    /**
     * This and the next three paths share the /news/index/ prefix and differ only in the last
     * segment.
     */
    public static final String URL_API_AIM_DEV_LIST = "/news/index/index";//发现列表
    public static final String URL_API_AIM_DEV_LIST2 = "/news/index/index2";//发现列表2
    public static final String URL_API_AIM_DEV_LIST3 = "/news/index/index3";//发现列表
    public static final String URL_API_AIM_DEV_HISTORY_LIST = "/news/index/history";//发现列表历史动态接口
    /**
     * Used by APIActions.ApiApp_NewAimMessage, which sends it to the MM domain with nothing in the
     * query besides the session token.
     */
    public static final String URL_API_AIM_MESSAGE_NUM = "/message/inbox/unreadCount";//请求未读消息数量
    public static final String URL_API_AIM_MESSAGE_SET_SILENCE = "/message/inbox/setSilence";//【注】设置静默
    /**
     * Used by APIActions.ApiApp_NewUnreadMessage, also on the MM domain with an empty parameter
     * list.
     */
    public static final String URL_API_AIM_MESSAGE_ISNEW = "/message/inbox/isNew";//检测是否有新消息
    /**
     * This path, the next two and the set-silence path above all sit under /message/inbox/.
     * URL_API_AIM2_MESSAGE_LIST further down shares the prefix and ends in index.
     */
    public static final String URL_API_AIM_MESSAGE_DELETE = "/message/inbox/del";// 删除消息
    public static final String URL_API_AIM_MESSAGE_CLEARALL = "/message/inbox/clearAll";// 清空消息
    public static final String URL_API_AIM_MESSAGE_LIST = "/message/inbox/list";// 获取收件箱列表
    public static final String URL_API_AIM_PRAISE = "/news/like/click";
    /**
     * Upload, own-list and delete share the /article/index/ prefix, with add, index and del as the
     * last segment.
     */
    public static final String URL_API_AIM_UPLOAD = "/article/index/add";//上传
    public static final String URL_API_AIM_SELF_DEV_LIST = "/article/index/index";//自己发现的内容列表
    public static final String URL_API_AIM_SELF_DELETE = "/article/index/del";//删除自己发现列表的报料
    /**
     * This is the only /system/ path in this class.
     */
    public static final String URL_API_AIM_LOG_ADD = "/system/log/add";//上传日志
    /**
     * Used by APIActions.ApiApp_AIM_Share on the MM domain. That builder always sends id and adds
     * recommend_type only when it is non-empty.
     */
    public static final String URL_API_AIM_SHARE_RECORD = "/news/share/record";//分享

    //------------------------------2_零议点报料专用接口-----------------------------
    public static final String URL_API_AIM2_NEWS_LIST = "/news/list/news";//报料数据流接口
    /**
     * The topic list and topic display paths share /topic/index/, with index and show as the last
     * segment. The news-list path just above has no number but sits under /news/list/.
     */
    public static final String URL_API_AIM2_TOPIC_LIST = "/topic/index/index";//话题列表接口
    public static final String URL_API_AIM2_TOPIC_INFO = "/topic/index/show";//话显示话题接口
    public static final String URL_API_AIM2_UNINTERESTED_INFO = "/news/bore/add";//不感兴趣接口
    /**
     * Unlike the /api/v3/user/info path of ApiApp_UserInfo, this path has no /api/ prefix and ends
     * in info2.
     */
    public static final String URL_API_AIM2_USER_INFO = "/user/info2";//获取用户信息(包含能否发布话题字段)
    public static final String URL_API_AIM2_MESSAGE_LIST = "/message/inbox/index";// 获取收件箱列表

    //扫码专用
    public static final String URL_API_QRCODE_STR = "ybcode=";

    //创建二维码专用
    public static final String URL_API_CREATE_QRCODE_STR = "/api/v4/qrcode?ybcode=";

    //头像地址
    public static final String URL_AVATAR_USER = "/avatar/user";
    /**
     * Group avatar path. With the user path above and the talk path below, all three start with
     * /avatar/ and have no /api/ prefix. The QR-code entries above it are the exceptions in this
     * class: one has no leading '/', and the other already holds a '?' and ends in "ybcode=", so a
     * value is appended straight after it.
     */
    public static final String URL_AVATAR_GROUP = "/avatar/group";
    public static final String URL_AVATAR_TALK = "/avatar/talk";

    //------------------------------主服务器接口（APIActions.createUrl）-----------------------------
    public static final String URL_API_MESSAGE_IMAGE_UPLOAD = "/api/v3/message/image/upload";
    /**
     * From here on, each path goes through APIActions.createUrl to GlobalSetting.getServerDomain.
     * The image-upload path just above is used by ApiApp_MessageImageUpload, which sends its size
     * under isOriginal.
     */
    public static final String URL_API_ALREADY_READ = "/api/v3/already/read";// API_Already_Read
    public static final String URL_API_FEED_BACK = "/api/v3/feed/back";// API_FeedBack
    public static final String URL_API_ACCEPT_JOIN_GROUP = "/api/v3/accept/join/group";// ApiApp_AcceptJoinGroup
    public static final String URL_API_ADD_COMMENTS = "/api/v3/add/comments";// ApiApp_AddComments
    /**
     * Shared by both ApiApp_AddDiscover overloads. The seven-argument one decodes releaseContent
     * and sends address. The eight-argument one sends kind and releaseCity instead.
     */
    public static final String URL_API_ADD_DISCOVER = "/api/v3/add/discover";// ApiApp_AddDiscover
    /**
     * Both this path and URL_API_ADD_UPS receive a single string feedsId.
     */
    public static final String URL_API_ADD_DOWNS = "/api/v3/add/downs";// ApiApp_AddDowns
    public static final String URL_API_ADD_LIGHT_APP = "/api/v3/add/light/app";// ApiApp_AddLightApp
    public static final String URL_API_ADD_MEMBER_TO_GROUPS = "/api/v3/add/member/to/groups";// ApiApp_AddMemberToGroups
    public static final String URL_API_ADD_SHARE_DISCOVER = "/api/v3/add/share/discover";// ApiApp_AddShareDiscover
    public static final String URL_API_ADD_UPS = "/api/v3/add/ups";// ApiApp_AddUps
    public static final String URL_API_ADD_USER_LIGHT_APP_LIST = "/api/v3/add/user/light/app/list";// ApiApp_AddUserLightAppList
    public static final String URL_API_ALL_KIND = "/api/v3/all/kind";// ApiApp_AllKind
    public static final String URL_API_APP_LIST = "/api/v3/app/list";// ApiApp_AppList
    /**
     * The list request carries no keys. The add path below sends friendId and the delete path
     * sends userId.
     */
    public static final String URL_API_BLACK_LIST = "/api/v3/black/list";// ApiApp_BlackList
    public static final String URL_API_BLACK_LIST_ADD = "/api/v3/black/list/add";// ApiApp_BlackListAdd
    public static final String URL_API_BLACK_LIST_DELETE = "/api/v3/black/list/delete";// ApiApp_BlackListDelete
    public static final String URL_API_CHECK_CODE = "/api/v3/check/code";// ApiApp_CheckCode
    public static final String URL_API_CHECK_PHONE = "/api/v3/check/phone";// ApiApp_CheckPhone
    /**
     * Its builder sends no keys of its own, only the session token.
     */
    public static final String URL_API_CHECK_VERSION = "/api/v3/check/version";// ApiApp_CheckVersion
    public static final String URL_API_CHECK_WEAK_PASSWORD = "/api/v3/check/weak/password";// ApiApp_CheckWeakPassword
    /**
     * This path and URL_API_GET_RED_PACKET_DETAIL both receive the int key redpacketId, which is
     * always present.
     */
    public static final String URL_API_CLICK_RED_PACKET = "/api/v3/click/red/packet";// ApiApp_ClickRedPacket
    public static final String URL_API_COLLEGES_CLASSES = "/api/v3/colleges/classes";// ApiApp_CollegesClasses
    public static final String URL_API_COMMENT_ABOUT_ME = "/api/v3/comment/about/me";// ApiApp_CommentAboutMe
    public static final String URL_API_COMMENT_MESSAGE_LIST = "/api/v3/comment/message/list";// ApiApp_CommentMessageList
    public static final String URL_API_CONFIG = "/api/v3/config";// ApiApp_Config
    public static final String URL_API_DELETE_COMMENTS = "/api/v3/delete/comments";// ApiApp_DeleteComments
    public static final String URL_API_DELETE_DYNAMIC = "/api/v3/delete/dynamic";// ApiApp_DeleteDynamic
    public static final String URL_API_DELETE_GROUP_LIGHT_APP_LIST = "/api/v3/delete/group/light/app/list";// ApiApp_DeleteGroupLightAppList
    public static final String URL_API_DELETE_USER_LIGHT_APP_LIST = "/api/v3/delete/user/light/app/list";// ApiApp_DeleteUserLightAppList
    /**
     * Its builder decodes the comment text first, so callers hand it URL-encoded text. The three
     * int keys are always sent.
     */
    public static final String URL_API_DISCOVER_COMMENTS = "/api/v3/discover/comments";// ApiApp_DiscoverComments
    public static final String URL_API_DISCOVER_DELETE = "/api/v3/discover/delete";// ApiApp_DiscoverDelete
    public static final String URL_API_DISCOVER_DETAIL = "/api/v3/discover/detail";// ApiApp_DiscoverDetail
    public static final String URL_API_DISCOVER_LIST = "/api/v3/discover/list";// ApiApp_DiscoverList
    public static final String URL_API_DISCOVER_LIST_NEW_VERSION = "/api/v3/discover/list/new/version";// ApiApp_DiscoverListNewVersion
    /**
     * Receives feedsId and the lower-case reviewid, both as ints.
     */
    public static final String URL_API_DISCOVER_RE_VIEW_DELETE = "/api/v3/discover/re/view/delete";// ApiApp_DiscoverReViewDelete
    /**
     * This path and URL_API_DISCOVER_UP receive the same single int feedsId.
     */
    public static final String URL_API_DISCOVER_SAD_FACE = "/api/v3/discover/sad/face";// ApiApp_DiscoverSadFace
    public static final String URL_API_DISCOVER_UP = "/api/v3/discover/up";// ApiApp_DiscoverUp
    public static final String URL_API_DYNAMIC_ABOUT_ME = "/api/v3/dynamic/about/me";// ApiApp_DynamicAboutMe
    public static final String URL_API_EDU_ORGANIZATION_STATUS = "/api/v3/edu/organization/status";// ApiApp_EduOrganizationStatus
    /**
     * Reached by two overloads. Only the five-argument one sends p5, as "true" or "false".
     */
    public static final String URL_API_FRIEND_GROUPS_LIST = "/api/v3/friend/groups/list";// ApiApp_FriendGroupsList
    public static final String URL_API_GET_ADVERTISEMENT = "/api/v3/get/advertisement";// ApiApp_GetAdvertisement
    /**
     * Its builder decodes keywords before encoding, unlike the search builder for
     * URL_API_GET_RECOMMEND_GROUP_LIST_SEARCH.
     */
    public static final String URL_API_GET_ALL_USER = "/api/v3/get/all/user";// ApiApp_GetAllUser
    public static final String URL_API_GET_CLASS_LIST = "/api/v3/get/class/list";// ApiApp_GetClassList
    public static final String URL_API_GET_COLLEGE_LIST = "/api/v3/get/college/list";// ApiApp_GetCollegeList
    public static final String URL_API_GET_FIND_PASSWORD_MAIL_CODE = "/api/v3/get/find/password/mail/code";// ApiApp_GetFindPasswordMailCode
    public static final String URL_API_GET_GROUP_FROM_TALK_ID = "/api/v3/get/group/from/talk/id";// ApiApp_GetGroupFromTalkId
    public static final String URL_API_GET_GROUPS_ACCEPT = "/api/v3/get/groups/accept";// ApiApp_GetGroupsAccept
    /**
     * Receives ten optional string keys, from mobile to extra7.
     */
    public static final String URL_API_GET_LOGIN = "/api/v3/get/login";// ApiApp_GetLogin
    /**
     * The rich and stingy paths receive the same int pair, groupID and groupType.
     */
    public static final String URL_API_GET_PACKET_GROUP_RICH = "/api/v3/get/packet/group/rich";// ApiApp_GetPacketGroupRich
    public static final String URL_API_GET_PACKET_GROUP_STINGY = "/api/v3/get/packet/group/stingy";// ApiApp_GetPacketGroupStingy
    public static final String URL_API_GET_PACKET_RANGE_USER_LUCK = "/api/v3/get/packet/range/user/luck";// ApiApp_GetPacketRangeUserLuck
    public static final String URL_API_GET_PACKET_RANGE_USER_TOP = "/api/v3/get/packet/range/user/top";// ApiApp_GetPacketRangeUserTop
    /**
     * The received and send variants differ in the page key: curPageReceive here, curPageSend
     * below.
     */
    public static final String URL_API_GET_PACKET_RECEIVED_CONDITION = "/api/v3/get/packet/received/condition";// ApiApp_GetPacketReceivedCondition
    public static final String URL_API_GET_PACKET_SEND_CONDITION = "/api/v3/get/packet/send/condition";// ApiApp_GetPacketSendCondition
    public static final String URL_API_GET_PHONE_NUMBER_AVAILABLE = "/api/v3/get/phone/number/available";// ApiApp_GetPhoneNumberAvailable
    public static final String URL_API_GET_PROVINCE_LIST = "/api/v3/get/province/list";// ApiApp_GetProvinceList
    public static final String URL_API_GET_PUBLIC_USER = "/api/v3/get/public/user";// ApiApp_GetPublicUser
    public static final String URL_API_GET_RECOMMEND_GROUP_LIST = "/api/v3/get/recommend/group/list";// ApiApp_GetRecommend_GroupList
    /**
     * Its builder sends keywords through add without decoding, so the text must arrive unencoded.
     */
    public static final String URL_API_GET_RECOMMEND_GROUP_LIST_SEARCH = "/api/v3/get/recommend/group/list/search";// ApiApp_GetRecommend_GroupListSearch
    public static final String URL_API_GET_RED_PACKET_CONFIG = "/api/v3/get/red/packet/config";// ApiApp_GetRedPacketConfig
    public static final String URL_API_GET_RED_PACKET_DETAIL = "/api/v3/get/red/packet/detail";// ApiApp_GetRedPacketDetail
    public static final String URL_API_GET_SCHOOL_LIST = "/api/v3/get/school/list";// ApiApp_GetSchoolList
    public static final String URL_API_GET_STUDENT_ID = "/api/v3/get/student/id";// ApiApp_GetStudentId
    public static final String URL_API_GET_TRANSFER_AUTHORITY = "/api/v3/get/transfer/authority";// ApiApp_GetTransfer_Authority
    public static final String URL_API_GET_TRANSFER_CONFIG = "/api/v3/get/transfer/config";// ApiApp_GetTransfer_Config
    public static final String URL_API_GET_TRANSFER_MINE_ASSETS = "/api/v3/get/transfer/mine/assets";// ApiApp_GetTransfer_MineAssets
    public static final String URL_API_GET_USER_PROFILE_INFO = "/api/v3/get/user/profile/info";// ApiApp_GetUser_Profile_Info
    public static final String URL_API_GET_USER_QR_CODE_INFO = "/api/v3/get/user/qr/code/info";// ApiApp_GetUser_QrCode_Info
    public static final String URL_API_GET_ALBUMS = "/api/v3/get/albums";// ApiApp_Get_Albums
    public static final String URL_API_GET_CHECKIN_BONUS = "/api/v3/get/checkin/bonus";// ApiApp_Get_Checkin_Bonus
    public static final String URL_API_GET_CHECKIN_FEEDS = "/api/v3/get/checkin/feeds";// ApiApp_Get_Checkin_Feeds
    public static final String URL_API_GET_CHECKIN_QUESTION_NEW = "/api/v3/get/checkin/question/new";// ApiApp_Get_Checkin_Question_New
    public static final String URL_API_GET_YI_BAN_MESSAGE = "/api/v3/get/yi/ban/message";// ApiApp_Get_YiBanMessage
    public static final String URL_API_GROUP_AVATAR = "/api/v3/group/avatar";// ApiApp_GroupAvatar
    public static final String URL_API_GROUP_LIGHT_APP_LIST = "/api/v3/group/light/app/list";// ApiApp_GroupLightAppList
    public static final String URL_API_GROUPING_MEMBER_LIST = "/api/v3/grouping/member/list";// ApiApp_GroupingMemberList
    public static final String URL_API_GROUPS_ACCEPT = "/api/v3/groups/accept";// ApiApp_GroupsAccept
    public static final String URL_API_GROUPS_APPLY = "/api/v3/groups/apply";// ApiApp_GroupsApply
    public static final String URL_API_GROUPS_APPLY_GROUP_RECORDINGS = "/api/v3/groups/apply/group/recordings";// ApiApp_GroupsApplyGroupRecordings
    public static final String URL_API_GROUPS_APPLY_MY_RECORDINGS = "/api/v3/groups/apply/my/recordings";// ApiApp_GroupsApplyMyRecordings
    public static final String URL_API_GROUPS_CREATE = "/api/v3/groups/create";// ApiApp_GroupsCreate
    public static final String URL_API_GROUPS_DELETE = "/api/v3/groups/delete";// ApiApp_GroupsDelete
    /**
     * GROUPS_DETAIL, GROUPS_DETAIL_2 and GROUPS_DYNAMIC receive the same two keys, groupId and
     * groupOwnerId. Only the path differs.
     */
    public static final String URL_API_GROUPS_DETAIL = "/api/v3/groups/detail";// ApiApp_GroupsDetail
    /**
     * The 2 is a separate path segment, "/detail/2".
     */
    public static final String URL_API_GROUPS_DETAIL_2 = "/api/v3/groups/detail/2";// ApiApp_GroupsDetail2
    public static final String URL_API_GROUPS_DYNAMIC = "/api/v3/groups/dynamic";// ApiApp_GroupsDynamic
    public static final String URL_API_GROUPS_FRIEND_LIST = "/api/v3/groups/friend/list";// ApiApp_GroupsFriendList
    /**
     * Shared by two overloads. One sends kind only, and the other adds page and count.
     */
    public static final String URL_API_GROUPS_LIST = "/api/v3/groups/list";// ApiApp_GroupsList
    public static final String URL_API_GROUPS_MEMBER_ADD = "/api/v3/groups/member/add";// ApiApp_GroupsMemberAdd
    public static final String URL_API_GROUPS_MEMBER_DELETE = "/api/v3/groups/member/delete";// ApiApp_GroupsMemberDelete
    public static final String URL_API_GROUPS_MEMBER_DELETE_POST = "/api/v3/groups/member/delete/post";// ApiApp_GroupsMemberDeletePost
    public static final String URL_API_GROUPS_MEMBER_LIST = "/api/v3/groups/member/list";// ApiApp_GroupsMemberList
    public static final String URL_API_GROUPS_MODIFY = "/api/v3/groups/modify";// ApiApp_GroupsModify
    public static final String URL_API_HOME_APP = "/api/v3/home/app";// ApiApp_Home_App
    public static final String URL_API_IS_DEVELOPER = "/api/v3/is/developer";// ApiApp_IsDeveloper
    public static final String URL_API_JOIN_GROUPS = "/api/v3/join/groups";// ApiApp_JoinGroups
    public static final String URL_API_LIGHT_APP_APPLICATION_USER = "/api/v3/light/app/application/user";// ApiApp_LightAppApplicationUser
    public static final String URL_API_LIGHT_APP_BANNER = "/api/v3/light/app/banner";// ApiApp_LightAppBanner
    public static final String URL_API_LIGHT_APP_CATEGORY = "/api/v3/light/app/category";// ApiApp_LightAppCategory
    public static final String URL_API_LIGHT_APP_DELET_APP = "/api/v3/light/app/delet/app";// ApiApp_LightAppDeletApp
    public static final String URL_API_LIGHT_APP_DETAIL = "/api/v3/light/app/detail";// ApiApp_LightAppDetail
    public static final String URL_API_LIGHT_APP_GROUP_ADD = "/api/v3/light/app/group/add";// ApiApp_LightAppGroupAdd
    public static final String URL_API_LIGHT_APP_GROUP_LIST = "/api/v3/light/app/group/list";// ApiApp_LightAppGroupList
    /**
     * Shared by two overloads with disjoint key sets: kind alone, or categoryId, page, count and
     * deviation.
     */
    public static final String URL_API_LIGHT_APP_LIST = "/api/v3/light/app/list";// ApiApp_LightAppList
    public static final String URL_API_LIGHT_APP_RECOMMEND = "/api/v3/light/app/recommend";// ApiApp_LightAppRecommend
    public static final String URL_API_LIGHT_APP_RECOMMEND_LIST = "/api/v3/light/app/recommend/list";// ApiApp_LightAppRecommendList
    /**
     * Shared by two overloads. The string one sends six optional keys, and the int one always
     * sends searchType, page and p4.
     */
    public static final String URL_API_LIGHT_APP_SEARCH = "/api/v3/light/app/search";// ApiApp_LightAppSearch
    /**
     * Shared by two overloads. The longer one replaces p2 with input and adds page and count.
     */
    public static final String URL_API_LIGHT_APP_SEARCH_DEV_APP = "/api/v3/light/app/search/dev/app";// ApiApp_LightAppSearchDevApp
    public static final String URL_API_LIGHT_APP_TOPIC_APPS = "/api/v3/light/app/topic/apps";// ApiApp_LightAppTopicApps
    public static final String URL_API_LOGS_POSITION = "/api/v3/logs/position";// ApiApp_Logs_Position
    public static final String URL_API_LOGS_REG = "/api/v3/logs/reg";// ApiApp_Logs_Reg
    public static final String URL_API_LOGS_SHARE = "/api/v3/logs/share";// ApiApp_Logs_Share
    public static final String URL_API_LOGS_SHARE_THIRD = "/api/v3/logs/share/third";// ApiApp_Logs_Share_Third
    public static final String URL_API_MESSAGE_AUDIO_UPLOAD = "/api/v3/message/audio/upload";// ApiApp_MessageAudioUpload
    public static final String URL_API_MESSAGE_MENU_DETAIL = "/api/v3/message/menu/detail";// ApiApp_MessageMenuDetail
    public static final String URL_API_MESSAGE_MENU_UPDATE = "/api/v3/message/menu/update";// ApiApp_MessageMenuUpdate
    public static final String URL_API_MESSAGE_MORE_IMAGE_UPLOAD = "/api/v3/message/more/image/upload";// ApiApp_MessageMoreImageUpload
    public static final String URL_API_MODIFY_DEVICE = "/api/v3/modify/device";// ApiApp_ModifyDevice
    public static final String URL_API_MY_DISCOVER_LIST = "/api/v3/my/discover/list";// ApiApp_MyDiscoverList
    public static final String URL_API_MY_RELATED_GROUP_LIST = "/api/v3/my/related/group/list";// ApiApp_MyRelatedGroupList
    public static final String URL_API_NEW_NOTIFICATION = "/api/v3/new/notification";// ApiApp_NewNotification
    public static final String URL_API_NOTICE_FEEDBACK = "/api/v3/notice/feedback";// ApiApp_NoticeFeedback
    public static final String URL_API_NOTICE_MY_NOTICE_LIST = "/api/v3/notice/my/notice/list";// ApiApp_NoticeMyNoticeList
    /**
     * Its builder decodes p1 first, while p2 to p6 are sent unchanged.
     */
    public static final String URL_API_NOTICE_SEND = "/api/v3/notice/send";// ApiApp_NoticeSend
    public static final String URL_API_NOTICES_SEND_STATUS = "/api/v3/notices/send/status";// ApiApp_NoticesSendStatus
    public static final String URL_API_ORGANIZAT_DYNAMIC = "/api/v3/organizat/dynamic";// ApiApp_OrganizatDynamic
    public static final String URL_API_ORGANIZATION_APP_LIST = "/api/v3/organization/app/list";// ApiApp_OrganizationAppList
    public static final String URL_API_ORGANIZATION_GROUP_LIST = "/api/v3/organization/group/list";// ApiApp_OrganizationGroupList
    public static final String URL_API_ORGANIZATION_INFO = "/api/v3/organization/info";// ApiApp_OrganizationInfo
    public static final String URL_API_ORGANIZATION_TEACHER_RECOMMENDED_LIST = "/api/v3/organization/teacher/recommended/list";// ApiApp_OrganizationTeacherRecommendedList
    public static final String URL_API_ORGS_RECOMMEND = "/api/v3/orgs/recommend";// ApiApp_OrgsRecommend
    public static final String URL_API_OUT_OF_ALL = "/api/v3/out/of/all";// ApiApp_Out_Of_All
    public static final String URL_API_OUT_OF_EDIT_RECOMMEND = "/api/v3/out/of/edit/recommend";// ApiApp_Out_Of_Edit_Recommend
    public static final String URL_API_OUT_OF_MY_GROUP = "/api/v3/out/of/my/group";// ApiApp_Out_Of_My_Group
    public static final String URL_API_OUT_OF_TRANSFILE = "/api/v3/out/of/transfile";// ApiApp_Out_Of_Transfile
    public static final String URL_API_PASSPORT_AUTHCODE = "/api/v3/passport/authcode";// ApiApp_PassportAuthcode
    /**
     * Receives thirteen keys from ct to code. URL_API_V_3_PASSPORT_AUTOLOGIN receives exactly the
     * same keys.
     */
    public static final String URL_API_PASSPORT_AUTOLOGIN = "/api/v3/passport/autologin";// ApiApp_PassportAutologin
    public static final String URL_API_PASSPORT_BIND_PHONE = "/api/v3/passport/bind/phone";// ApiApp_PassportBindPhone
    public static final String URL_API_PASSPORT_CHECK_PHONE = "/api/v3/passport/check/phone";// ApiApp_PassportCheckPhone
    public static final String URL_API_PASSPORT_CHECKCODE = "/api/v3/passport/checkcode";// ApiApp_PassportCheckcode
    public static final String URL_API_PASSPORT_EMAIL = "/api/v3/passport/email";// ApiApp_PassportEmail
    /**
     * Eleven keys with authCode ninth. The login/2 path below receives twelve, adding token and
     * moving authCode last.
     */
    public static final String URL_API_PASSPORT_LOGIN = "/api/v3/passport/login";// ApiApp_PassportLogin
    public static final String URL_API_PASSPORT_LOGIN_2 = "/api/v3/passport/login/2";// ApiApp_PassportLogin2
    public static final String URL_API_PASSPORT_PERFECTION_INFO = "/api/v3/passport/perfection/info";// ApiApp_PassportPerfectionInfo
    public static final String URL_API_PASSPORT_REG_NEW = "/api/v3/passport/reg/new";// ApiApp_PassportReg_new
    public static final String URL_API_PASSPORT_VOICECODE = "/api/v3/passport/voicecode";// ApiApp_PassportVoicecode
    /**
     * Its builder sends no keys of its own, so only the session token reaches this path.
     */
    public static final String URL_API_PASSPORT_LOGOUT = "/api/v3/passport/logout";// ApiApp_Passport_Logout
    public static final String URL_API_POST_CHANGE_PASSWORD = "/api/v3/post/change/password";// ApiApp_PostChangePassword
    public static final String URL_API_POST_CHANGE_PHONE_NUMBER_MESSAGE_CODE = "/api/v3/post/change/phone/number/message/code";// ApiApp_PostChangePhoneNumberMessageCode
    public static final String URL_API_POST_CHANGE_PHONE_NUMBER_VOICE_CODE = "/api/v3/post/change/phone/number/voice/code";// ApiApp_PostChangePhoneNumberVoiceCode
    public static final String URL_API_POST_FIND_PASSWORD_PHONE_CHECK_CODE = "/api/v3/post/find/password/phone/check/code";// ApiApp_PostFindPasswordPhoneCheckCode
    public static final String URL_API_POST_RESET_PASSWORD = "/api/v3/post/reset/password";// ApiApp_PostResetPassword
    public static final String URL_API_POST_TRANSFER_COMMIT = "/api/v3/post/transfer/commit";// ApiApp_PostTransfer_Commit
    public static final String URL_API_POST_USER_REGISTER = "/api/v3/post/user/register";// ApiApp_PostUserRegister
    public static final String URL_API_PROVINCE_OFFICE_ORGANIZATION_MANAGED_SCHOOL_LIST = "/api/v3/province/office/organization/managed/school/list";// ApiApp_ProvinceOfficeOrganizationManagedSchoolList
    public static final String URL_API_PROVINCE_OFFICE_ORGANIZATION_SCHOOL_ACTIVE_RANK_LIST_2 = "/api/v3/province/office/organization/school/active/rank/list/2";// ApiApp_ProvinceOfficeOrganizationSchoolActiveRankList2
    public static final String URL_API_PROVINCE_ORGANIZATION_APPS = "/api/v3/province/organization/apps";// ApiApp_ProvinceOrganizationApps
    public static final String URL_API_PROVINCE_ORGANIZATION_TOP_NEWS = "/api/v3/province/organization/top/news";// ApiApp_ProvinceOrganizationTopNews
    public static final String URL_API_PUBLIC_MEMBERS = "/api/v3/public/members";// ApiApp_PublicMembers
    /**
     * Receives fifteen keys, including five ints that are always present.
     */
    public static final String URL_API_PUBLISH_DYNAMIC = "/api/v3/publish/dynamic";// ApiApp_PublishDynamic
    public static final String URL_API_PUSH = "/api/v3/push";// ApiApp_Push
    public static final String URL_API_PUSH_SHIELD_FOR_GROUP = "/api/v3/push/shield/for/group";// ApiApp_PushShieldForGroup
    public static final String URL_API_PUSH_SHIELD_FOR_USER = "/api/v3/push/shield/for/user";// ApiApp_PushShieldForUser
    public static final String URL_API_QUIT_GROUP = "/api/v3/quit/group";// ApiApp_QuitGroup
    public static final String URL_API_RECEIPTS_RED_PACKET = "/api/v3/receipts/red/packet";// ApiApp_ReceiptsRedPacket
    public static final String URL_API_SCHOOL_LIST = "/api/v3/school/list";// ApiApp_SchoolList
    /**
     * Its builder decodes keyWord before encoding.
     */
    public static final String URL_API_SEARCH_ORGS_RECOMMEND = "/api/v3/search/orgs/recommend";// ApiApp_SearchOrgsRecommend
    public static final String URL_API_SECTION_GROUPS = "/api/v3/section/groups";// ApiApp_SectionGroups
    /**
     * amount reaches this path as a long in decimal. The one-packet path below takes amount as an
     * optional string.
     */
    public static final String URL_API_SEND_FOR_MORE_RED_PACKET = "/api/v3/send/for/more/red/packet";// ApiApp_SendForMoreRedPacket
    public static final String URL_API_SEND_FOR_ONE_RED_PACKET = "/api/v3/send/for/one/red/packet";// ApiApp_SendForOneRedPacket
    public static final String URL_API_SET_STUDENT_INFO = "/api/v3/set/student/info";// ApiApp_SetStudentInfo
    public static final String URL_API_SHOW_FRIEND_TO_CONTACT_LIST = "/api/v3/show/friend/to/contact/list";// ApiApp_ShowFriendToContactList
    public static final String URL_API_SINA_AUTH = "/api/v3/sina/auth";// ApiApp_SinaAuth
    public static final String URL_API_SINA_BIND = "/api/v3/sina/bind";// ApiApp_SinaBind
    /**
     * The download and upload step paths each receive a single key named param.
     */
    public static final String URL_API_STEP_DOWNLOAD = "/api/v3/step/download";// ApiApp_StepDownload
    public static final String URL_API_STEP_SETTING = "/api/v3/step/setting";// ApiApp_StepSetting
    public static final String URL_API_STEP_UPLOAD = "/api/v3/step/upload";// ApiApp_StepUpload
    public static final String URL_API_STEPS_LIST = "/api/v3/steps/list";// ApiApp_StepsList
    public static final String URL_API_STUDENT_INFO = "/api/v3/student/info";// ApiApp_StudentInfo
    /**
     * Its builder decodes both p1 and p2.
     */
    public static final String URL_API_TALKS_CREATE = "/api/v3/talks/create";// ApiApp_TalksCreate
    public static final String URL_API_TALKS_DELETE = "/api/v3/talks/delete";// ApiApp_TalksDelete
    public static final String URL_API_TALKS_DETAIL = "/api/v3/talks/detail";// ApiApp_TalksDetail
    public static final String URL_API_TALKS_EDIT = "/api/v3/talks/edit";// ApiApp_TalksEdit
    public static final String URL_API_TALKS_MEMBER_LIST = "/api/v3/talks/member/list";// ApiApp_TalksMemberList
    public static final String URL_API_TALKS_MEMBERS_ADD = "/api/v3/talks/members/add";// ApiApp_TalksMembersAdd
    public static final String URL_API_TALKS_MEMBERS_DELETE = "/api/v3/talks/members/delete";// ApiApp_TalksMembersDelete
    public static final String URL_API_THIN_APP_MSG_LIST_GETTING = "/api/v3/thin/app/msg/list/getting";// ApiApp_ThinAppMsgListGetting
    public static final String URL_API_THIN_APP_MSG_SETTING = "/api/v3/thin/app/msg/setting";// ApiApp_ThinAppMsgSetting
    public static final String URL_API_TRANSFER_DETAIL = "/api/v3/transfer/detail";// ApiApp_TransferDetail
    public static final String URL_API_UN_GROUP_FRIENDS_LIST = "/api/v3/un/group/friends/list";// ApiApp_UnGroupFriendsList
    public static final String URL_API_UNBIND_MOBILE = "/api/v3/unbind/mobile";// ApiApp_Unbind_Mobile
    public static final String URL_API_USER_ACTION = "/api/v3/user/action";// ApiApp_UserAction
    /**
     * Shared by two overloads. Only the four-argument one sends p2.
     */
    public static final String URL_API_USER_APPLICATIONS = "/api/v3/user/applications";// ApiApp_UserApplications
    public static final String URL_API_USER_AVATAR = "/api/v3/user/avatar";// ApiApp_UserAvatar
    public static final String URL_API_USER_BACKGROUND = "/api/v3/user/background";// ApiApp_UserBackground
    public static final String URL_API_USER_CONTACTS = "/api/v3/user/contacts";// ApiApp_UserContacts
    public static final String URL_API_USER_CONTACTS_MATCH = "/api/v3/user/contacts/match";// ApiApp_UserContactsMatch
    public static final String URL_API_USER_FOLLOWS = "/api/v3/user/follows";// ApiApp_UserFollows
    /**
     * Shared by a no-argument builder and one that always sends permit.
     */
    public static final String URL_API_USER_FRIEND_PERMIT = "/api/v3/user/friend/permit";// ApiApp_UserFriendPermit
    public static final String URL_API_USER_FRIENDS_ADD = "/api/v3/user/friends/add";// ApiApp_UserFriendsAdd
    public static final String URL_API_USER_FRIENDS_ADD_ACCEPT = "/api/v3/user/friends/add/accept";// ApiApp_UserFriendsAddAccept
    public static final String URL_API_USER_FRIENDS_ADD_LIST = "/api/v3/user/friends/add/list";// ApiApp_UserFriendsAddList
    public static final String URL_API_USER_FRIENDS_DELETE = "/api/v3/user/friends/delete";// ApiApp_UserFriendsDelete
    public static final String URL_API_USER_FRIENDS_EDIT = "/api/v3/user/friends/edit";// ApiApp_UserFriendsEdit
    public static final String URL_API_USER_FRIENDS_GROUPING_LIST = "/api/v3/user/friends/grouping/list";// ApiApp_UserFriendsGroupingList
    public static final String URL_API_USER_FRIENDS_LIST = "/api/v3/user/friends/list";// ApiApp_UserFriendsList
    public static final String URL_API_USER_FRIENDS_RECOMMEND = "/api/v3/user/friends/recommend";// ApiApp_UserFriendsRecommend
    public static final String URL_API_USER_FRIENDS_RECOMMEND_NEW_VERSION = "/api/v3/user/friends/recommend/new/version";// ApiApp_UserFriendsRecommend_newVersion
    /**
     * Shared by two ApiApp_UserInfo overloads. One sends userId alone, and the other adds any
     * non-null profile fields.
     */
    public static final String URL_API_USER_INFO = "/api/v3/user/info";// ApiApp_UserInfo
    /**
     * The version appears as two segments, /v/2, after /user/info. Its builder sends only userId.
     */
    public static final String URL_API_USER_INFO_V_2 = "/api/v3/user/info/v/2";// ApiApp_UserInfoV2
    public static final String URL_API_USER_LIGHT_APP_LIST = "/api/v3/user/light/app/list";// ApiApp_UserLightAppList
    public static final String URL_API_USER_MENU = "/api/v3/user/menu";// ApiApp_UserMenu
    public static final String URL_API_USER_RELATION = "/api/v3/user/relation";// ApiApp_UserRelation
    public static final String URL_API_USER_SETTING = "/api/v3/user/setting";// ApiApp_UserSetting
    public static final String URL_API_USER_TALKS_LIST = "/api/v3/user/talks/list";// ApiApp_UserTalksList
    /**
     * This path and the detail/2 path below both receive a single string userId.
     */
    public static final String URL_API_USERS_DETAIL = "/api/v3/users/detail";// ApiApp_UsersDetail
    public static final String URL_API_USERS_DETAIL_2 = "/api/v3/users/detail/2";// ApiApp_UsersDetail2
    /**
     * Same keys and order as URL_API_PASSPORT_AUTOLOGIN. Only the path differs.
     */
    public static final String URL_API_V_3_PASSPORT_AUTOLOGIN = "/api/v3/v/3/passport/autologin";// ApiApp_V3PassportAutologin
    public static final String URL_API_V_3_PERSONAL_CONFIG = "/api/v3/v/3/personal/config";// ApiApp_V3PersonalConfig
    /**
     * Its builder decodes nick before encoding.
     */
    public static final String URL_API_VALIDATE_NICK = "/api/v3/validate/nick";// ApiApp_ValidateNick
    public static final String URL_API_VIEW_HISTORY = "/api/v3/view/history";// ApiApp_View_History
    public static final String URL_API_VOICE_SHARE = "/api/v3/voice/share";// ApiApp_Voice_Share
    public static final String URL_API_WEB_NEWS_SEARCH = "/api/v3/web/news/search";// ApiApp_WebNewsSearch
    public static final String URL_API_YDFS_DIR = "/api/v3/ydfs/dir";// ApiApp_YDFS_DIR
    public static final String URL_API_YDFS_DIR_SEARCH = "/api/v3/ydfs/dir/search";// ApiApp_YDFS_DIR_SEARCH
    public static final String URL_API_YDFS_GROUP_RESOURCE_LIST = "/api/v3/ydfs/group/resource/list";// ApiApp_YDFS_GroupResourceList
    public static final String URL_API_YDFS_REMOVE_FILE = "/api/v3/ydfs/remove/file";// ApiApp_YDFS_REMOVE_FILE
    public static final String URL_API_YDFS_SHARE = "/api/v3/ydfs/share";// ApiApp_YDFS_SHARE
    /**
     * The captcha paths and URL_API_V_3 still sit under /api/v3/, with their version written as
     * /v/1 or /v/3 segments.
     */
    public static final String URL_API_V_1_CAPTCHA = "/api/v3/v/1/captcha";// ApiApp_v1_Captcha
    public static final String URL_API_V_1_CHECK_CAPTCHA = "/api/v3/v/1/check/captcha";// ApiApp_v1_CheckCaptcha
    public static final String URL_API_V_3 = "/api/v3/v/3";// ApiApp_v3
    /**
     * Shared by two overloads. One sends remoteFileId, and the other sends filePath and an int
     * uid.
     */
    public static final String URL_API_YDFS_DUMP_FILE = "/api/v3/ydfs/dump/file";// apiApp_YDFS_DumpFile
}
