/*
 * Holds the route path strings for ARouter. Each one is pathPreFix followed by a screen name, so
 * all routes sit in one group. Callers pass these strings to ARouterHelper.build, and a target's
 * route annotation must use the same string for navigation to find it.
 */
package com.telratra.arouter;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants that
 * can be used in annotations such as the JsonServiceImpl route.
 */
public interface RouterString {
    String group ="yiban";
    /**
     * With group "yiban" this gives "/yiban/"; ARouter takes the first path segment as the group,
     * so changing group moves every route below.
     */
    String pathPreFix = "/"+group+"/";
    String HomeActivity = pathPreFix + "Home";
    String LightAppStoreActivity = pathPreFix + "LightAppStore";
    String EditStarActivity = pathPreFix + "EditStar";

    String AppDetailActivity = pathPreFix + "AppDetail";

    String SearchKindsOnlineActivity = pathPreFix + "SearchKindsOnline";

    String AppSquareActivity = pathPreFix + "AppSquare";
    String AppSquareMineActivity = pathPreFix + "AppSquareMine";
    String AppSquareCommentActivity = pathPreFix + "AppSquareComment";

    String ContactsActivity = pathPreFix + "Contacts";
    String SearchFriendActivity = pathPreFix + "SearchFriend";
    String SearchActivity = pathPreFix + "Search";

    String ChatActivity = pathPreFix + "Chat";
    String DynamicActivity = pathPreFix + "Dynamic";
    String AllKindsActivity = pathPreFix + "AllKinds";
    /**
     * Route strings are case-sensitive, so this lower-case "message" is distinct from
     * "MessageList" and from any "Message" path.
     */
    String MessageActivity = pathPreFix+"message";

    String FeedbackActivity = pathPreFix+"Feedback";
    String MyMiaoActivity = pathPreFix+"MyMiao";

    String PacketRangeMainActivity = pathPreFix+"PacketRange";
    String PacketRangeGroupActivity = pathPreFix+"PacketRangeGroup";


    String MessageListActivity = pathPreFix+"MessageList";
    String WebSalaryActivity = pathPreFix+"WebSalary";
    String SwatchActivity = pathPreFix+"Swatch";
    String CloudDiskActivity = pathPreFix+"CloudDisk";

    String SchoolCertificationActivity=pathPreFix+"SchoolCertification";          //学校认证
    String VerifySchoolActivity=pathPreFix+"VerifySchool";          //学校认证
    String OrganizationHomePageActivity=pathPreFix+"OrganizationHomePage";
    String EduOrgHomeActivity=pathPreFix+"EduOrgHome";
    /**
     * The field says Yiban but the path ends in "YiBanWeb"; only the string has to match the
     * target's route.
     */
    String YibanWebActivity=pathPreFix+"YiBanWeb"; //校友邦web 页

    String YibanLightAppActivity=pathPreFix+"LightApp"; //校友邦轻应用页面

    String CompanyAppInfoActivity=pathPreFix+"CompanyAppInfo"; //校友邦公司应用信息页
    String OtherErcodeParseActivity=pathPreFix+"OtherErcodeParse"; //二维码解析页


    // (分享主页，聊天详情页)用户首页
    String UserHomePageActivity=pathPreFix+"HomePage";
    //组织主页面
    String InstitutionMainPageActivity=pathPreFix+"InstitutionMainPage";
    //学校组织
    String UserMainPageActivity=pathPreFix+"UserMainPage";
    //个人主页
    String PersonalMainPageActivity=pathPreFix+"PersonalMainPage";
    //专业服务主页  公共主页面
    String PublicMainPageActivity=pathPreFix+"PublicMainPage";
    //统一做页面跳转用，具体是哪个页面自己判定
    String OrgMainPageActivity=pathPreFix+"OrgMainPageActivity";
    //公共群的主页
    String PublicGroupMainPageActivity=pathPreFix+"PublicGroupMainPage";
    //校友群的主页
    String InstitutionGroupMainPageActivity=pathPreFix+"InstitutionGroupMainPage";
    //扫加入群校友群页面
    String InstitutionGroupHomePageActivity=pathPreFix+"InstitutionGroupHomePage";
    //扫加入群公共群页面
    String PublicGroupHomePageActivity=pathPreFix+"PublicGroupHomePage";
    String UnionOrgMainPageActivity=pathPreFix+"UnionOrgMainPage";
    //公共用户
    String PublicUserHomePageActivity=pathPreFix+"PublicUserHomePage";

    /**
     * Lower-case "shake", unlike most paths here, so callers must use this constant rather than
     * retype the name.
     */
    String ShakeActivity=pathPreFix+"shake";  //摇一摇
    String ReleaseAimActivity=pathPreFix+"ReleaseAim";
    String RegSecondGuideListActivity = pathPreFix + "RegSecondGuideList";
    String NewCaptureActivity = pathPreFix + "NewCapture";

    /**
     * 身份认证相关
     */
    String CheckInQuestionActivity = pathPreFix + "CheckInQuestion"; //认证提交
    String CheckInFinishActivity = pathPreFix + "CheckInFinish"; //认证完成

    //积分商城
    String CheckinBonusActivity = pathPreFix + "CheckinBonus";

    /**
     * 动态相关
     */
    String CheckinReleaseActivity = pathPreFix + "CheckinRelease";
    String CheckinFeedsActivity = pathPreFix + "CheckinFeeds";
    String DiscoverDetailActivity = pathPreFix + "DiscoverDetail";

    //通知详情
    String NotificationDetailActivity=pathPreFix+"NotificationDetail";
    //分散消息
    String NotificationActivity=pathPreFix+"Notification";

    String MySendNotifyListActivity=pathPreFix+"MySendNotifyList";

    //    讨论组
    String DiscussionGroupHomePageActivity=pathPreFix+"DiscussionGroupHome";

    /**
     * A new screen needs its own constant here, with a screen name that no other constant already
     * uses.
     */
    String VideoAndPhotoPreviewActivity=pathPreFix+"VideoAndPhotoPreview";
}
