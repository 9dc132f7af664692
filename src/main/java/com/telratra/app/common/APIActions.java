/*
 * Builds complete request URLs for the app's server calls, with every parameter carried in the
 * query string. Each public builder fills a fresh list through add, which drops null values, or
 * through addEncoded, which URL-decodes a value first. It then passes the list and a path from
 * APIConstant to the private three-argument createAimUrl. That method puts the stored session
 * token first as loginToken, appends the caller's pairs in order, form-encodes them as UTF-8 and
 * joins scheme, domain and path into one URI. Builders that go through createUrl or createFullUrl
 * use GlobalSetting's server domain, while the public two-argument createAimUrl uses its MM
 * domain. An empty path, a null list or any exception gives null, so callers must check the
 * result.
 */
package com.telratra.app.common;

import android.text.TextUtils;
import android.content.Context;
import android.util.Log;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.ServerUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: APIActions
 * @PackageName: com.telratra.app.common
 */

public class APIActions {
    /**
     * Log tag for the debug and warning lines in createAimUrl. It takes APIConstant's simple name,
     * so these entries appear under "APIConstant" in the log.
     */
    public static final String TAG = APIConstant.class.getSimpleName();

    /**
     * 生成完整的API URL
     *
     * @param aimActions 接口路径
     * @param param      请求参数
     * @return 完整的URL，失败时为null
     */

    public static String createAimUrl(String aimActions, List<NameValuePair> param) {
        // Resolves the domain through GlobalSetting.getMMDomian, which sets up the domains from
        // the stored server type when that domain is still empty, then delegates. The
        // three-argument overload decides every null result.
        return createAimUrl(GlobalSetting.getInstance().getMMDomian(), aimActions, param);
    }

    /**
     * Shared pipeline behind every public method here. It needs a non-empty path and a non-null
     * list. An empty list is allowed, and then the query carries at most the session token. The
     * caller's list is read but not changed, because its pairs are copied into a new list.
     */
    private static String createAimUrl(String domain, String aimActions, List<NameValuePair> param) {
        // An empty or null path, or a null list, returns null before any session lookup or logging
        // happens.
        if (TextUtils.isEmpty(aimActions) || param == null) {
            return null;
        }

        try {
            // A new list keeps loginToken ahead of the caller's pairs and leaves the caller's list
            // untouched.
            List<NameValuePair> realParams = new ArrayList<>();
            // Looked up on every call and not cached here, so each URL uses whatever
            // JsonResponse.loadSession returns at that moment.
            String loginToken = JsonResponse.loadSession(YibanApplication.getContext());
            // With no stored token, whether null or empty, the pair is left out rather than sent
            // blank. A caller pair also named loginToken does not replace this one, so both would
            // appear in the query.
            if (!TextUtils.isEmpty(loginToken)) {
                realParams.add(new BasicNameValuePair("loginToken", loginToken));
            }
            realParams.addAll(param);

            // Port -1 leaves the port out of the URI, and the null fragment adds no '#'.
            // URLEncodedUtils.format joins the pairs as name=value with '&' and form-encodes them
            // in UTF-8, so a space becomes '+'. Example: token "t1" with pairs id=5 and status="a
            // b" gives the query "loginToken=t1&id=5&status=a+b". The path is placed after the
            // domain, and the scheme comes from ServerUtil.scheme with "https" passed in.
            URI uri = URIUtils.createURI(ServerUtil.scheme("https"), domain, -1, aimActions,
                    URLEncodedUtils.format(realParams, "UTF-8"), null);
            // The whole URL, query included, goes to the debug log before it is returned.
            LogManager.getInstance().d(TAG, uri.toString());

            return uri.toString();
        } catch (Exception e) {
            Log.w(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * 获取新消息数量
     */
    public static String ApiApp_NewAimMessage() {
        // Sends no parameters of its own, so the query holds only loginToken when a session
        // exists. The URL goes to the MM domain through the public createAimUrl.
        List<NameValuePair> list = new ArrayList<>();
        return createAimUrl(APIConstant.URL_API_AIM_MESSAGE_NUM, list);
    }

    /**
     * 检测是否有新消息
     */
    public static String ApiApp_NewUnreadMessage() {
        // Same shape as ApiApp_NewAimMessage: an empty list sent to the MM domain, so only the
        // session token can appear.
        List<NameValuePair> list = new ArrayList<>();
        return createAimUrl(APIConstant.URL_API_AIM_MESSAGE_ISNEW, list);
    }

    /**
     * 分享接口
     */
    public static String ApiApp_AIM_Share(String id, String recommend_type) {
        List<NameValuePair> list = new ArrayList<>();
        // The id pair is built directly and not through add, so it is kept even when id is null.
        // No other parameter in this class behaves that way.
        list.add(new BasicNameValuePair("id", id));
        // recommend_type is skipped when it is null or empty. add would still send an empty
        // string, but this check does not.
        if (!TextUtils.isEmpty(recommend_type)) {
            list.add(new BasicNameValuePair("recommend_type", recommend_type));
        }
        return createAimUrl(APIConstant.URL_API_AIM_SHARE_RECORD, list);
    }


    /**
     * Goes to the main server domain through createUrl. The size argument is sent under the key
     * isOriginal and is left out when it is null.
     */
    public static String ApiApp_MessageImageUpload(String uploadImageSize) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "isOriginal", uploadImageSize);
        return createUrl(APIConstant.URL_API_MESSAGE_IMAGE_UPLOAD, list);
    }

    /**
     * 生成主服务器（GlobalSetting 的服务器域名）上的完整 URL，规则同 createAimUrl
     */
    public static String createFullUrl(String actions, List<NameValuePair> param) {
        // Public entry for paths that have no builder here. It adds nothing beyond createUrl, so
        // the same null results apply.
        return createUrl(actions, param);
    }

    /**
     * Private route used by every builder below. It runs the same pipeline as createAimUrl on
     * GlobalSetting.getServerDomain, which sets up the domain from the stored server type, default
     * 3, the first time it is empty.
     */
    private static String createUrl(String actions, List<NameValuePair> param) {
        return createAimUrl(GlobalSetting.getInstance().getServerDomain(), actions, param);
    }

    /**
     * Adds the pair; a null value is left out of the query.
     */
    private static void add(List<NameValuePair> list, String name, Object value) {
        // Primitive arguments arrive boxed and are never null, so int, long and boolean values are
        // always sent: 0 goes out as "0" and false as "false". An empty string is not null, so it
        // is sent as an empty value.
        if (value != null) {
            // String.valueOf turns the value into text. The name is kept exactly as given, and all
            // encoding happens later in createAimUrl.
            list.add(new BasicNameValuePair(name, String.valueOf(value)));
        }
    }

    /**
     * Adds a value that the callers pass URL-encoded already: it is decoded here, so that the
     * query encodes it once.
     */
    private static void addEncoded(List<NameValuePair> list, String name, String value) {
        try {
            // URLDecoder also turns '+' into a space. Example: "a%20b" and "a+b" both decode to "a
            // b", which the query encodes back as "a+b", so the text is encoded once in total. A
            // null value skips decoding and is then dropped by add.
            add(list, name, value == null ? null : URLDecoder.decode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so in practice this branch is not taken. If it
            // were, the value would be sent as it was received.
            add(list, name, value);
        }
    }

    /**
     * Sends noticeId on the main server domain. A null noticeId leaves only the session token in
     * the query.
     */
    public static String API_Already_Read(String noticeId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "noticeId", noticeId);
        return createUrl(APIConstant.URL_API_ALREADY_READ, list);
    }

    /**
     * The feedback text goes through add and is not decoded, so callers pass plain text, which the
     * query encodes once.
     */
    public static String API_FeedBack(String input) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "input", input);
        return createUrl(APIConstant.URL_API_FEED_BACK, list);
    }

    /**
     * id and status are each dropped on their own when null, so the query may carry either one,
     * both or neither.
     */
    public static String ApiApp_AcceptJoinGroup(String id, String status) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        add(list, "status", status);
        return createUrl(APIConstant.URL_API_ACCEPT_JOIN_GROUP, list);
    }

    /**
     * Four strings are sent in argument order. Unlike ApiApp_DiscoverComments, the comment text
     * here goes through add and is not decoded first.
     */
    public static String ApiApp_AddComments(String pageDiscoverydetailEt, String toUserId, String commentId, String id) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "pageDiscoverydetailEt", pageDiscoverydetailEt);
        add(list, "toUserId", toUserId);
        add(list, "commentId", commentId);
        add(list, "id", id);
        return createUrl(APIConstant.URL_API_ADD_COMMENTS, list);
    }

    /**
     * The first of two overloads on URL_API_ADD_DISCOVER. releaseContent is decoded first, privacy
     * is always sent, and this variant carries address but no kind or releaseCity.
     */
    public static String ApiApp_AddDiscover(String releaseContent, int privacy, String toUserIds, String address, String isOriginal, String lat, String lng) {
        List<NameValuePair> list = new ArrayList<>();
        addEncoded(list, "releaseContent", releaseContent);
        add(list, "privacy", privacy);
        add(list, "toUserIds", toUserIds);
        add(list, "address", address);
        add(list, "isOriginal", isOriginal);
        add(list, "lat", lat);
        add(list, "lng", lng);
        return createUrl(APIConstant.URL_API_ADD_DISCOVER, list);
    }

    /**
     * The second overload on the same path. releaseContent is sent as given, not decoded. privacy
     * and kind are always present, and the place goes under releaseCity rather than address.
     */
    public static String ApiApp_AddDiscover(String releaseContent, int privacy, int kind, String toUserIds, String releaseCity, String isOriginal, String lat, String lng) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "releaseContent", releaseContent);
        add(list, "privacy", privacy);
        add(list, "kind", kind);
        add(list, "toUserIds", toUserIds);
        add(list, "releaseCity", releaseCity);
        add(list, "isOriginal", isOriginal);
        add(list, "lat", lat);
        add(list, "lng", lng);
        return createUrl(APIConstant.URL_API_ADD_DISCOVER, list);
    }

    /**
     * Takes a single string feedsId, the same as ApiApp_AddUps, but on its own path. A null
     * feedsId is dropped.
     */
    public static String ApiApp_AddDowns(String feedsId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "feedsId", feedsId);
        return createUrl(APIConstant.URL_API_ADD_DOWNS, list);
    }

    /**
     * The int id is always sent, so 0 goes out as id=0 and is never left out.
     */
    public static String ApiApp_AddLightApp(int id) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        return createUrl(APIConstant.URL_API_ADD_LIGHT_APP, list);
    }

    /**
     * groupIds is sent as one value, exactly as the caller built it. Any separators in it, such as
     * commas, are percent-encoded along with the rest.
     */
    public static String ApiApp_AddMemberToGroups(String groupIds, String friendId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupIds", groupIds);
        add(list, "friendId", friendId);
        return createUrl(APIConstant.URL_API_ADD_MEMBER_TO_GROUPS, list);
    }

    /**
     * Ten inputs. releaseContent is decoded first, and privacy and share are ints that are always
     * sent. The five share fields are each dropped when null. shareUrl becomes one encoded query
     * value, so its own '?' and '&' do not split the outer query.
     */
    public static String ApiApp_AddShareDiscover(String releaseContent, int privacy, String toUserIds, String releaseCity, int share, String shareTitle, String shareUrl, String shareContent, String shareImage, String shareThinappName) {
        List<NameValuePair> list = new ArrayList<>();
        addEncoded(list, "releaseContent", releaseContent);
        add(list, "privacy", privacy);
        add(list, "toUserIds", toUserIds);
        add(list, "releaseCity", releaseCity);
        add(list, "share", share);
        add(list, "shareTitle", shareTitle);
        add(list, "shareUrl", shareUrl);
        add(list, "shareContent", shareContent);
        add(list, "shareImage", shareImage);
        add(list, "shareThinappName", shareThinappName);
        return createUrl(APIConstant.URL_API_ADD_SHARE_DISCOVER, list);
    }

    /**
     * Mirror of ApiApp_AddDowns: the same string feedsId, sent to a different path.
     */
    public static String ApiApp_AddUps(String feedsId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "feedsId", feedsId);
        return createUrl(APIConstant.URL_API_ADD_UPS, list);
    }

    /**
     * appId and kind are strings here, so either one may be null and left out.
     */
    public static String ApiApp_AddUserLightAppList(String appId, String kind) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "appId", appId);
        add(list, "kind", kind);
        return createUrl(APIConstant.URL_API_ADD_USER_LIGHT_APP_LIST, list);
    }

    /**
     * The paging values come in as strings and are passed through untouched. There is no range
     * check, so any text the caller gives is sent.
     */
    public static String ApiApp_AllKind(String index, String page, String count, String keyWords) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "index", index);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "keyWords", keyWords);
        return createUrl(APIConstant.URL_API_ALL_KIND, list);
    }

    /**
     * No caller parameters: the query holds only loginToken when a session exists, and is
     * otherwise empty.
     */
    public static String ApiApp_AppList() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_APP_LIST, list);
    }

    /**
     * Builds the list request with no arguments. As with every empty builder, only the session
     * token can appear.
     */
    public static String ApiApp_BlackList() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_BLACK_LIST, list);
    }

    /**
     * Adding sends the key friendId, while ApiApp_BlackListDelete sends userId. The two endpoints
     * use different key names.
     */
    public static String ApiApp_BlackListAdd(String friendId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "friendId", friendId);
        return createUrl(APIConstant.URL_API_BLACK_LIST_ADD, list);
    }

    /**
     * The removal key is userId, not the friendId used by ApiApp_BlackListAdd.
     */
    public static String ApiApp_BlackListDelete(String userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_BLACK_LIST_DELETE, list);
    }

    /**
     * Sends four optional strings in the order password, account, valida, imei. Each one is
     * dropped when null.
     */
    public static String ApiApp_CheckCode(String password, String account, String valida, String imei) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "password", password);
        add(list, "account", account);
        add(list, "valida", valida);
        add(list, "imei", imei);
        return createUrl(APIConstant.URL_API_CHECK_CODE, list);
    }

    /**
     * Sends phone alone on the main server. ApiApp_PassportCheckPhone sends its number under the
     * key account instead.
     */
    public static String ApiApp_CheckPhone(String phone) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        return createUrl(APIConstant.URL_API_CHECK_PHONE, list);
    }

    /**
     * No parameters of its own. The server receives only the session token, if there is one.
     */
    public static String ApiApp_CheckVersion() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_CHECK_VERSION, list);
    }

    /**
     * The password becomes a query value of the returned URL and is encoded once by createAimUrl.
     */
    public static String ApiApp_CheckWeakPassword(String password) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "password", password);
        return createUrl(APIConstant.URL_API_CHECK_WEAK_PASSWORD, list);
    }

    /**
     * redpacketId is an int, so it is always present in the query.
     */
    public static String ApiApp_ClickRedPacket(int redpacketId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "redpacketId", redpacketId);
        return createUrl(APIConstant.URL_API_CLICK_RED_PACKET, list);
    }

    /**
     * isAdministrative is boxed and sent as "true" or "false". The five strings before it are each
     * dropped when null.
     */
    public static String ApiApp_CollegesClasses(String groupId, String p2, String p3, String page, String count, boolean isAdministrative) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "p2", p2);
        add(list, "p3", p3);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "isAdministrative", isAdministrative);
        return createUrl(APIConstant.URL_API_COLLEGES_CLASSES, list);
    }

    /**
     * p1 and page are strings passed as given. A null page drops the key and does not send any
     * default.
     */
    public static String ApiApp_CommentAboutMe(String p1, String page) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "page", page);
        return createUrl(APIConstant.URL_API_COMMENT_ABOUT_ME, list);
    }

    /**
     * Both ints are always sent. Example: a first request with lastId 0 and pageNum 20 yields
     * "lastId=0&pageNum=20" after the token.
     */
    public static String ApiApp_CommentMessageList(int lastId, int pageNum) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "lastId", lastId);
        add(list, "pageNum", pageNum);
        return createUrl(APIConstant.URL_API_COMMENT_MESSAGE_LIST, list);
    }

    /**
     * Uses an empty list, so only loginToken can be in the query.
     */
    public static String ApiApp_Config() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_CONFIG, list);
    }

    /**
     * Sends id then commentId, both strings and each dropped independently when null.
     */
    public static String ApiApp_DeleteComments(String id, String commentId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        add(list, "commentId", commentId);
        return createUrl(APIConstant.URL_API_DELETE_COMMENTS, list);
    }

    /**
     * feedsId is a string here and can be dropped. ApiApp_DiscoverDelete sends the same key as an
     * int that is always present.
     */
    public static String ApiApp_DeleteDynamic(String feedsId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "feedsId", feedsId);
        return createUrl(APIConstant.URL_API_DELETE_DYNAMIC, list);
    }

    /**
     * Both ids are ints and always present. This builder cannot leave either one out.
     */
    public static String ApiApp_DeleteGroupLightAppList(int appId, int groupId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "appId", appId);
        add(list, "groupId", groupId);
        return createUrl(APIConstant.URL_API_DELETE_GROUP_LIGHT_APP_LIST, list);
    }

    /**
     * lightAppIds is one string value, sent as given apart from encoding. myApp follows it and is
     * dropped when null.
     */
    public static String ApiApp_DeleteUserLightAppList(String lightAppIds, String myApp) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "lightAppIds", lightAppIds);
        add(list, "myApp", myApp);
        return createUrl(APIConstant.URL_API_DELETE_USER_LIGHT_APP_LIST, list);
    }

    /**
     * The comment text is decoded by addEncoded and then encoded again, so callers pass it
     * URL-encoded. The three ints are always sent, including 0.
     */
    public static String ApiApp_DiscoverComments(int id, String pageDiscoverydetailEt, int otherUserId, int otherReviewId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        addEncoded(list, "pageDiscoverydetailEt", pageDiscoverydetailEt);
        add(list, "otherUserId", otherUserId);
        add(list, "otherReviewId", otherReviewId);
        return createUrl(APIConstant.URL_API_DISCOVER_COMMENTS, list);
    }

    /**
     * The int feedsId is always sent, even when it is 0.
     */
    public static String ApiApp_DiscoverDelete(int feedsId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "feedsId", feedsId);
        return createUrl(APIConstant.URL_API_DISCOVER_DELETE, list);
    }

    /**
     * discoverId is an int and always appears in the query.
     */
    public static String ApiApp_DiscoverDetail(int discoverId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "discoverId", discoverId);
        return createUrl(APIConstant.URL_API_DISCOVER_DETAIL, list);
    }

    /**
     * Three ints, all always sent, in the order userId, lastItem, page_num.
     */
    public static String ApiApp_DiscoverList(int userId, int lastItem, int page_num) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "lastItem", lastItem);
        add(list, "page_num", page_num);
        return createUrl(APIConstant.URL_API_DISCOVER_LIST, list);
    }

    /**
     * direction and comparedId are strings and may be dropped. p3 is an int and always sent.
     */
    public static String ApiApp_DiscoverListNewVersion(String direction, String comparedId, int p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "direction", direction);
        add(list, "comparedId", comparedId);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_DISCOVER_LIST_NEW_VERSION, list);
    }

    /**
     * Both ints are always sent. The second key is the lower-case reviewid, and the server sees
     * the names exactly as written here.
     */
    public static String ApiApp_DiscoverReViewDelete(int feedsId, int reviewid) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "feedsId", feedsId);
        add(list, "reviewid", reviewid);
        return createUrl(APIConstant.URL_API_DISCOVER_RE_VIEW_DELETE, list);
    }

    /**
     * Takes the same single int feedsId as ApiApp_DiscoverUp, on a different path.
     */
    public static String ApiApp_DiscoverSadFace(int feedsId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "feedsId", feedsId);
        return createUrl(APIConstant.URL_API_DISCOVER_SAD_FACE, list);
    }

    /**
     * Counterpart of ApiApp_DiscoverSadFace, with the same int key feedsId.
     */
    public static String ApiApp_DiscoverUp(int feedsId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "feedsId", feedsId);
        return createUrl(APIConstant.URL_API_DISCOVER_UP, list);
    }

    /**
     * Unlike ApiApp_DiscoverListNewVersion, direction and comparedId are ints here, so they are
     * always sent, together with limit.
     */
    public static String ApiApp_DynamicAboutMe(int direction, int comparedId, int limit) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "direction", direction);
        add(list, "comparedId", comparedId);
        add(list, "limit", limit);
        return createUrl(APIConstant.URL_API_DYNAMIC_ABOUT_ME, list);
    }

    /**
     * The int userId is always sent.
     */
    public static String ApiApp_EduOrganizationStatus(int userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_EDU_ORGANIZATION_STATUS, list);
    }

    /**
     * Four-argument overload on URL_API_FRIEND_GROUPS_LIST. It sends no p5 key at all. p2 is the
     * only key that can be dropped.
     */
    public static String ApiApp_FriendGroupsList(int userId, String p2, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_FRIEND_GROUPS_LIST, list);
    }

    /**
     * Adds p5 as "true" or "false" after the four shared keys. Apart from that it matches the
     * shorter overload.
     */
    public static String ApiApp_FriendGroupsList(int userId, String p2, int page, int count, boolean p5) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "p5", p5);
        return createUrl(APIConstant.URL_API_FRIEND_GROUPS_LIST, list);
    }

    /**
     * No arguments, so the query holds at most the session token.
     */
    public static String ApiApp_GetAdvertisement() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_GET_ADVERTISEMENT, list);
    }

    /**
     * keywords is decoded first, so callers pass it URL-encoded. search, page and count are ints
     * and always sent.
     */
    public static String ApiApp_GetAllUser(String keywords, int search, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        addEncoded(list, "keywords", keywords);
        add(list, "search", search);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_GET_ALL_USER, list);
    }

    /**
     * Five strings sent in argument order, each dropped when null.
     */
    public static String ApiApp_GetClassList(String collegeId, String p2, String groupSearch, String page, String p5) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "collegeId", collegeId);
        add(list, "p2", p2);
        add(list, "groupSearch", groupSearch);
        add(list, "page", page);
        add(list, "p5", p5);
        return createUrl(APIConstant.URL_API_GET_CLASS_LIST, list);
    }

    /**
     * id is a string here and is dropped when null.
     */
    public static String ApiApp_GetCollegeList(String id) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        return createUrl(APIConstant.URL_API_GET_COLLEGE_LIST, list);
    }

    /**
     * mail and kind are sent as given. The '@' in an address is percent-encoded as %40 in the
     * query.
     */
    public static String ApiApp_GetFindPasswordMailCode(String mail, String kind) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "mail", mail);
        add(list, "kind", kind);
        return createUrl(APIConstant.URL_API_GET_FIND_PASSWORD_MAIL_CODE, list);
    }

    /**
     * Sends groupId alone, dropped when null.
     */
    public static String ApiApp_GetGroupFromTalkId(String groupId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        return createUrl(APIConstant.URL_API_GET_GROUP_FROM_TALK_ID, list);
    }

    /**
     * page and count are strings, and a null drops its key.
     */
    public static String ApiApp_GetGroupsAccept(String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_GET_GROUPS_ACCEPT, list);
    }

    /**
     * Ten strings in fixed order, mobile first and extra7 last. Each null is skipped without
     * affecting the other keys.
     */
    public static String ApiApp_GetLogin(String mobile, String password, String identify, String extra1, String extra2, String extra3, String extra4, String extra5, String extra6, String extra7) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "mobile", mobile);
        add(list, "password", password);
        add(list, "identify", identify);
        add(list, "extra1", extra1);
        add(list, "extra2", extra2);
        add(list, "extra3", extra3);
        add(list, "extra4", extra4);
        add(list, "extra5", extra5);
        add(list, "extra6", extra6);
        add(list, "extra7", extra7);
        return createUrl(APIConstant.URL_API_GET_LOGIN, list);
    }

    /**
     * Both ints are always sent. ApiApp_GetPacketGroupStingy sends the same pair of keys to
     * another path.
     */
    public static String ApiApp_GetPacketGroupRich(int groupID, int groupType) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupID", groupID);
        add(list, "groupType", groupType);
        return createUrl(APIConstant.URL_API_GET_PACKET_GROUP_RICH, list);
    }

    /**
     * Same inputs as ApiApp_GetPacketGroupRich, on the other path.
     */
    public static String ApiApp_GetPacketGroupStingy(int groupID, int groupType) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupID", groupID);
        add(list, "groupType", groupType);
        return createUrl(APIConstant.URL_API_GET_PACKET_GROUP_STINGY, list);
    }

    /**
     * No arguments. This and ApiApp_GetPacketRangeUserTop differ only in the path.
     */
    public static String ApiApp_GetPacketRangeUserLuck() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_GET_PACKET_RANGE_USER_LUCK, list);
    }

    public static String ApiApp_GetPacketRangeUserTop() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_GET_PACKET_RANGE_USER_TOP, list);
    }

    /**
     * year is a string and may be dropped. curPageReceive and p3 are ints and always sent.
     */
    public static String ApiApp_GetPacketReceivedCondition(String year, int curPageReceive, int p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "year", year);
        add(list, "curPageReceive", curPageReceive);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_GET_PACKET_RECEIVED_CONDITION, list);
    }

    /**
     * Mirror of ApiApp_GetPacketReceivedCondition, with curPageSend as the page key.
     */
    public static String ApiApp_GetPacketSendCondition(String year, int curPageSend, int p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "year", year);
        add(list, "curPageSend", curPageSend);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_GET_PACKET_SEND_CONDITION, list);
    }

    /**
     * Sends phone alone. ApiApp_CheckPhone uses the same key on another path.
     */
    public static String ApiApp_GetPhoneNumberAvailable(String phone) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        return createUrl(APIConstant.URL_API_GET_PHONE_NUMBER_AVAILABLE, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_GetProvinceList() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_GET_PROVINCE_LIST, list);
    }

    /**
     * Sends p1 alone. When it is null, only the session token remains.
     */
    public static String ApiApp_GetPublicUser(String p1) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        return createUrl(APIConstant.URL_API_GET_PUBLIC_USER, list);
    }

    /**
     * kind, page and request_count are ints and always sent.
     */
    public static String ApiApp_GetRecommend_GroupList(int kind, int page, int request_count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "kind", kind);
        add(list, "page", page);
        add(list, "request_count", request_count);
        return createUrl(APIConstant.URL_API_GET_RECOMMEND_GROUP_LIST, list);
    }

    /**
     * keywords goes through add, not through addEncoded as in ApiApp_GetAllUser, so it must be
     * plain text. An already encoded value would arrive encoded twice. type, page and count are
     * always sent.
     */
    public static String ApiApp_GetRecommend_GroupListSearch(int type, int page, int count, String keywords) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "type", type);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "keywords", keywords);
        return createUrl(APIConstant.URL_API_GET_RECOMMEND_GROUP_LIST_SEARCH, list);
    }

    /**
     * groupId and type are ints and always sent.
     */
    public static String ApiApp_GetRedPacketConfig(int groupId, int type) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "type", type);
        return createUrl(APIConstant.URL_API_GET_RED_PACKET_CONFIG, list);
    }

    /**
     * Uses the same int key redpacketId as ApiApp_ClickRedPacket.
     */
    public static String ApiApp_GetRedPacketDetail(int redpacketId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "redpacketId", redpacketId);
        return createUrl(APIConstant.URL_API_GET_RED_PACKET_DETAIL, list);
    }

    /**
     * Four strings, each dropped when null, with id first.
     */
    public static String ApiApp_GetSchoolList(String id, String p2, String p3, String p4) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        add(list, "p2", p2);
        add(list, "p3", p3);
        add(list, "p4", p4);
        return createUrl(APIConstant.URL_API_GET_SCHOOL_LIST, list);
    }

    /**
     * p1 is an int here, so unlike the other p1 keys in this class it is always present.
     */
    public static String ApiApp_GetStudentId(int p1) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        return createUrl(APIConstant.URL_API_GET_STUDENT_ID, list);
    }

    /**
     * The int otherUserId is always sent.
     */
    public static String ApiApp_GetTransfer_Authority(int otherUserId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "otherUserId", otherUserId);
        return createUrl(APIConstant.URL_API_GET_TRANSFER_AUTHORITY, list);
    }

    /**
     * The int requestOtherId is always sent. ApiApp_PostTransfer_Commit uses the same key.
     */
    public static String ApiApp_GetTransfer_Config(int requestOtherId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "requestOtherId", requestOtherId);
        return createUrl(APIConstant.URL_API_GET_TRANSFER_CONFIG, list);
    }

    /**
     * currentPage is a string and is dropped when null.
     */
    public static String ApiApp_GetTransfer_MineAssets(String currentPage) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "currentPage", currentPage);
        return createUrl(APIConstant.URL_API_GET_TRANSFER_MINE_ASSETS, list);
    }

    /**
     * userId is a string. ApiApp_GetUser_QrCode_Info sends the same key to another path.
     */
    public static String ApiApp_GetUser_Profile_Info(String userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_GET_USER_PROFILE_INFO, list);
    }

    /**
     * Same single string key as ApiApp_GetUser_Profile_Info.
     */
    public static String ApiApp_GetUser_QrCode_Info(String userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_GET_USER_QR_CODE_INFO, list);
    }

    /**
     * p1 is a string and may be dropped. page and p3 are ints and always sent.
     */
    public static String ApiApp_Get_Albums(String p1, int page, int p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "page", page);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_GET_ALBUMS, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_Get_Checkin_Bonus() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_GET_CHECKIN_BONUS, list);
    }

    /**
     * lastItem and page_num are ints and always sent, the same keys that ApiApp_DiscoverList uses.
     */
    public static String ApiApp_Get_Checkin_Feeds(int lastItem, int page_num) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "lastItem", lastItem);
        add(list, "page_num", page_num);
        return createUrl(APIConstant.URL_API_GET_CHECKIN_FEEDS, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_Get_Checkin_Question_New() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_GET_CHECKIN_QUESTION_NEW, list);
    }

    /**
     * userId is a string that may be dropped. page and num are ints and always sent.
     */
    public static String ApiApp_Get_YiBanMessage(String userId, int page, int num) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "page", page);
        add(list, "num", num);
        return createUrl(APIConstant.URL_API_GET_YI_BAN_MESSAGE, list);
    }

    /**
     * groupId is a string and is dropped when null.
     */
    public static String ApiApp_GroupAvatar(String groupId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        return createUrl(APIConstant.URL_API_GROUP_AVATAR, list);
    }

    /**
     * groupId and userId are ints and always sent.
     */
    public static String ApiApp_GroupLightAppList(int groupId, int userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_GROUP_LIGHT_APP_LIST, list);
    }

    /**
     * All three ints are always sent, groupId first.
     */
    public static String ApiApp_GroupingMemberList(int groupId, int lastid, int num_page) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "lastid", lastid);
        add(list, "num_page", num_page);
        return createUrl(APIConstant.URL_API_GROUPING_MEMBER_LIST, list);
    }

    /**
     * p1 and p2 are strings, each dropped when null.
     */
    public static String ApiApp_GroupsAccept(String p1, String p2) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "p2", p2);
        return createUrl(APIConstant.URL_API_GROUPS_ACCEPT, list);
    }

    /**
     * Three strings in the order groupId, userId, p3.
     */
    public static String ApiApp_GroupsApply(String groupId, String userId, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "userId", userId);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_GROUPS_APPLY, list);
    }

    /**
     * Three strings p1 to p3, each dropped when null.
     */
    public static String ApiApp_GroupsApplyGroupRecordings(String p1, String p2, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "p2", p2);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_GROUPS_APPLY_GROUP_RECORDINGS, list);
    }

    /**
     * page and count are strings passed as given.
     */
    public static String ApiApp_GroupsApplyMyRecordings(String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_GROUPS_APPLY_MY_RECORDINGS, list);
    }

    /**
     * Five strings p1 to p5, each dropped when null. A call with all nulls sends only the token.
     */
    public static String ApiApp_GroupsCreate(String p1, String p2, String p3, String p4, String p5) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "p2", p2);
        add(list, "p3", p3);
        add(list, "p4", p4);
        add(list, "p5", p5);
        return createUrl(APIConstant.URL_API_GROUPS_CREATE, list);
    }

    /**
     * Sends p1 alone.
     */
    public static String ApiApp_GroupsDelete(String p1) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        return createUrl(APIConstant.URL_API_GROUPS_DELETE, list);
    }

    /**
     * ApiApp_GroupsDetail2 and ApiApp_GroupsDynamic send these same two keys. The three builders
     * differ only in path.
     */
    public static String ApiApp_GroupsDetail(String groupId, String groupOwnerId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "groupOwnerId", groupOwnerId);
        return createUrl(APIConstant.URL_API_GROUPS_DETAIL, list);
    }

    /**
     * Same keys as ApiApp_GroupsDetail, sent to the detail/2 path.
     */
    public static String ApiApp_GroupsDetail2(String groupId, String groupOwnerId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "groupOwnerId", groupOwnerId);
        return createUrl(APIConstant.URL_API_GROUPS_DETAIL_2, list);
    }

    /**
     * Same keys as ApiApp_GroupsDetail, sent to the dynamic path.
     */
    public static String ApiApp_GroupsDynamic(String groupId, String groupOwnerId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "groupOwnerId", groupOwnerId);
        return createUrl(APIConstant.URL_API_GROUPS_DYNAMIC, list);
    }

    /**
     * Four strings. keyWords is sent as given and is not decoded.
     */
    public static String ApiApp_GroupsFriendList(String userId, String page, String count, String keyWords) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "keyWords", keyWords);
        return createUrl(APIConstant.URL_API_GROUPS_FRIEND_LIST, list);
    }

    /**
     * One-argument overload on URL_API_GROUPS_LIST. It sends kind only, with no paging keys.
     */
    public static String ApiApp_GroupsList(String kind) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "kind", kind);
        return createUrl(APIConstant.URL_API_GROUPS_LIST, list);
    }

    /**
     * Adds page and count as ints that are always sent. kind is still dropped when null.
     */
    public static String ApiApp_GroupsList(String kind, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "kind", kind);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_GROUPS_LIST, list);
    }

    /**
     * memberIds is one string value, sent as the caller formatted it.
     */
    public static String ApiApp_GroupsMemberAdd(String groupId, String userId, String memberIds) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "userId", userId);
        add(list, "memberIds", memberIds);
        return createUrl(APIConstant.URL_API_GROUPS_MEMBER_ADD, list);
    }

    /**
     * Three strings p1 to p3. ApiApp_GroupsMemberDeletePost uses named keys on its own path.
     */
    public static String ApiApp_GroupsMemberDelete(String p1, String p2, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "p2", p2);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_GROUPS_MEMBER_DELETE, list);
    }

    /**
     * Sends groupId, userId and userId2 as strings, each dropped when null.
     */
    public static String ApiApp_GroupsMemberDeletePost(String groupId, String userId, String userId2) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "userId", userId);
        add(list, "userId2", userId2);
        return createUrl(APIConstant.URL_API_GROUPS_MEMBER_DELETE_POST, list);
    }

    /**
     * All four keys are strings, so lastId and nextNum may be left out entirely.
     */
    public static String ApiApp_GroupsMemberList(String groupId, String userId, String lastId, String nextNum) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "userId", userId);
        add(list, "lastId", lastId);
        add(list, "nextNum", nextNum);
        return createUrl(APIConstant.URL_API_GROUPS_MEMBER_LIST, list);
    }

    /**
     * Seven strings. Only the non-null ones are sent, so a call can omit the fields it does not
     * change.
     */
    public static String ApiApp_GroupsModify(String groupId, String ownerId, String groupName, String brief, String category, String auth, String sort) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "ownerId", ownerId);
        add(list, "groupName", groupName);
        add(list, "brief", brief);
        add(list, "category", category);
        add(list, "auth", auth);
        add(list, "sort", sort);
        return createUrl(APIConstant.URL_API_GROUPS_MODIFY, list);
    }

    /**
     * Sends type alone.
     */
    public static String ApiApp_Home_App(String type) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "type", type);
        return createUrl(APIConstant.URL_API_HOME_APP, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_IsDeveloper() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_IS_DEVELOPER, list);
    }

    /**
     * Three strings, each dropped when null.
     */
    public static String ApiApp_JoinGroups(String kind, String page, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "kind", kind);
        add(list, "page", page);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_JOIN_GROUPS, list);
    }

    /**
     * page and count are ints and always sent.
     */
    public static String ApiApp_LightAppApplicationUser(int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_LIGHT_APP_APPLICATION_USER, list);
    }

    /**
     * No arguments. ApiApp_LightAppCategory has the same shape on another path.
     */
    public static String ApiApp_LightAppBanner() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_LIGHT_APP_BANNER, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_LightAppCategory() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_LIGHT_APP_CATEGORY, list);
    }

    /**
     * The int id is always sent.
     */
    public static String ApiApp_LightAppDeletApp(int id) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        return createUrl(APIConstant.URL_API_LIGHT_APP_DELET_APP, list);
    }

    /**
     * The int id is always sent.
     */
    public static String ApiApp_LightAppDetail(int id) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        return createUrl(APIConstant.URL_API_LIGHT_APP_DETAIL, list);
    }

    /**
     * appId and groupId are strings, each dropped when null.
     */
    public static String ApiApp_LightAppGroupAdd(String appId, String groupId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "appId", appId);
        add(list, "groupId", groupId);
        return createUrl(APIConstant.URL_API_LIGHT_APP_GROUP_ADD, list);
    }

    /**
     * Three strings with appId first.
     */
    public static String ApiApp_LightAppGroupList(String appId, String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "appId", appId);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_LIGHT_APP_GROUP_LIST, list);
    }

    /**
     * One-argument overload on URL_API_LIGHT_APP_LIST. It sends only kind.
     */
    public static String ApiApp_LightAppList(String kind) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "kind", kind);
        return createUrl(APIConstant.URL_API_LIGHT_APP_LIST, list);
    }

    /**
     * Same path as the one-argument overload but with a different key set: categoryId, page and
     * count are always sent, and deviation is dropped when null. No kind key is sent.
     */
    public static String ApiApp_LightAppList(int categoryId, int page, int count, String deviation) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "categoryId", categoryId);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "deviation", deviation);
        return createUrl(APIConstant.URL_API_LIGHT_APP_LIST, list);
    }

    /**
     * All three ints are always sent.
     */
    public static String ApiApp_LightAppRecommend(int appsListKind, int page, int item_count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "appsListKind", appsListKind);
        add(list, "page", page);
        add(list, "item_count", item_count);
        return createUrl(APIConstant.URL_API_LIGHT_APP_RECOMMEND, list);
    }

    /**
     * Six strings. Note the key is the lower-case groupid.
     */
    public static String ApiApp_LightAppRecommendList(String groupid, String kind, String sort, String page, String count, String lastId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupid", groupid);
        add(list, "kind", kind);
        add(list, "sort", sort);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "lastId", lastId);
        return createUrl(APIConstant.URL_API_LIGHT_APP_RECOMMEND_LIST, list);
    }

    /**
     * String overload on URL_API_LIGHT_APP_SEARCH. All six keys can be dropped, and keyword is not
     * decoded.
     */
    public static String ApiApp_LightAppSearch(String keyword, String groupIdString, String beenAdded, String kind, String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "keyword", keyword);
        add(list, "groupIdString", groupIdString);
        add(list, "beenAdded", beenAdded);
        add(list, "kind", kind);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_LIGHT_APP_SEARCH, list);
    }

    /**
     * Int overload on the same path: searchType, page and p4 are always sent, and only keyword can
     * be dropped.
     */
    public static String ApiApp_LightAppSearch(int searchType, String keyword, int page, int p4) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "searchType", searchType);
        add(list, "keyword", keyword);
        add(list, "page", page);
        add(list, "p4", p4);
        return createUrl(APIConstant.URL_API_LIGHT_APP_SEARCH, list);
    }

    /**
     * Two-string overload on URL_API_LIGHT_APP_SEARCH_DEV_APP.
     */
    public static String ApiApp_LightAppSearchDevApp(String requestType, String p2) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "requestType", requestType);
        add(list, "p2", p2);
        return createUrl(APIConstant.URL_API_LIGHT_APP_SEARCH_DEV_APP, list);
    }

    /**
     * Four-argument overload on the same path: input replaces p2, and page and count are always
     * sent.
     */
    public static String ApiApp_LightAppSearchDevApp(String requestType, String input, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "requestType", requestType);
        add(list, "input", input);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_LIGHT_APP_SEARCH_DEV_APP, list);
    }

    /**
     * topicId, page and count are ints and always sent.
     */
    public static String ApiApp_LightAppTopicApps(int topicId, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "topicId", topicId);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_LIGHT_APP_TOPIC_APPS, list);
    }

    /**
     * click_url is sent as one encoded value, so a full URL does not break the outer query.
     * schoolId is always sent.
     */
    public static String ApiApp_Logs_Position(String p1, String name, String click_url, int schoolId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "name", name);
        add(list, "click_url", click_url);
        add(list, "schoolId", schoolId);
        return createUrl(APIConstant.URL_API_LOGS_POSITION, list);
    }

    /**
     * Sends imei alone.
     */
    public static String ApiApp_Logs_Reg(String imei) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "imei", imei);
        return createUrl(APIConstant.URL_API_LOGS_REG, list);
    }

    /**
     * p1 is an int and always sent. currentUrl becomes one encoded value.
     */
    public static String ApiApp_Logs_Share(int p1, String currentUrl) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "currentUrl", currentUrl);
        return createUrl(APIConstant.URL_API_LOGS_SHARE, list);
    }

    /**
     * type is an int and always sent. currentUrl is encoded as a single value.
     */
    public static String ApiApp_Logs_Share_Third(int type, String currentUrl) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "type", type);
        add(list, "currentUrl", currentUrl);
        return createUrl(APIConstant.URL_API_LOGS_SHARE_THIRD, list);
    }

    /**
     * audioLength is an int and always sent. The value is passed on without any unit conversion
     * here.
     */
    public static String ApiApp_MessageAudioUpload(int audioLength) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "audioLength", audioLength);
        return createUrl(APIConstant.URL_API_MESSAGE_AUDIO_UPLOAD, list);
    }

    /**
     * The int menuId is always sent.
     */
    public static String ApiApp_MessageMenuDetail(int menuId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "menuId", menuId);
        return createUrl(APIConstant.URL_API_MESSAGE_MENU_DETAIL, list);
    }

    /**
     * The long is written in full decimal. Example: 1500000000000 goes out as
     * updateTime=1500000000000, unchanged.
     */
    public static String ApiApp_MessageMenuUpdate(long updateTime) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "updateTime", updateTime);
        return createUrl(APIConstant.URL_API_MESSAGE_MENU_UPDATE, list);
    }

    /**
     * Six strings in fixed order, p1 first and p6 last.
     */
    public static String ApiApp_MessageMoreImageUpload(String p1, String toId, String talkId, String type, String messageType, String p6) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "toId", toId);
        add(list, "talkId", talkId);
        add(list, "type", type);
        add(list, "messageType", messageType);
        add(list, "p6", p6);
        return createUrl(APIConstant.URL_API_MESSAGE_MORE_IMAGE_UPLOAD, list);
    }

    /**
     * Sends imei alone, like ApiApp_Logs_Reg and ApiApp_UserAction, each on its own path.
     */
    public static String ApiApp_ModifyDevice(String imei) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "imei", imei);
        return createUrl(APIConstant.URL_API_MODIFY_DEVICE, list);
    }

    /**
     * userId, p2 and since_id are strings that may be dropped. page_num is an int and always sent.
     */
    public static String ApiApp_MyDiscoverList(String userId, String p2, String since_id, int page_num) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "since_id", since_id);
        add(list, "page_num", page_num);
        return createUrl(APIConstant.URL_API_MY_DISCOVER_LIST, list);
    }

    /**
     * All three ints are always sent.
     */
    public static String ApiApp_MyRelatedGroupList(int my_group_type, int num, int is_org_group) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "my_group_type", my_group_type);
        add(list, "num", num);
        add(list, "is_org_group", is_org_group);
        return createUrl(APIConstant.URL_API_MY_RELATED_GROUP_LIST, list);
    }

    /**
     * Sends p1 alone.
     */
    public static String ApiApp_NewNotification(String p1) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        return createUrl(APIConstant.URL_API_NEW_NOTIFICATION, list);
    }

    /**
     * Three strings, each dropped when null.
     */
    public static String ApiApp_NoticeFeedback(String p1, String p2, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "p2", p2);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_NOTICE_FEEDBACK, list);
    }

    /**
     * lastId and count are ints and always sent.
     */
    public static String ApiApp_NoticeMyNoticeList(int lastId, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "lastId", lastId);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_NOTICE_MY_NOTICE_LIST, list);
    }

    /**
     * p1 is decoded first, so callers pass it URL-encoded. p2 to p6 go through add unchanged.
     */
    public static String ApiApp_NoticeSend(String p1, String p2, String p3, String p4, String p5, String p6) {
        List<NameValuePair> list = new ArrayList<>();
        addEncoded(list, "p1", p1);
        add(list, "p2", p2);
        add(list, "p3", p3);
        add(list, "p4", p4);
        add(list, "p5", p5);
        add(list, "p6", p6);
        return createUrl(APIConstant.URL_API_NOTICE_SEND, list);
    }

    /**
     * notice_id and kind are ints and always sent.
     */
    public static String ApiApp_NoticesSendStatus(int notice_id, int kind) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "notice_id", notice_id);
        add(list, "kind", kind);
        return createUrl(APIConstant.URL_API_NOTICES_SEND_STATUS, list);
    }

    /**
     * All three ints are always sent.
     */
    public static String ApiApp_OrganizatDynamic(int userId, int p2, int p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_ORGANIZAT_DYNAMIC, list);
    }

    /**
     * userId, page and count are ints and always sent.
     */
    public static String ApiApp_OrganizationAppList(int userId, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_ORGANIZATION_APP_LIST, list);
    }

    /**
     * Same int keys as ApiApp_OrganizatDynamic, sent to another path.
     */
    public static String ApiApp_OrganizationGroupList(int userId, int p2, int p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_ORGANIZATION_GROUP_LIST, list);
    }

    /**
     * The int userId is always sent.
     */
    public static String ApiApp_OrganizationInfo(int userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_ORGANIZATION_INFO, list);
    }

    /**
     * All three ints are always sent.
     */
    public static String ApiApp_OrganizationTeacherRecommendedList(int userId, int p2, int p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_ORGANIZATION_TEACHER_RECOMMENDED_LIST, list);
    }

    /**
     * page and count are ints and always sent.
     */
    public static String ApiApp_OrgsRecommend(int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_ORGS_RECOMMEND, list);
    }

    /**
     * page and count are strings here and may be dropped.
     */
    public static String ApiApp_Out_Of_All(String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_OUT_OF_ALL, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_Out_Of_Edit_Recommend() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_OUT_OF_EDIT_RECOMMEND, list);
    }

    /**
     * page and count are strings and may be dropped.
     */
    public static String ApiApp_Out_Of_My_Group(String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_OUT_OF_MY_GROUP, list);
    }

    /**
     * path is sent as one encoded value, so its '/' characters become %2F.
     */
    public static String ApiApp_Out_Of_Transfile(String ownerid, String path, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "ownerid", ownerid);
        add(list, "path", path);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_OUT_OF_TRANSFILE, list);
    }

    /**
     * phone and type are strings, each dropped when null.
     */
    public static String ApiApp_PassportAuthcode(String phone, String type) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        add(list, "type", type);
        return createUrl(APIConstant.URL_API_PASSPORT_AUTHCODE, list);
    }

    /**
     * Thirteen strings sent in fixed order from ct to code, each dropped when null.
     * ApiApp_V3PassportAutologin sends the same keys to another path.
     */
    public static String ApiApp_PassportAutologin(String ct, String app, String v, String apn, String identify, String sig, String access_token, String device, String sversion, String extra1, String extra2, String extra3, String code) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "ct", ct);
        add(list, "app", app);
        add(list, "v", v);
        add(list, "apn", apn);
        add(list, "identify", identify);
        add(list, "sig", sig);
        add(list, "access_token", access_token);
        add(list, "device", device);
        add(list, "sversion", sversion);
        add(list, "extra1", extra1);
        add(list, "extra2", extra2);
        add(list, "extra3", extra3);
        add(list, "code", code);
        return createUrl(APIConstant.URL_API_PASSPORT_AUTOLOGIN, list);
    }

    /**
     * phone and authCode are strings, each dropped when null.
     */
    public static String ApiApp_PassportBindPhone(String phone, String authCode) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        add(list, "authCode", authCode);
        return createUrl(APIConstant.URL_API_PASSPORT_BIND_PHONE, list);
    }

    /**
     * The number is sent under the key account, not phone.
     */
    public static String ApiApp_PassportCheckPhone(String account) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "account", account);
        return createUrl(APIConstant.URL_API_PASSPORT_CHECK_PHONE, list);
    }

    /**
     * Sends phone, authCode, then p3.
     */
    public static String ApiApp_PassportCheckcode(String phone, String authCode, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        add(list, "authCode", authCode);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_PASSPORT_CHECKCODE, list);
    }

    /**
     * email and p2 are strings. The '@' is percent-encoded.
     */
    public static String ApiApp_PassportEmail(String email, String p2) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "email", email);
        add(list, "p2", p2);
        return createUrl(APIConstant.URL_API_PASSPORT_EMAIL, list);
    }

    /**
     * Eleven strings with authCode in ninth place. ApiApp_PassportLogin2 puts token in that slot
     * and moves authCode to the end.
     */
    public static String ApiApp_PassportLogin(String account, String password, String ct, String app, String v, String apn, String identify, String sig, String authCode, String device, String sversion) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "account", account);
        add(list, "password", password);
        add(list, "ct", ct);
        add(list, "app", app);
        add(list, "v", v);
        add(list, "apn", apn);
        add(list, "identify", identify);
        add(list, "sig", sig);
        add(list, "authCode", authCode);
        add(list, "device", device);
        add(list, "sversion", sversion);
        return createUrl(APIConstant.URL_API_PASSPORT_LOGIN, list);
    }

    /**
     * Twelve strings: the same keys as ApiApp_PassportLogin plus token. authCode comes last.
     */
    public static String ApiApp_PassportLogin2(String account, String password, String ct, String app, String v, String apn, String identify, String sig, String token, String device, String sversion, String authCode) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "account", account);
        add(list, "password", password);
        add(list, "ct", ct);
        add(list, "app", app);
        add(list, "v", v);
        add(list, "apn", apn);
        add(list, "identify", identify);
        add(list, "sig", sig);
        add(list, "token", token);
        add(list, "device", device);
        add(list, "sversion", sversion);
        add(list, "authCode", authCode);
        return createUrl(APIConstant.URL_API_PASSPORT_LOGIN_2, list);
    }

    /**
     * Four strings in the order nick, id, p3, id2.
     */
    public static String ApiApp_PassportPerfectionInfo(String nick, String id, String p3, String id2) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "nick", nick);
        add(list, "id", id);
        add(list, "p3", p3);
        add(list, "id2", id2);
        return createUrl(APIConstant.URL_API_PASSPORT_PERFECTION_INFO, list);
    }

    /**
     * Four strings. The code key is spelled acthcode.
     */
    public static String ApiApp_PassportReg_new(String acthcode, String phone, String passwordEt, String p4) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "acthcode", acthcode);
        add(list, "phone", phone);
        add(list, "passwordEt", passwordEt);
        add(list, "p4", p4);
        return createUrl(APIConstant.URL_API_PASSPORT_REG_NEW, list);
    }

    /**
     * Sends phone alone.
     */
    public static String ApiApp_PassportVoicecode(String phone) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        return createUrl(APIConstant.URL_API_PASSPORT_VOICECODE, list);
    }

    /**
     * The query carries only loginToken, read inside createAimUrl from the application context.
     */
    public static String ApiApp_Passport_Logout(Context activity) {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_PASSPORT_LOGOUT, list);
    }

    /**
     * Three strings in the order given, each dropped when null.
     */
    public static String ApiApp_PostChangePassword(String passwordEditText, String passwordEditText2, String phone) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "passwordEditText", passwordEditText);
        add(list, "passwordEditText2", passwordEditText2);
        add(list, "phone", phone);
        return createUrl(APIConstant.URL_API_POST_CHANGE_PASSWORD, list);
    }

    /**
     * imageCodeUrl is sent as one encoded value. The voice variant below takes the same three
     * keys.
     */
    public static String ApiApp_PostChangePhoneNumberMessageCode(String phoneNumber, String kind, String imageCodeUrl) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phoneNumber", phoneNumber);
        add(list, "kind", kind);
        add(list, "imageCodeUrl", imageCodeUrl);
        return createUrl(APIConstant.URL_API_POST_CHANGE_PHONE_NUMBER_MESSAGE_CODE, list);
    }

    /**
     * Same keys as the message-code variant, sent to another path.
     */
    public static String ApiApp_PostChangePhoneNumberVoiceCode(String phoneNumber, String kind, String imageCodeUrl) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phoneNumber", phoneNumber);
        add(list, "kind", kind);
        add(list, "imageCodeUrl", imageCodeUrl);
        return createUrl(APIConstant.URL_API_POST_CHANGE_PHONE_NUMBER_VOICE_CODE, list);
    }

    /**
     * phoneNumber and verifyCode are strings, each dropped when null.
     */
    public static String ApiApp_PostFindPasswordPhoneCheckCode(String phoneNumber, String verifyCode) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phoneNumber", phoneNumber);
        add(list, "verifyCode", verifyCode);
        return createUrl(APIConstant.URL_API_POST_FIND_PASSWORD_PHONE_CHECK_CODE, list);
    }

    /**
     * phone and mail are separate optional keys, so a caller can send either one.
     */
    public static String ApiApp_PostResetPassword(String newPassword, String phone, String mail) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "newPassword", newPassword);
        add(list, "phone", phone);
        add(list, "mail", mail);
        return createUrl(APIConstant.URL_API_POST_RESET_PASSWORD, list);
    }

    /**
     * requestOtherId and the int amountEditText are always sent. The message text is dropped when
     * null and is not decoded.
     */
    public static String ApiApp_PostTransfer_Commit(int requestOtherId, int amountEditText, String messageEditText) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "requestOtherId", requestOtherId);
        add(list, "amountEditText", amountEditText);
        add(list, "messageEditText", messageEditText);
        return createUrl(APIConstant.URL_API_POST_TRANSFER_COMMIT, list);
    }

    /**
     * Four strings, with imei last.
     */
    public static String ApiApp_PostUserRegister(String phoneNumber, String password, String code, String imei) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phoneNumber", phoneNumber);
        add(list, "password", password);
        add(list, "code", code);
        add(list, "imei", imei);
        return createUrl(APIConstant.URL_API_POST_USER_REGISTER, list);
    }

    /**
     * userId, p2, page and count are ints and always sent.
     */
    public static String ApiApp_ProvinceOfficeOrganizationManagedSchoolList(int userId, int p2, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_PROVINCE_OFFICE_ORGANIZATION_MANAGED_SCHOOL_LIST, list);
    }

    /**
     * userId is always sent. type is dropped when null.
     */
    public static String ApiApp_ProvinceOfficeOrganizationSchoolActiveRankList2(int userId, String type) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "type", type);
        return createUrl(APIConstant.URL_API_PROVINCE_OFFICE_ORGANIZATION_SCHOOL_ACTIVE_RANK_LIST_2, list);
    }

    /**
     * The int userId is always sent.
     */
    public static String ApiApp_ProvinceOrganizationApps(int userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_PROVINCE_ORGANIZATION_APPS, list);
    }

    /**
     * The int userId is always sent.
     */
    public static String ApiApp_ProvinceOrganizationTopNews(int userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_PROVINCE_ORGANIZATION_TOP_NEWS, list);
    }

    /**
     * Four strings, then isAdministrative as "true" or "false". This is the same pattern as
     * ApiApp_CollegesClasses.
     */
    public static String ApiApp_PublicMembers(String groupId, String p2, String page, String count, boolean isAdministrative) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "p2", p2);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "isAdministrative", isAdministrative);
        return createUrl(APIConstant.URL_API_PUBLIC_MEMBERS, list);
    }

    /**
     * Fifteen inputs in fixed order. The five ints visibleScope, artWork, share, p14 and
     * hiddenAddress are always present. releaseDynamicEt goes through add and is not decoded,
     * unlike releaseContent in ApiApp_AddShareDiscover.
     */
    public static String ApiApp_PublishDynamic(String releaseDynamicEt, int visibleScope, int artWork, String toUserIds, String address, String lat, String lng, int share, String shareTitle, String shareUrl, String shareContent, String shareImage, String shareSource, int p14, int hiddenAddress) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "releaseDynamicEt", releaseDynamicEt);
        add(list, "visibleScope", visibleScope);
        add(list, "artWork", artWork);
        add(list, "toUserIds", toUserIds);
        add(list, "address", address);
        add(list, "lat", lat);
        add(list, "lng", lng);
        add(list, "share", share);
        add(list, "shareTitle", shareTitle);
        add(list, "shareUrl", shareUrl);
        add(list, "shareContent", shareContent);
        add(list, "shareImage", shareImage);
        add(list, "shareSource", shareSource);
        add(list, "p14", p14);
        add(list, "hiddenAddress", hiddenAddress);
        return createUrl(APIConstant.URL_API_PUBLISH_DYNAMIC, list);
    }

    /**
     * Three strings p1 to p3.
     */
    public static String ApiApp_Push(String p1, String p2, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "p2", p2);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_PUSH, list);
    }

    /**
     * talkGroupId, p2 and shield are strings, each dropped when null.
     */
    public static String ApiApp_PushShieldForGroup(String talkGroupId, String p2, String shield) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "talkGroupId", talkGroupId);
        add(list, "p2", p2);
        add(list, "shield", shield);
        return createUrl(APIConstant.URL_API_PUSH_SHIELD_FOR_GROUP, list);
    }

    /**
     * Same pattern as ApiApp_PushShieldForGroup, with userId and isCheck.
     */
    public static String ApiApp_PushShieldForUser(String userId, String p2, String isCheck) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "isCheck", isCheck);
        return createUrl(APIConstant.URL_API_PUSH_SHIELD_FOR_USER, list);
    }

    /**
     * Sends groupId alone.
     */
    public static String ApiApp_QuitGroup(String groupId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        return createUrl(APIConstant.URL_API_QUIT_GROUP, list);
    }

    /**
     * id and answer are strings. The answer is sent as given and is not decoded.
     */
    public static String ApiApp_ReceiptsRedPacket(String id, String answer) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        add(list, "answer", answer);
        return createUrl(APIConstant.URL_API_RECEIPTS_RED_PACKET, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_SchoolList() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_SCHOOL_LIST, list);
    }

    /**
     * keyWord is decoded first. page and count are ints and always sent.
     */
    public static String ApiApp_SearchOrgsRecommend(String keyWord, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        addEncoded(list, "keyWord", keyWord);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_SEARCH_ORGS_RECOMMEND, list);
    }

    /**
     * Sends p1 alone.
     */
    public static String ApiApp_SectionGroups(String p1) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        return createUrl(APIConstant.URL_API_SECTION_GROUPS, list);
    }

    /**
     * amount is a long and is sent in decimal as given, with no conversion here. dividend,
     * groupType, groupId and type are ints and always present. message is dropped when null.
     */
    public static String ApiApp_SendForMoreRedPacket(long amount, int dividend, int groupType, int groupId, int type, String message) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "amount", amount);
        add(list, "dividend", dividend);
        add(list, "groupType", groupType);
        add(list, "groupId", groupId);
        add(list, "type", type);
        add(list, "message", message);
        return createUrl(APIConstant.URL_API_SEND_FOR_MORE_RED_PACKET, list);
    }

    /**
     * Here amount is a string and can be dropped, unlike the long amount of
     * ApiApp_SendForMoreRedPacket.
     */
    public static String ApiApp_SendForOneRedPacket(String amount, String toUserId, String message) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "amount", amount);
        add(list, "toUserId", toUserId);
        add(list, "message", message);
        return createUrl(APIConstant.URL_API_SEND_FOR_ONE_RED_PACKET, list);
    }

    /**
     * Three strings, each dropped when null.
     */
    public static String ApiApp_SetStudentInfo(String id, String groupId, String groupId2) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "id", id);
        add(list, "groupId", groupId);
        add(list, "groupId2", groupId2);
        return createUrl(APIConstant.URL_API_SET_STUDENT_INFO, list);
    }

    /**
     * friendId and type are strings.
     */
    public static String ApiApp_ShowFriendToContactList(String friendId, String type) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "friendId", friendId);
        add(list, "type", type);
        return createUrl(APIConstant.URL_API_SHOW_FRIEND_TO_CONTACT_LIST, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_SinaAuth() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_SINA_AUTH, list);
    }

    /**
     * code, phone and password are strings, each dropped when null.
     */
    public static String ApiApp_SinaBind(String code, String phone, String password) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "code", code);
        add(list, "phone", phone);
        add(list, "password", password);
        return createUrl(APIConstant.URL_API_SINA_BIND, list);
    }

    /**
     * Sends param as one encoded value. ApiApp_StepUpload has the same shape.
     */
    public static String ApiApp_StepDownload(String param) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "param", param);
        return createUrl(APIConstant.URL_API_STEP_DOWNLOAD, list);
    }

    /**
     * openStep and showStep are strings, each dropped when null.
     */
    public static String ApiApp_StepSetting(String openStep, String showStep) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "openStep", openStep);
        add(list, "showStep", showStep);
        return createUrl(APIConstant.URL_API_STEP_SETTING, list);
    }

    /**
     * Same single key, param, as ApiApp_StepDownload.
     */
    public static String ApiApp_StepUpload(String param) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "param", param);
        return createUrl(APIConstant.URL_API_STEP_UPLOAD, list);
    }

    /**
     * requestUrl is encoded as one value, so its own query characters stay inside it.
     */
    public static String ApiApp_StepsList(String requestUrl) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "requestUrl", requestUrl);
        return createUrl(APIConstant.URL_API_STEPS_LIST, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_StudentInfo() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_STUDENT_INFO, list);
    }

    /**
     * Both p1 and p2 are decoded before use, so callers pass both URL-encoded.
     */
    public static String ApiApp_TalksCreate(String p1, String p2) {
        List<NameValuePair> list = new ArrayList<>();
        addEncoded(list, "p1", p1);
        addEncoded(list, "p2", p2);
        return createUrl(APIConstant.URL_API_TALKS_CREATE, list);
    }

    /**
     * Sends p1 alone.
     */
    public static String ApiApp_TalksDelete(String p1) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        return createUrl(APIConstant.URL_API_TALKS_DELETE, list);
    }

    /**
     * Sends talkGroupId alone.
     */
    public static String ApiApp_TalksDetail(String talkGroupId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "talkGroupId", talkGroupId);
        return createUrl(APIConstant.URL_API_TALKS_DETAIL, list);
    }

    /**
     * The new name is sent as given and is not decoded.
     */
    public static String ApiApp_TalksEdit(String talkGroupId, String name) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "talkGroupId", talkGroupId);
        add(list, "name", name);
        return createUrl(APIConstant.URL_API_TALKS_EDIT, list);
    }

    /**
     * Three strings, with lastId last.
     */
    public static String ApiApp_TalksMemberList(String talkGroupId, String p2, String lastId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "talkGroupId", talkGroupId);
        add(list, "p2", p2);
        add(list, "lastId", lastId);
        return createUrl(APIConstant.URL_API_TALKS_MEMBER_LIST, list);
    }

    /**
     * memberIds is one string value, sent as the caller built it.
     */
    public static String ApiApp_TalksMembersAdd(String talkGroupId, String memberIds) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "talkGroupId", talkGroupId);
        add(list, "memberIds", memberIds);
        return createUrl(APIConstant.URL_API_TALKS_MEMBERS_ADD, list);
    }

    /**
     * talkGroupId and userId are strings.
     */
    public static String ApiApp_TalksMembersDelete(String talkGroupId, String userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "talkGroupId", talkGroupId);
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_TALKS_MEMBERS_DELETE, list);
    }

    /**
     * Sends uid alone.
     */
    public static String ApiApp_ThinAppMsgListGetting(String uid) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "uid", uid);
        return createUrl(APIConstant.URL_API_THIN_APP_MSG_LIST_GETTING, list);
    }

    /**
     * userId, id and set are ints and always sent.
     */
    public static String ApiApp_ThinAppMsgSetting(int userId, int id, int set) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "id", id);
        add(list, "set", set);
        return createUrl(APIConstant.URL_API_THIN_APP_MSG_SETTING, list);
    }

    /**
     * Sends bill_id alone.
     */
    public static String ApiApp_TransferDetail(String bill_id) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "bill_id", bill_id);
        return createUrl(APIConstant.URL_API_TRANSFER_DETAIL, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_UnGroupFriendsList() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_UN_GROUP_FRIENDS_LIST, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_Unbind_Mobile() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_UNBIND_MOBILE, list);
    }

    /**
     * Sends imei alone.
     */
    public static String ApiApp_UserAction(String imei) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "imei", imei);
        return createUrl(APIConstant.URL_API_USER_ACTION, list);
    }

    /**
     * Three-argument overload on URL_API_USER_APPLICATIONS, without p2.
     */
    public static String ApiApp_UserApplications(String userId, String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_USER_APPLICATIONS, list);
    }

    /**
     * Adds p2 between userId and page. The other keys are the same as in the shorter overload.
     */
    public static String ApiApp_UserApplications(String userId, String p2, String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_USER_APPLICATIONS, list);
    }

    /**
     * No arguments. ApiApp_UserBackground has the same shape.
     */
    public static String ApiApp_UserAvatar() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_USER_AVATAR, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_UserBackground() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_USER_BACKGROUND, list);
    }

    /**
     * No arguments. The match variant below also sends no keys of its own.
     */
    public static String ApiApp_UserContacts() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_USER_CONTACTS, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_UserContactsMatch() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_USER_CONTACTS_MATCH, list);
    }

    /**
     * Sends currentType alone.
     */
    public static String ApiApp_UserFollows(String currentType) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "currentType", currentType);
        return createUrl(APIConstant.URL_API_USER_FOLLOWS, list);
    }

    /**
     * The no-argument form sends no permit key. The int overload posts to the same path with
     * permit always present, so the two requests differ only in that key.
     */
    public static String ApiApp_UserFriendPermit() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_USER_FRIEND_PERMIT, list);
    }

    /**
     * permit is an int and always sent.
     */
    public static String ApiApp_UserFriendPermit(int permit) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "permit", permit);
        return createUrl(APIConstant.URL_API_USER_FRIEND_PERMIT, list);
    }

    /**
     * userId and p2 are strings.
     */
    public static String ApiApp_UserFriendsAdd(String userId, String p2) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "p2", p2);
        return createUrl(APIConstant.URL_API_USER_FRIENDS_ADD, list);
    }

    /**
     * mid and status are strings, each dropped when null.
     */
    public static String ApiApp_UserFriendsAddAccept(String mid, String status) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "mid", mid);
        add(list, "status", status);
        return createUrl(APIConstant.URL_API_USER_FRIENDS_ADD_ACCEPT, list);
    }

    /**
     * page, count and lastId are ints and always sent. p4 is dropped when null.
     */
    public static String ApiApp_UserFriendsAddList(int page, int count, int lastId, String p4) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "page", page);
        add(list, "count", count);
        add(list, "lastId", lastId);
        add(list, "p4", p4);
        return createUrl(APIConstant.URL_API_USER_FRIENDS_ADD_LIST, list);
    }

    /**
     * Sends friendId alone.
     */
    public static String ApiApp_UserFriendsDelete(String friendId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "friendId", friendId);
        return createUrl(APIConstant.URL_API_USER_FRIENDS_DELETE, list);
    }

    /**
     * remarks is sent as given and is not decoded.
     */
    public static String ApiApp_UserFriendsEdit(String friendId, String remarks) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "friendId", friendId);
        add(list, "remarks", remarks);
        return createUrl(APIConstant.URL_API_USER_FRIENDS_EDIT, list);
    }

    /**
     * All three ints are always sent.
     */
    public static String ApiApp_UserFriendsGroupingList(int kind, int page, int page_num) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "kind", kind);
        add(list, "page", page);
        add(list, "page_num", page_num);
        return createUrl(APIConstant.URL_API_USER_FRIENDS_GROUPING_LIST, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_UserFriendsList() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_USER_FRIENDS_LIST, list);
    }

    /**
     * No arguments. The int overload of the new-version call sends uset_type.
     */
    public static String ApiApp_UserFriendsRecommend() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_USER_FRIENDS_RECOMMEND, list);
    }

    /**
     * The int uset_type is always sent.
     */
    public static String ApiApp_UserFriendsRecommend_newVersion(int uset_type) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "uset_type", uset_type);
        return createUrl(APIConstant.URL_API_USER_FRIENDS_RECOMMEND_NEW_VERSION, list);
    }

    /**
     * One-argument overload on URL_API_USER_INFO. It sends only userId.
     */
    public static String ApiApp_UserInfo(int userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_USER_INFO, list);
    }

    /**
     * Same path. userId is always sent, and each profile field is dropped when null, so a call can
     * send only the fields that were set.
     */
    public static String ApiApp_UserInfo(int userId, String modifyNickName, String modifySign, String birthday, String sex, String modifyBrief) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "modifyNickName", modifyNickName);
        add(list, "modifySign", modifySign);
        add(list, "birthday", birthday);
        add(list, "sex", sex);
        add(list, "modifyBrief", modifyBrief);
        return createUrl(APIConstant.URL_API_USER_INFO, list);
    }

    /**
     * The int userId is always sent, to the info/v/2 path.
     */
    public static String ApiApp_UserInfoV2(int userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_USER_INFO_V_2, list);
    }

    /**
     * Sends kind alone.
     */
    public static String ApiApp_UserLightAppList(String kind) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "kind", kind);
        return createUrl(APIConstant.URL_API_USER_LIGHT_APP_LIST, list);
    }

    /**
     * The int otherUserId is always sent.
     */
    public static String ApiApp_UserMenu(int otherUserId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "otherUserId", otherUserId);
        return createUrl(APIConstant.URL_API_USER_MENU, list);
    }

    /**
     * The int otherUserId is always sent.
     */
    public static String ApiApp_UserRelation(int otherUserId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "otherUserId", otherUserId);
        return createUrl(APIConstant.URL_API_USER_RELATION, list);
    }

    /**
     * p1 and findingMeByNameFlag are strings.
     */
    public static String ApiApp_UserSetting(String p1, String findingMeByNameFlag) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "p1", p1);
        add(list, "findingMeByNameFlag", findingMeByNameFlag);
        return createUrl(APIConstant.URL_API_USER_SETTING, list);
    }

    /**
     * userId and page are strings.
     */
    public static String ApiApp_UserTalksList(String userId, String page) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        add(list, "page", page);
        return createUrl(APIConstant.URL_API_USER_TALKS_LIST, list);
    }

    /**
     * Sends the string userId. ApiApp_UsersDetail2 sends the same key to another path.
     */
    public static String ApiApp_UsersDetail(String userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_USERS_DETAIL, list);
    }

    /**
     * Same key as ApiApp_UsersDetail.
     */
    public static String ApiApp_UsersDetail2(String userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_USERS_DETAIL_2, list);
    }

    /**
     * The same thirteen keys in the same order as ApiApp_PassportAutologin. Only the path differs.
     */
    public static String ApiApp_V3PassportAutologin(String ct, String app, String v, String apn, String identify, String sig, String access_token, String device, String sversion, String extra1, String extra2, String extra3, String code) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "ct", ct);
        add(list, "app", app);
        add(list, "v", v);
        add(list, "apn", apn);
        add(list, "identify", identify);
        add(list, "sig", sig);
        add(list, "access_token", access_token);
        add(list, "device", device);
        add(list, "sversion", sversion);
        add(list, "extra1", extra1);
        add(list, "extra2", extra2);
        add(list, "extra3", extra3);
        add(list, "code", code);
        return createUrl(APIConstant.URL_API_V_3_PASSPORT_AUTOLOGIN, list);
    }

    /**
     * Sends userId alone.
     */
    public static String ApiApp_V3PersonalConfig(String userId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "userId", userId);
        return createUrl(APIConstant.URL_API_V_3_PERSONAL_CONFIG, list);
    }

    /**
     * nick is decoded first, so callers pass it URL-encoded.
     */
    public static String ApiApp_ValidateNick(String nick) {
        List<NameValuePair> list = new ArrayList<>();
        addEncoded(list, "nick", nick);
        return createUrl(APIConstant.URL_API_VALIDATE_NICK, list);
    }

    /**
     * No arguments of its own.
     */
    public static String ApiApp_View_History() {
        List<NameValuePair> list = new ArrayList<>();
        return createUrl(APIConstant.URL_API_VIEW_HISTORY, list);
    }

    /**
     * currentUrl is encoded as a single value.
     */
    public static String ApiApp_Voice_Share(String currentId, String currentUrl) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "currentId", currentId);
        add(list, "currentUrl", currentUrl);
        return createUrl(APIConstant.URL_API_VOICE_SHARE, list);
    }

    /**
     * keywords is not decoded. recent and count are ints and always sent.
     */
    public static String ApiApp_WebNewsSearch(String keywords, int recent, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "keywords", keywords);
        add(list, "recent", recent);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_WEB_NEWS_SEARCH, list);
    }

    /**
     * path is one encoded value. page and count are always sent.
     */
    public static String ApiApp_YDFS_DIR(String path, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "path", path);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_YDFS_DIR, list);
    }

    /**
     * path and keyword are strings that may be dropped. page and count are always sent.
     */
    public static String ApiApp_YDFS_DIR_SEARCH(String path, String keyword, int page, int count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "path", path);
        add(list, "keyword", keyword);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_YDFS_DIR_SEARCH, list);
    }

    /**
     * Six strings, each dropped when null.
     */
    public static String ApiApp_YDFS_GroupResourceList(String groupId, String userKind, String keyword, String p4, String page, String count) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "groupId", groupId);
        add(list, "userKind", userKind);
        add(list, "keyword", keyword);
        add(list, "p4", p4);
        add(list, "page", page);
        add(list, "count", count);
        return createUrl(APIConstant.URL_API_YDFS_GROUP_RESOURCE_LIST, list);
    }

    /**
     * Sends path alone.
     */
    public static String ApiApp_YDFS_REMOVE_FILE(String path) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "path", path);
        return createUrl(APIConstant.URL_API_YDFS_REMOVE_FILE, list);
    }

    /**
     * keyword may be dropped. page, count and p4 are ints and always sent.
     */
    public static String ApiApp_YDFS_SHARE(String keyword, int page, int count, int p4) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "keyword", keyword);
        add(list, "page", page);
        add(list, "count", count);
        add(list, "p4", p4);
        return createUrl(APIConstant.URL_API_YDFS_SHARE, list);
    }

    /**
     * Sends phone alone.
     */
    public static String ApiApp_v1_Captcha(String phone) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        return createUrl(APIConstant.URL_API_V_1_CAPTCHA, list);
    }

    /**
     * Three strings in the order phone, content, p3.
     */
    public static String ApiApp_v1_CheckCaptcha(String phone, String content, String p3) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "phone", phone);
        add(list, "content", content);
        add(list, "p3", p3);
        return createUrl(APIConstant.URL_API_V_1_CHECK_CAPTCHA, list);
    }

    /**
     * url is sent as one query value, so its own '?', '&' and '=' are percent-encoded and do not
     * mix with the outer query.
     */
    public static String ApiApp_v3(String url) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "url", url);
        return createUrl(APIConstant.URL_API_V_3, list);
    }

    /**
     * One-argument overload on URL_API_YDFS_DUMP_FILE. It sends only remoteFileId.
     */
    public static String apiApp_YDFS_DumpFile(String remoteFileId) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "remoteFileId", remoteFileId);
        return createUrl(APIConstant.URL_API_YDFS_DUMP_FILE, list);
    }

    /**
     * Same path, but it sends filePath and an int uid that is always present, with no remoteFileId
     * key.
     */
    public static String apiApp_YDFS_DumpFile(String filePath, int uid) {
        List<NameValuePair> list = new ArrayList<>();
        add(list, "filePath", filePath);
        add(list, "uid", uid);
        return createUrl(APIConstant.URL_API_YDFS_DUMP_FILE, list);
    }


}
