/*
 * Stores a user, friend, public account or organization as one row of the ORMLite table named by
 * DATABASE_TABLE_NAME, and also carries in-memory profile and friend-request fields that are never
 * persisted. Static factories turn the various server JSON shapes into Contact objects. Each
 * factory reads its own key names and turns isPublic/isOrganization flags into the userkind codes
 * 13, 12 or 11 through getuserkind. The long constructors build fuzzyKeyword from the same five
 * name fields that getSearchContent returns for FastSearchAgent searches. Display-name helpers
 * choose among remarks, nick, user and public names, toMember copies core fields into a Member,
 * and two static checks look the user up through ChatDatabaseManager.
 */
package com.telratra.app.db.entity;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.app.db.support.FuzzyContentUtil;
import com.telratra.app.entity.Menu;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.StringUtil;
import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表实体类
 */
@DatabaseTable(tableName = Contact.DATABASE_TABLE_NAME)
public class Contact extends BaseModel implements BaseModelConstant, Comparable<Contact>, FastSearchAgent {

    private static final long serialVersionUID = 6041864634997522820L;
    // 与数据库的映射
    public static final String DATABASE_TABLE_NAME = "cantact";

    /**
     * Placeholder that getNickName returns whenever the stored nickName is null or empty, so
     * callers of that getter never see an empty nick; toMember passes this placeholder on into the
     * Member as well.
     */
    public static final String INVALED_NICK = "未设置昵称";
    public static final String FIELD_NAME_USER_ID = "user_id";
    public static final String FIELD_NAME_USER_NAME = "user_name";
    public static final String FIELD_NAME_SEX = "sex";
    public static final String FIELD_NAME_BIRTHDAY = "birthday";
    public static final String FIELD_NAME_AGE = "age";
    public static final String FIELD_NAME_REGION = "region";
    public static final String FIELD_NAME_ADDRESS = "address";
    public static final String FIELD_NAME_SMALL_AVATAR_URL = "small_avatar_url";
    public static final String FIELD_NAME_LARGER_AVATAR_URL = "larger_avatar_url";
    public static final String FIELD_NAME_WHATS_UP = "whats_up";
    public static final String FIELD_NAME_WEIBO = "weibo";
    public static final String FIELD_NAME_ALBUM_URL = "album_url";
    public static final String FIELD_NAME_REMARKS = "remarks";
    public static final String FIELD_NAME_REGISTER_TIME = "register_time";
    public static final String FIELD_NAME_TEL = "tel";
    public static final String FIELD_NAME_QQ = "qq";
    public static final String FIELD_NAME_EMAIL = "email";
    public static final String FIELD_NAME_QR_CODE = "qr_code";
    /**
     * Column for userkind, which holds 13, 12, 11 or 0 from getuserkind, 13 as the blacklist
     * default, or whatever number a server "type" key carried in the parsers that prefer it.
     */
    public static final String FIELD_NAME_USER_KIND = "userkind";
    public static final String FIELD_NAME_ONLINE = "online";
    /**
     * Column for the text produced by FuzzyContentUtil.buildJsonStringFromKeyword in the long
     * constructors and decoded again by getFuzzySearchContent.
     */
    public static final String FIELD_NAME_FUZZY_KEYWORD = "fuzzy_keyword";
    public static final String FIELD_NAME_TITLE = "title";
    public static final String FIELD_NAME_THIN_APPS = "thinApps";
    public static final String FIELD_NAME_RECEIVE_NEW_MESSAGE = "reveive_new_message";
    public static final String COLUMN_DISCOVER_LIST = "discover_list";
    public static final String FIELD_NAME_DRAFT = "draft";
    public static final String FIELD_NAME_NICK_NAME = "nick_name";
    public static final String FIELD_NAME_PUBLIC_NAME = "public_name";
    public static final String FIELD_NAME_SETTING_VISIBLE = "setting_visible"; // 是否显示在好友列表
    public static final String FIELD_NAME_ADMINISTRATIVE = "administrative"; // 是否是公共帐号的管理员
    /**
     * Column for the from field, which the parsers copy from the JSON "source" number.
     */
    public static final String FIELD_NAME_FROM = "from";
    public static final String FIELD_NAME_MENU_DEFINE = "menu_define"; // 菜单定义
    public static final String FIELD_NAME_MENU_SWITCH = "menu_switch"; // 菜单切换的默认类型
    public static final String FIELD_NAME_BRIEF = "brief";
    public static final String FIELD_NAME_SCHOOL_ID = "school_id"; // 学校Id，等于 0
    // 则是归属于省级，或速课组织
    public static final String FIELD_NAME_REGION_ID = "region_id";
    /**
     * Two values for the from field; the parsers store the server's source number as given,
     * without checking it against these constants.
     */
    public static final int FIELD_VALUE_FROM_SEARCH_OR_SCAN = 1;
    public static final int FIELD_VALUE_FROM_GROUP = 2;
    /*****************************************************/
    protected String userLoginDevice;
    /**
     * Indexed column that starts as the empty string, not null; the parsers set it through
     * optString, which also gives an empty string for a missing key, so getContectFromJsonObj can
     * call trim on it.
     */
    @DatabaseField(columnName = FIELD_NAME_SEX, dataType = DataType.STRING, index = true)
    protected String sex = "";

    /*****************************************************/
    @DatabaseField(columnName = FIELD_NAME_RECEIVE_NEW_MESSAGE, dataType = DataType.BOOLEAN)
    protected boolean isReceiveNewMessage = true;
    /**
     * Defaults to false; the parsers set it true only when the JSON "type" value (or
     * "isShowInFriend" in getRelactionContactFromJsonObj) equals 1, so any other number, or a
     * missing key, gives false.
     */
    @DatabaseField(columnName = FIELD_NAME_SETTING_VISIBLE, dataType = DataType.BOOLEAN)
    protected boolean settingVisible = false;
    @DatabaseField(columnName = FIELD_NAME_ADMINISTRATIVE, dataType = DataType.BOOLEAN)
    protected boolean administrative = false;
    protected String qr_index;
    private String description;
    protected String schoolName;
    private String status;
    /*****************************************************/
    // 以下非表中字段
    private String mType;
    private String pic_s;
    private String pic_b;
    private String source;
    private String kind;
    private int money = 0;
    private int exp = 0;
    /**
     * Backs isDefaultCheck/setDefaultCheck; it is unrelated to the persisted settingVisible flag.
     */
    private boolean isVisibile = false;
    /**
     * Selection flag read and written only through isCheck/setCheck; not persisted.
     */
    private boolean isCheck = false;

    /**
     * Kept as the raw string from the friend-request JSON key "isMeSend", with no conversion to a
     * boolean.
     */
    private String isMeSend;
    /*****************************************************/
    @DatabaseField(columnName = FIELD_NAME_USER_ID, dataType = DataType.INTEGER, index = true)
    protected int userId;
    @DatabaseField(columnName = FIELD_NAME_USER_NAME, dataType = DataType.STRING)
    protected String userName;
    @DatabaseField(columnName = FIELD_NAME_BIRTHDAY, dataType = DataType.STRING)
    protected String birthday;
    @DatabaseField(columnName = FIELD_NAME_AGE, dataType = DataType.STRING)
    protected String age;
    @DatabaseField(columnName = FIELD_NAME_REGION, dataType = DataType.STRING)
    protected String region;
    @DatabaseField(columnName = FIELD_NAME_ADDRESS, dataType = DataType.STRING)
    protected String address;
    /**
     * Persisted, but getSmallAvatarUrl overwrites this field from userId on every call, so a value
     * stored here or passed to the constructor survives only until that getter runs.
     */
    @DatabaseField(columnName = FIELD_NAME_SMALL_AVATAR_URL, dataType = DataType.STRING)
    protected String smallAvatarUrl;
    @DatabaseField(columnName = FIELD_NAME_LARGER_AVATAR_URL, dataType = DataType.STRING)
    protected String largerAvatarUrl;
    @DatabaseField(columnName = FIELD_NAME_WHATS_UP, dataType = DataType.STRING)
    protected String whatsUp;
    @DatabaseField(columnName = FIELD_NAME_WEIBO, dataType = DataType.STRING)
    protected String weibo;
    @DatabaseField(columnName = FIELD_NAME_ALBUM_URL, dataType = DataType.STRING)
    protected String albumUrl;
    @DatabaseField(columnName = FIELD_NAME_REMARKS, dataType = DataType.STRING)
    protected String remarks;
    @DatabaseField(columnName = FIELD_NAME_REGISTER_TIME, dataType = DataType.LONG)
    protected long registerTime;
    @DatabaseField(columnName = FIELD_NAME_TEL, dataType = DataType.STRING)
    protected String tel;
    @DatabaseField(columnName = FIELD_NAME_QQ, dataType = DataType.STRING)
    protected String qq;
    @DatabaseField(columnName = FIELD_NAME_EMAIL, dataType = DataType.STRING)
    protected String email;
    @DatabaseField(columnName = FIELD_NAME_QR_CODE, dataType = DataType.STRING)
    protected String qrCode;
    @DatabaseField(columnName = FIELD_NAME_USER_KIND, dataType = DataType.INTEGER)
    protected int userkind;
    @DatabaseField(columnName = FIELD_NAME_ONLINE, dataType = DataType.INTEGER)
    protected int online;
    /**
     * Set only by the two long constructors and setFuzzyKeyword; every JSON parser and the no-arg
     * constructor leave it null.
     */
    @DatabaseField(columnName = FIELD_NAME_FUZZY_KEYWORD, dataType = DataType.STRING)
    protected String fuzzyKeyword;
    /**
     * Parsers that read "title" put 5 here when the key is missing.
     */
    @DatabaseField(columnName = FIELD_NAME_TITLE, dataType = DataType.INTEGER)
    protected int title;
    @DatabaseField(columnName = FIELD_NAME_THIN_APPS, dataType = DataType.STRING)
    protected String thinApps;
    @DatabaseField(columnName = COLUMN_DISCOVER_LIST, dataType = DataType.STRING)
    protected String discoverList;
    /******************************************************/
    @DatabaseField(columnName = FIELD_NAME_DRAFT, dataType = DataType.STRING)
    protected String draft;
    @DatabaseField(columnName = FIELD_NAME_PUBLIC_NAME, dataType = DataType.STRING)
    protected String publicName;
    /*****************************************************/
    @DatabaseField(columnName = FIELD_NAME_NICK_NAME, dataType = DataType.STRING)
    protected String nickName;// 数据库字段

    @DatabaseField(columnName = FIELD_NAME_FROM, dataType = DataType.INTEGER)
    protected int from;// 数据库字段

    /**
     * Holds the text form of the JSON "menu" array, or the empty string when the parsers find no
     * array; getMenuList treats the empty value as having no menu.
     */
    @DatabaseField(columnName = FIELD_NAME_MENU_DEFINE, dataType = DataType.STRING)
    protected String menuDefine;

    @DatabaseField(columnName = FIELD_NAME_MENU_SWITCH, dataType = DataType.INTEGER)
    protected int menuSwitch;// 切换点菜单时默认选中项

    @DatabaseField(columnName = FIELD_NAME_BRIEF, dataType = DataType.STRING)
    protected String brief;

    @DatabaseField(columnName = FIELD_NAME_SCHOOL_ID, dataType = DataType.INTEGER)
    protected int schoolId;

    @DatabaseField(columnName = FIELD_NAME_REGION_ID, dataType = DataType.INTEGER)
    protected int regionId;
    private String signature;
    private String createTime;
    private String mid;   // 好友验证 相关信息：id
    protected String regTime; // 注册时间
    private String reason; // 好友验证 相关信息：加好友理由
    private boolean showTip;
    protected String latestTime; // 最近登陆时间
    protected String qr_add; // qr-add
    /**
     * Filled by Group.getJsonListObj in the getContactFromJsonObj variants and reset to null when
     * that call throws JSONException.
     */
    private List<Group> groups;
    protected String loginIp;
    private int friendCount;
    private int type;
    /**
     * Set by setPublic and by getUserFromJsonObj_add_friend and getRecommendOrgsFromJsonObj,
     * independently of userkind, and not persisted; isPublicAccount looks only at userkind.
     */
    protected boolean mIsPublic;// 公共帐号
    protected boolean mIsOrganization;// 组织机构
    protected String selectedContent; // 选择的是共帐号或组织，选中的列表项
    protected boolean isSchoolVerify;
    protected boolean isDeveloper;
    /**
     * An int kept apart from the boolean mIsOrganization; only setIsorganization changes it.
     */
    protected int isorganization;
    private int ctType;
    /**
     * getChangeContectFromJsonObj sets ADD only when the JSON action is exactly "addFriend" and
     * DEL for every other value, including a missing key.
     */
    private Action action;// 增删联系人时使用
    /*****************************************************/
    protected String announcement; // 班级公告

    /**
     * No-arg constructor as ORMLite uses when building rows it reads; userId starts at -1, so a
     * Contact whose id was never assigned reads as -1.
     */
    public Contact() {
        userId = -1;
    }

    /**
     * Copies every argument into its field and derives fuzzyKeyword from userName, nickName,
     * publicName, remarks and brief, the same five values getSearchContent returns. Changing any
     * of those five later through its setter leaves fuzzyKeyword as built here.
     */
    public Contact(int userId, String userName,
                   String sex, String birthday, String age, String region,
                   String address, String smallAvatarUrl,
                   String largerAvatarUrl, String whatsUp, String weibo,
                   String albumUrl, String remarks, long registerTime,
                   String tel, String qq, String email, String qrCode,
                   int userkind, int online, int title, String thinApps,
                   String discoverList, boolean isReceiveNewMessage,
                   String draft, String publicName, String nickName,
                   boolean administrative, boolean settingVisible, int from,
                   String menuDefine, int menuSwitch, String brief,
                   int schoolId, int regionId) {
        this.userId = userId;
        this.userName = userName;
        this.sex = sex;
        this.birthday = birthday;
        this.age = age;
        this.region = region;
        this.address = address;
        this.smallAvatarUrl = smallAvatarUrl;
        this.largerAvatarUrl = largerAvatarUrl;
        this.whatsUp = whatsUp;
        this.weibo = weibo;
        this.albumUrl = albumUrl;
        this.remarks = remarks;
        this.registerTime = registerTime;
        this.tel = tel;
        this.qq = qq;
        this.email = email;
        this.qrCode = qrCode;
        this.userkind = userkind;
        this.online = online;
        // Built from the parameters, not the fields, so it does not matter that nickName,
        // publicName and brief are assigned further down.
        this.fuzzyKeyword = FuzzyContentUtil.buildJsonStringFromKeyword(userName, nickName, publicName, remarks, brief);
        this.title = title;
        this.thinApps = thinApps;
        this.discoverList = discoverList;
        this.isReceiveNewMessage = isReceiveNewMessage;
        this.draft = draft;
        this.publicName = publicName;
        this.nickName = nickName;
        this.administrative = administrative;
        this.settingVisible = settingVisible;
        this.from = from;
        this.menuDefine = menuDefine;
        this.menuSwitch = menuSwitch;
        this.brief = brief;
        this.schoolId = schoolId;
        this.regionId = regionId;
    }

    /**
     * Same as the constructor above without a discoverList parameter; here discoverList becomes
     * the empty string instead of being passed in.
     */
    public Contact(int userId, String userName, String sex,
                   String birthday, String age, String region,
                   String address, String smallAvatarUrl,
                   String largerAvatarUrl, String whatsUp, String weibo,
                   String albumUrl, String remarks, long registerTime,
                   String tel, String qq, String email, String qrCode,
                   int userkind, int online, int title, String thinApps,
                   boolean isReceiveNewMessage, String draft,
                   String publicName, String nickName, boolean administrative,
                   boolean settingVisible, int from, String menuDefine,
                   int menuSwitch, String brief, int schoolId, int regionId) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.sex = sex;
        this.birthday = birthday;
        this.age = age;
        this.region = region;
        this.address = address;
        this.smallAvatarUrl = smallAvatarUrl;
        this.largerAvatarUrl = largerAvatarUrl;
        this.whatsUp = whatsUp;
        this.weibo = weibo;
        this.albumUrl = albumUrl;
        this.remarks = remarks;
        this.registerTime = registerTime;
        this.tel = tel;
        this.qq = qq;
        this.email = email;
        this.qrCode = qrCode;
        this.userkind = userkind;
        this.online = online;
        this.fuzzyKeyword = FuzzyContentUtil.buildJsonStringFromKeyword(userName, nickName, publicName, remarks, brief);
        this.title = title;
        this.thinApps = thinApps;
        this.discoverList = "";
        this.isReceiveNewMessage = isReceiveNewMessage;
        this.draft = draft;
        this.publicName = publicName;
        this.nickName = nickName;
        this.administrative = administrative;
        this.settingVisible = settingVisible;
        this.from = from;
        this.menuDefine = menuDefine;
        this.menuSwitch = menuSwitch;
        this.brief = brief;
        this.schoolId = schoolId;
        this.regionId = regionId;
    }

    public int getCtType() {
        return ctType;
    }

    public void setCtType(int ctType) {
        this.ctType = ctType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    protected int activesum;

    public int getActivesum() {
        return activesum;
    }

    public void setActivesum(int activesum) {
        this.activesum = activesum;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getQr_add() {
        return qr_add;
    }

    public void setQr_add(String qr_add) {
        this.qr_add = qr_add;
    }

    public String getQr_index() {
        return qr_index;
    }

    public void setQr_index(String qr_index) {
        this.qr_index = qr_index;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getUserLoginDevice() {
        return userLoginDevice;
    }

    public void setUserLoginDevice(String userLoginDevice) {
        this.userLoginDevice = userLoginDevice;
    }

    public boolean isSchoolVerify() {
        return isSchoolVerify;
    }

    public void setSchoolVerify(boolean isSchoolVerify) {
        this.isSchoolVerify = isSchoolVerify;
    }

    public boolean isDeveloper() {
        return isDeveloper;
    }

    public void setDeveloper(boolean isDeveloper) {
        this.isDeveloper = isDeveloper;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getPic_s() {
        return pic_s;
    }

    public void setPic_s(String pic_s) {
        this.pic_s = pic_s;
    }

    public String getPic_b() {
        return pic_b;
    }

    public void setPic_b(String pic_b) {
        this.pic_b = pic_b;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * True only for a positive regionId together with schoolId 0: regionId 5 and schoolId 0 gives
     * true, regionId 5 and schoolId 7 gives false, and regionId 0 gives false whatever schoolId
     * is.
     */
    public boolean isProvinceOfficeOrganization() {
        return this.regionId > 0 && this.schoolId == 0;
    }

    public boolean isAdministrative() {
        return administrative;
    }

    public void setAdministrative(boolean administrative) {
        this.administrative = administrative;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPublic() {
        return mIsPublic;
    }

    public void setPublic(boolean mIsPublic) {
        this.mIsPublic = mIsPublic;
    }

    public boolean isOrganization() {
        return mIsOrganization;
    }

    public void setOrganization(boolean mIsOrganization) {
        this.mIsOrganization = mIsOrganization;
    }

    public String getSelectedContent() {
        return selectedContent;
    }

    public void setSelectedContent(String selectedContent) {
        this.selectedContent = selectedContent;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getIsorganization() {
        return isorganization;
    }

    public void setIsorganization(int isorganization) {
        this.isorganization = isorganization;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getIsMeSend() {
        return isMeSend;
    }

    public void setIsMeSend(String isMeSend) {
        this.isMeSend = isMeSend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    /**
     * Reads isVisibile, the in-memory default-check flag, not settingVisible.
     */
    public boolean isDefaultCheck() {
        return isVisibile;
    }

    public void setDefaultCheck(boolean isVisibile) {
        this.isVisibile = isVisibile;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Ignores any stored value: the URL is rebuilt from the current userId with size argument 1
     * and written back into smallAvatarUrl, so toString afterwards prints the rebuilt URL.
     */
    public String getSmallAvatarUrl() {
        smallAvatarUrl = ImageUtil.getUserAvatarUrl(getUserId(), 1);
        return smallAvatarUrl;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    /**
     * Static variant that only asks ImageUtil for size argument 2 of the given userId; it reads
     * and writes no field.
     */
    public static String getSmallAvatar68Url(int userId) {
        return ImageUtil.getUserAvatarUrl(userId, 2);
    }

    /**
     * Like getSmallAvatarUrl, rebuilds the URL from userId (size argument 0) and overwrites
     * largerAvatarUrl on every call.
     */
    public String getLargerAvatarUrl() {
        largerAvatarUrl = ImageUtil.getUserAvatarUrl(getUserId(), 0);
        return largerAvatarUrl;
    }

    public String getWhatsUp() {
        return whatsUp;
    }

    public void setWhatsUp(String whatsUp) {
        this.whatsUp = whatsUp;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getUserkind() {
        return userkind;
    }

    public void setUserkind(int userkind) {
        this.userkind = userkind;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getFuzzyKeyword() {
        return fuzzyKeyword;
    }

    public void setFuzzyKeyword(String fuzzyKeyword) {
        this.fuzzyKeyword = fuzzyKeyword;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getThinApps() {
        return thinApps;
    }

    public void setThinApps(String thinApps) {
        this.thinApps = thinApps;
    }

    public String getDiscoverList() {
        return discoverList;
    }

    public void setDiscoverList(String discoverList) {
        this.discoverList = discoverList;
    }

    /**
     * 获取用户的昵称值，如果没有则是-未设置昵称-
     */
    public String getNickName() {
        // TextUtils.isEmpty is true for both null and "", so either case yields INVALED_NICK; the
        // field itself keeps its empty value.
        if (TextUtils.isEmpty(nickName)) {
            return INVALED_NICK;
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isReceiveNewMessage() {
        return isReceiveNewMessage;
    }

    public void setIsReceiveNewMessage(boolean isReceiveNewMessage) {
        this.isReceiveNewMessage = isReceiveNewMessage;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public boolean isSettingVisible() {
        return settingVisible;
    }

    public void setSettingVisible(boolean settingVisible) {
        this.settingVisible = settingVisible;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getMenuDefine() {
        return menuDefine;
    }

    public int getMenuSwitch() {
        return menuSwitch;
    }

    public void setMenuSwitch(int menuSwitch) {
        this.menuSwitch = menuSwitch;
    }

    /**
     * 获取点菜单
     *
     * @return 没有点菜单返回null
     */
    public List<Menu> getMenuList() {
        // The parsers store "" when the JSON has no "menu" array, so such contacts return null
        // here rather than an empty list.
        if (StringUtil.isEmpty(this.getMenuDefine())) {
            return null;
        }
        // Parsing of the stored text into Menu items is left entirely to
        // Menu.getMenuListFromJsonString.
        return Menu.getMenuListFromJsonString(this.getMenuDefine());
    }

    public void setMenuDefine(String menuDefine) {
        this.menuDefine = menuDefine;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Prints many persisted and in-memory fields; the avatar URL values shown are whatever the
        // fields hold, which after a call to the avatar getters are the rebuilt URLs.
        return "Contact [userId=" + userId + ", userName=" + userName
                + ", sex=" + sex + ", birthday=" + birthday + ", age=" + age
                + ", region=" + region + ", address=" + address
                + ", smallAvatarUrl=" + smallAvatarUrl + ", largerAvatarUrl="
                + largerAvatarUrl + ", whatsUp=" + whatsUp + ", weibo=" + weibo
                + ", albumUrl=" + albumUrl + ", remarks=" + remarks
                + ", registerTime=" + registerTime + ", tel=" + tel + ", qq="
                + qq + ", email=" + email + ", qrCode=" + qrCode
                + ", userkind=" + userkind + ", online=" + online
                + ", fuzzyKeyword=" + fuzzyKeyword + ", title=" + title
                + ", thinApps=" + thinApps + ", isReceiveNewMessage="
                + isReceiveNewMessage + ", draft=" + draft + ", publicName="
                + publicName + ", nikeName=" + nickName + ", administrative=" + administrative + ", type=" + type
                + ", mIsPublic=" + mIsPublic + ", mIsOrganization="
                + mIsOrganization + ", selectedContent=" + selectedContent
                + ", announcement=" + announcement + ", isorganization="
                + isorganization + ", createTime=" + createTime + ", mid="
                + mid + ", isMeSend=" + isMeSend + ", status=" + status
                + ", reason=" + reason + ", showTip=" + showTip + ", groups="
                + groups + ", isVisibile=" + isVisibile + ", isCheck="
                + isCheck + "]";
    }

    @Override
    public int compareTo(Contact another) {
        // Orders by userName with String.compareTo, which is case-sensitive and compares UTF-16
        // code units; both userName values must be non-null, or the call throws
        // NullPointerException.
        return this.userName.compareTo(another.userName);
    }

    // 实现Search
    @Override
    public List<String> getSearchContent() {
        // Raw list of the five name fields in a fixed order; null fields are added as null
        // entries, and nickName is read directly, so the INVALED_NICK placeholder never appears
        // here.
        List list = new ArrayList<String>();
        list.add(userName);
        list.add(nickName);
        list.add(publicName);
        list.add(remarks);
        list.add(brief);
        return list;
    }

    @Override
    public List<String> getFuzzySearchContent() {
        // Decodes fuzzyKeyword, which is null for contacts made by the JSON parsers or the no-arg
        // constructor unless setFuzzyKeyword was called.
        return FuzzyContentUtil.buildListFromJsonString(fuzzyKeyword);
    }

    /**
     * 从json中获取黑名单列表
     *
     * @param jsonObject json 回调对象
     * @return 黑名单用户列表
     */
    public static List<Contact> getBlackListFromJsonArray(JSONObject jsonObject) {
        // Returns an empty list, not null, when "users" is missing; array entries that are not
        // objects are skipped, so the list can be shorter than the array.
        List<Contact> contacts = new ArrayList<Contact>();
        JSONArray jsonArray = jsonObject.optJSONArray("users");
        if (jsonArray == null) {
            return contacts;
        }
        JSONObject jsonObj = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                Contact contact = new Contact();
                contact.setUserId(jsonObj.has("user_id") ? jsonObj
                        .optInt("user_id") : -1);
                contact.setUserName(jsonObj.has("user_name") ? jsonObj
                        .optString("user_name") : "");
                // A missing "type" defaults to 13, the same code getuserkind uses for an ordinary
                // user.
                contact.setUserkind(jsonObj
                        .has("type") ? jsonObj
                        .optInt("type") : 13);
                contacts.add(contact);
            }
        }
        return contacts;
    }

    // 从json中解析好友列表
    public static List<Contact> paresJosnToContact(JSONObject jsonObj) {
        // Returns null when "friends" is missing, unlike getBlackListFromJsonArray, which returns
        // an empty list in that case; non-object entries are skipped.
        JSONArray conacts = jsonObj.optJSONArray("friends");
        if (conacts == null) {
            return null;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        JSONObject contactJson = null;
        for (int i = 0; i < conacts.length(); i++) {
            contactJson = conacts.optJSONObject(i);
            if (contactJson != null) {
                Contact contact = new Contact();
                // remarks stays null when "remark" is missing, whereas getContactFromJsonObj gets
                // "" from optString for the same case.
                contact.setRemarks(contactJson
                        .has("remark") ? contactJson
                        .optString("remark")
                        : null);
                contact.setUserId(contactJson
                        .has("user_id") ? contactJson
                        .optInt("user_id") : -1);
                contact
                        .setNickName(contactJson
                                .has("name") ? contactJson
                                .optString("name") : "");
                contact.setUserName(contactJson
                        .has("user_name") ? contactJson
                        .optString("user_name") : "");
                contact.settingVisible = (contactJson
                        .optInt("type") == 1);
                // from copies the "source" number, 0 when absent.
                contact.from = contactJson.optInt("source");
                // Example: isPublic 1 with isOrganization 0 gives 11; both keys missing gives 0
                // and 0 and so 13.
                contact.setUserkind(getuserkind(
                        contactJson.has("isPublic") ? contactJson
                                .optInt("isPublic") : 0, contactJson
                                .has("isOrganization") ? contactJson
                                .optInt("isOrganization") : 0));
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * 获取用户列表从Json回调数据
     */
    public static List<Contact> getContactListFromJsonArray(
            JSONArray phoneFriendsArray) {
        // Returns null for a null array. Each element goes through getContactFromJsonObj, which
        // returns null for a non-object entry, so the list always has the array's length and may
        // contain nulls.
        if (phoneFriendsArray == null) {
            return null;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        for (int i = 0; i < phoneFriendsArray.length(); i++) {
            contacts.add(getContactFromJsonObj(phoneFriendsArray
                    .optJSONObject(i)));
        }
        return contacts;
    }

    /**
     * 获取用户列表从Json回调数据
     */
    public static List<Contact> getContactListFromJsonArray(
            JSONArray phoneFriendsArray, int userkind) {
        // Same as above, but every contact gets the caller's userkind instead of one computed from
        // JSON flags.
        if (phoneFriendsArray == null) {
            return null;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        for (int i = 0; i < phoneFriendsArray.length(); i++) {
            contacts.add(getContactFromJsonObj(phoneFriendsArray
                    .optJSONObject(i), userkind));
        }
        return contacts;
    }

    /**
     * 获取用户从Json回调数据
     */
    public static Contact getContactFromJsonObj(JSONObject friendJsonObj) {
        if (friendJsonObj == null) {
            return null;
        }

        Contact contact = new Contact();
        // Missing user_id gives -1, matching the no-arg constructor.
        contact.userId = friendJsonObj
                .has("user_id") ? friendJsonObj
                .optInt("user_id") : -1;
        contact.title = friendJsonObj.has("title") ? friendJsonObj
                .optInt("title") : 5;
        // optString gives "" for a missing key, so these name fields are empty strings rather than
        // null.
        contact.nickName = friendJsonObj.optString("name");
        contact.userName = friendJsonObj.optString("user_name");
        contact.remarks = friendJsonObj.optString("remark");
        contact.settingVisible = (friendJsonObj.optInt("type") == 1);
        contact.from = friendJsonObj.optInt("source");
        // Flags default to 0 when absent, so a record without either key is stored as userkind 13.
        contact.setUserkind(getuserkind(
                friendJsonObj
                        .has("isPublic") ? friendJsonObj
                        .optInt("isPublic") : 0, friendJsonObj
                        .has("isOrganization") ? friendJsonObj
                        .optInt("isOrganization") : 0));
        // optJSONArray is null when "menu" is absent or not an array; either case stores "".
        JSONArray menuArray = friendJsonObj.optJSONArray("menu");
        contact.menuDefine = (menuArray == null ? "" : menuArray.toString());
        // Group parsing errors do not abort the contact: the contact is still returned, with
        // groups set to null.
        try {
            contact.groups = Group.getJsonListObj(friendJsonObj);
        } catch (JSONException e) {
            contact.groups = null;
        }
        return contact;
    }

    /**
     * 获取推荐扩展帐号信息
     */
    public static Contact getRecommendContactFromJsonObj(JSONObject friendJsonObj) {
        // Reads camelCase keys ("userId", "nickName", "userName") unlike the snake_case keys of
        // getContactFromJsonObj, and fills the in-memory fields friendCount, description and the
        // pic URLs.
        if (friendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        contact.userId = friendJsonObj
                .has("userId") ? friendJsonObj
                .optInt("userId") : -1;
        contact.nickName = friendJsonObj.optString("nickName");
        contact.userName = friendJsonObj.optString("userName");
        contact.setUserkind(getuserkind(friendJsonObj
                .has("isPublic") ? friendJsonObj
                .optInt("isPublic") : 0, friendJsonObj
                .has("isOrganization") ? friendJsonObj
                .optInt("isOrganization") : 0));
        // The server key "cn" supplies the friend count; missing or non-numeric gives 0.
        contact.setFriendCount(friendJsonObj.optInt("cn"));
        contact.setDescription(friendJsonObj.optString("desc"));
        contact.setPic_b(friendJsonObj.optString("pic_b"));
        contact.setPic_s(friendJsonObj.optString("pic_s"));
        return contact;
    }

    /**
     * 获取用户从Json回调数据
     */
    public static Contact getContactFromJsonObj(
            JSONObject friendJsonObj, int userkind) {
        // Differs from the one-argument version in three ways: userName comes from "real_name"
        // instead of "user_name", userkind is the caller's value, and the isPublic/isOrganization
        // keys are ignored.
        if (friendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        contact.userId = friendJsonObj
                .has("user_id") ? friendJsonObj
                .optInt("user_id") : -1;
        contact.title = friendJsonObj.has("title") ? friendJsonObj
                .optInt("title") : 5;
        contact.nickName = friendJsonObj.optString("name");
        contact.userName = friendJsonObj.optString("real_name");
        contact.remarks = friendJsonObj.optString("remark");
        contact.settingVisible = (friendJsonObj.optInt("type") == 1);
        contact.from = friendJsonObj.optInt("source");
        contact.userkind = userkind;
        JSONArray menuArray = friendJsonObj.optJSONArray("menu");
        contact.menuDefine = (menuArray == null ? "" : menuArray.toString());
        try {
            contact.groups = Group.getJsonListObj(friendJsonObj);
        } catch (JSONException e) {
            contact.groups = null;
        }
        return contact;
    }

    /**
     * 获取用户从Json回调数据
     */
    public static Contact getRelactionContactFromJsonObj(
            JSONObject friendJsonObj) {
        if (friendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        contact.userId = friendJsonObj
                .has("user_id") ? friendJsonObj
                .optInt("user_id") : -1;
        // Key names here differ again: the nick comes from "nick" and userName from "name".
        contact.nickName = friendJsonObj.optString("nick");
        contact.userName = friendJsonObj.optString("name");
        contact.from = friendJsonObj.optInt("source");
        int isPublic = friendJsonObj.has("isPublic") ? friendJsonObj
                .optInt("isPublic") : 0;
        int isOrganization = friendJsonObj.has("isOrganization") ? friendJsonObj
                .optInt("isOrganization") : 0;
        // Visibility here comes from "isShowInFriend" equal to 1, not from "type" as in the other
        // friend parsers.
        contact.settingVisible = (friendJsonObj.optInt("isShowInFriend") == 1);
        contact.setUserkind(getuserkind(isPublic, isOrganization));
        return contact;
    }

    /**
     * 根据好友验证信息获取 contact 对象，包括用户信息、mid、理由和状态
     */
    public static Contact getFriendFromJsonObj(JSONObject friendJsonObj) {
        // Parses a friend-request record: user fields come from the nested "user" object, while
        // createTime, mid, isMeSend, reason and status come from the outer object.
        if (friendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        // When "user" is missing, userId stays -1, names stay null, sex stays "" and userkind
        // stays 0, but the request fields below are still filled.
        JSONObject userObj = friendJsonObj.optJSONObject("user");
        if (userObj != null) {
            contact.setUserName(userObj.optString("user_name"));
            contact.setUserId(userObj
                    .has("user_id") ? userObj.optInt("user_id") : -1);
            contact.setSex(userObj.optString("user_sex"));
            contact.setNickName(userObj.optString("nick"));

            // The lowercase "ispublic"/"isorganization" keys are read from the outer object, not
            // from userObj.
            int isPublic = friendJsonObj
                    .has("ispublic") ? friendJsonObj
                    .optInt("ispublic") : 0;
            int isOrganization = friendJsonObj
                    .has("isorganization") ? friendJsonObj
                    .optInt("isorganization") : 0;
            // A "type" value on the outer object wins outright; the flags are only used when
            // "type" is absent, e.g. no type and ispublic 1 gives 11.
            contact
                    .setUserkind(friendJsonObj
                            .has("type") ? friendJsonObj
                            .optInt("type") : getuserkind(isPublic,
                            isOrganization));
        }
        // Each of these is "" when its key is missing, since optString is used.
        contact.setCreateTime(friendJsonObj.optString("createTime"));
        contact.setMid(friendJsonObj.optString("mid"));
        contact.setIsMeSend(friendJsonObj.optString("isMeSend"));
        contact.setReason(friendJsonObj.optString("reason"));
        contact.setStatus(friendJsonObj.optString("status"));

        return contact;
    }

    /**
     * 根据 user_id, name, 获取 contact 对象 包括userId, name
     */
    public static Contact getContectFromJsonObj(JSONObject phoneFriendJsonObj) {
        // Fills userName, userId, sex, nick and userkind from one flat object; the contact is
        // returned even when most keys are missing.
        if (phoneFriendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        if (phoneFriendJsonObj != null) {
            contact.setUserName(phoneFriendJsonObj.optString("user_name"));
            contact
                    .setUserId(phoneFriendJsonObj
                            .has("user_id") ? phoneFriendJsonObj
                            .optInt("user_id") : -1);
            contact.setSex(phoneFriendJsonObj.optString("user_sex"));
            contact.setNickName(phoneFriendJsonObj.optString("nick"));
            // Falls back to the "sex" key only when "user_sex" is missing or blank; optString
            // never returns null, so trim is always callable here.
            if (contact.getSex().trim().equals("")) {
                contact.setSex(phoneFriendJsonObj.optString("sex"));

            }
            int isPublic = phoneFriendJsonObj.has("ispublic") ? phoneFriendJsonObj
                    .optInt("ispublic") : 0;
            int isOrganization = phoneFriendJsonObj.has("isorganization") ? phoneFriendJsonObj
                    .optInt("isorganization") : 0;
            // As in getFriendFromJsonObj, "type" overrides the ispublic/isorganization flags when
            // present.
            contact.setUserkind(phoneFriendJsonObj
                    .has("type") ? phoneFriendJsonObj
                    .optInt("type") : getuserkind(isPublic, isOrganization));
        }

        return contact;
    }

    /**
     * 根据 user_id, name, 获取 contact 对象 包括userId, name
     */
    public static Contact getChangeContectFromJsonObj(JSONObject phoneFriendJsonObj) {
        // Parses a friend-list change entry; the id comes from "id" and defaults to 0 through
        // optInt, not -1 as in most other parsers.
        if (phoneFriendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        contact.setUserId(phoneFriendJsonObj.optInt("id"));
        contact.setNickName(phoneFriendJsonObj.optString("nick"));
        contact.setUserName(phoneFriendJsonObj.optString("name"));
        contact.setSettingVisible(phoneFriendJsonObj.optInt("type") == 1);
        contact.setFrom(phoneFriendJsonObj.optInt("source"));
        // optString returns "" for a missing "action", so such entries become DEL.
        contact.setAction(phoneFriendJsonObj
                .optString("action").equals("addFriend") ? Action.ADD
                : Action.DEL);
        int isPublic = phoneFriendJsonObj
                .has("ispublic") ? phoneFriendJsonObj.optInt("ispublic")
                : 0;
        int isOrganization = phoneFriendJsonObj
                .has("isorganization") ? phoneFriendJsonObj
                .optInt("isorganization") : 0;
        contact
                .setUserkind(phoneFriendJsonObj
                        .has("type") ? phoneFriendJsonObj
                        .optInt("type") : getuserkind(isPublic, isOrganization));
        return contact;
    }

    /**
     * 获取用户列表从Json回调数据
     */
    public static List<Contact> getFriendListFromJsonArray(
            JSONArray friendsArray) {
        // Returns null for a null array; a non-object element turns into a null entry because
        // getFriendFromJsonObj returns null for it.
        if (friendsArray == null) {
            return null;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        for (int i = 0; i < friendsArray.length(); i++) {
            contacts.add(getFriendFromJsonObj(friendsArray.optJSONObject(i)));
        }
        return contacts;
    }

    /**
     * 获取用户列表从Json回调数据
     */
    public static List<Contact> getPUserListFromJsonArray(
            JSONArray friendsArray, int userkind) {
        // Returns null for a null array; non-object elements become null entries, and every parsed
        // contact gets the caller's userkind.
        if (friendsArray == null) {
            return null;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        for (int i = 0; i < friendsArray.length(); i++) {
            contacts.add(getPUserFromJsonObj(
                    friendsArray.optJSONObject(i), userkind));
        }
        return contacts;
    }

    /**
     * 根据 user_id, brief, signature, 获取 contact 对象
     */
    public static Contact getPUserFromJsonObj(JSONObject phoneFriendJsonObj,
                                              int userkind) {
        // userName here comes from "name"; the JSON "type" is stored as text in mType, while
        // userkind is always the caller's argument.
        if (phoneFriendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        if (phoneFriendJsonObj != null) {
            contact.setUserName(phoneFriendJsonObj.optString("name"));
            contact
                    .setUserId(phoneFriendJsonObj
                            .has("user_id") ? phoneFriendJsonObj
                            .optInt("user_id") : -1);
            contact.setRemarks(phoneFriendJsonObj.optString("remark"));
            contact.setBrief(phoneFriendJsonObj.optString("brief"));
            contact.setSignature(phoneFriendJsonObj.optString("signature"));
            contact.setPic_s(phoneFriendJsonObj.optString("pic_s"));
            contact.setPic_b(phoneFriendJsonObj.optString("pic_b"));
            contact.setmType(phoneFriendJsonObj.optString("type"));
            contact.setSource(phoneFriendJsonObj.optString("source"));
            contact.setKind(phoneFriendJsonObj.optString("kind"));
            contact.userkind = userkind;
        }
        return contact;
    }

    /**
     * 根据 userId, userkind, nick, name, mobile, 获取 contact 对象
     */
    public static Contact getUserFromJsonObj_add_friend(JSONObject phoneFriendJsonObj) {
        // Builds a contact from a user-search result. userId defaults to 0 through optInt, and
        // mIsPublic/mIsOrganization are true only when the flag is exactly 1.
        if (phoneFriendJsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        contact.setUserId(phoneFriendJsonObj.optInt("user_id"));
        contact.setNickName(phoneFriendJsonObj.optString("nick"));
        contact.setUserName(phoneFriendJsonObj.optString("name"));
        contact.setTel(phoneFriendJsonObj.optString("mobile"));
        contact.setPic_s(phoneFriendJsonObj.optString("pic_s"));
        contact.setPic_b(phoneFriendJsonObj.optString("pic_b"));
        contact.mIsPublic = (phoneFriendJsonObj.optInt("isPublic") == 1);
        contact.mIsOrganization = (phoneFriendJsonObj
                .optInt("isOrganization") == 1);
        int isPublic = phoneFriendJsonObj
                .has("isPublic") ? phoneFriendJsonObj.optInt("isPublic")
                : 0;
        int isOrganization = phoneFriendJsonObj
                .has("isOrganization") ? phoneFriendJsonObj
                .optInt("isOrganization") : 0;
        // userkind is computed separately from the booleans: a present "type" overrides the flags,
        // so mIsPublic can be true while userkind holds another code.
        contact
                .setUserkind(phoneFriendJsonObj
                        .has("type") ? phoneFriendJsonObj
                        .optInt("type") : getuserkind(isPublic, isOrganization));
        contact
                .setBrief(phoneFriendJsonObj
                        .has("brief") ? phoneFriendJsonObj
                        .optString("brief") : "");
        // Missing "mFriendCount" gives 0, the same as optInt alone would.
        contact.setFriendCount(phoneFriendJsonObj
                .has("mFriendCount") ? phoneFriendJsonObj
                .optInt("mFriendCount") : 0);
        return contact;
    }

    /**
     * 获取用户从Json回调对象中
     */
    public static List<Contact> getUserListFormJsonObj(JSONObject jsonObj) {
        // jsonObj must be non-null. Returns an empty list, never null, when "users" is missing or
        // empty; non-object entries become null elements.
        JSONArray users = jsonObj.optJSONArray("users");
        List<Contact> contacts = new ArrayList<Contact>();
        if (users != null && users.length() > 0) {
            for (int i = 0; i < users.length(); i++) {
                contacts.add(getUserFromJsonObj_add_friend(users
                        .optJSONObject(i)));
            }
        }
        return contacts;
    }

    /**
     * 组装推荐帐号结果列表
     */
    public static List<Contact> getRecommendOrgsListFormJsonObj(
            JSONObject jsonObject) {
        // Returns null, not an empty list, when "list" is missing or empty; non-object entries
        // become null elements.
        JSONArray linkmans = jsonObject.optJSONArray("list");
        if (linkmans != null && linkmans.length() > 0) {
            List<Contact> contacts = new ArrayList<Contact>();
            for (int i = 0; i < linkmans.length(); i++) {
                contacts.add(getRecommendOrgsFromJsonObj(linkmans
                        .optJSONObject(i)));
            }
            return contacts;
        }
        return null;
    }

    /**
     * Maps a recommended-account record: remarks is taken from the "name" key and userName from
     * "userName", so getPrioriNameWithReal returns the "name" value whenever it is non-empty.
     */
    public static Contact getRecommendOrgsFromJsonObj(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Contact contact = new Contact();
        contact.setUserId(jsonObj.optInt("user_id"));
        contact.setBrief(jsonObj.optString("brief"));
        contact.setTel(jsonObj.optString("phone"));
        // True only for the exact string "1"; a missing key gives "" and therefore false.
        contact.mIsPublic = "1".equals(jsonObj.optString("isPublic"));
        contact.mIsOrganization = "1".equals(jsonObj
                .optString("isOrganization"));
        int isPublic = jsonObj.has("isPublic") ? Integer.valueOf(jsonObj
                .optString("isPublic")) : 0;
        contact.setPublicName(jsonObj.optString("publicName"));
        int isOrganization = jsonObj.has("isOrganization") ? Integer
                .valueOf(jsonObj.optInt("isOrganization")) : 0;
        // The key read here is literally "setSchoolVerify", and only "1" counts as verified.
        contact.setSchoolVerify(("1").equals(jsonObj
                .optString("setSchoolVerify")));

        contact.setRegTime(jsonObj.optString("regTime"));
        contact.setNickName(jsonObj.optString("nick"));
        contact.setRemarks(jsonObj.optString("name"));
        contact.setSex(jsonObj.optString("sex"));
        contact.setBirthday(jsonObj.optString("birth"));
        contact.setSource(jsonObj.optString("source"));
        contact.setEmail(jsonObj.optString("mail"));
        contact.setUserName(jsonObj.optString("userName"));
        contact.setUserLoginDevice(jsonObj.optString("userLoginDevice"));
        contact.setLoginIp(jsonObj.optString("loginIp"));
        // Keys "qr-add" and "qr-index" contain hyphens, unlike the field names they fill.
        contact.setQr_add(jsonObj.optString("qr-add"));
        contact.setQr_index(jsonObj.optString("qr-index"));
        // A missing or non-numeric "count" gives 0.
        contact.setFriendCount(jsonObj.optInt("count"));
        contact.setPic_s(jsonObj.optString("pic_s"));
        contact.setPic_b(jsonObj.optString("pic_b"));
        return contact;
    }

    /**
     * 为用户容器Member，设置用户的类型
     *
     * @param userkind 用户类型
     * @return 转换后的 Member
     */
    public Member toMember(int userkind) {
        // Same copy as toMember(), then the given userkind replaces the one copied from this
        // contact.
        Member member = toMember();
        member.setUserkind(userkind);
        return member;
    }

    /**
     * Copies the core identity and setting fields into a new Member; in-memory fields such as
     * groups, pictures or action are not carried over.
     */
    public Member toMember() {
        Member member = new Member();
        member.setUserId(getUserId());
        member.setUserName(getUserName());
        // Uses getNickName, so an empty nick reaches the Member as INVALED_NICK.
        member.setNickName(getNickName());
        member.setUserkind(getUserkind());
        member.setRemarks(getRemarks());
        member.setFrom(getFrom());
        member.setSettingVisible(isSettingVisible());
        member.setIsReceiveNewMessage(isReceiveNewMessage);
        member.setAdministrative(isAdministrative());
        return member;
    }

    /**
     * 获取优先显示的名称，无备注名就显示用户昵称
     */
    public String getPrioriNameWithNick() {
        // Remarks win whenever non-empty; otherwise the nick, which falls back to INVALED_NICK.
        // Example: remarks "" and nickName null gives the placeholder.
        if (!TextUtils.isEmpty(getRemarks())) {
            return getRemarks();
        }
        return getNickName();
    }

    /**
     * 获取优先显示的名称，无备注名就显示帐号名称
     */
    public String getPrioriNameWithPublic() {
        // Remarks first, else publicName as stored, which may be null.
        if (!TextUtils.isEmpty(getRemarks())) {
            return getRemarks();
        }
        return getPublicName();
    }

    /**
     * 获取优先显示的名称，无备注名就显示真实名称
     */
    public String getPrioriNameWithReal() {
        // Remarks first, else userName as stored, which may be null or empty.
        if (!TextUtils.isEmpty(getRemarks())) {
            return getRemarks();
        }
        return getUserName();
    }

    /**
     * 先是获取user name ,没有再选择 nick name 这是根据后台名称序所进行显示的。获取优先显示的名称，备注，真实姓名，昵称
     */
    public String getPriorinameWithRealAndNick() {
        // 1、真实姓名。有真实姓名，这里取真实姓名；没有取昵称字段
        // 2、备注，这里取备注
        // （有备注，取备注，没有则按照上面的））
        if (!TextUtils.isEmpty(getRemarks())) {
            // 备注不为空，则取备注
            return getRemarks();
        }
        // Order is remarks, then userName, then nick. Example: remarks empty and userName "Li"
        // gives "Li"; with userName also empty, the nick or its placeholder is returned.
        if (!TextUtils.isEmpty(getUserName())) {
            // 用户名不为空，则取用户名
            return getUserName();
        }
        return getNickName();
    }

    /**
     * 获取非好友用户显示名，先是备注，再是昵称，然后是真实姓名
     */
    public String getNonFriendName() {
        // Order is remarks, then nick, then userName; this puts the nick ahead of the user name,
        // the reverse of getPriorinameWithRealAndNick.
        if (!TextUtils.isEmpty(getRemarks())) {
            return getRemarks();
        }
        if (!TextUtils.isEmpty(getNickName())) {
            return getNickName();
        }
        return getUserName();
    }

    /**
     * 改用户是否是公共帐号
     *
     * @param userId
     * @return
     */
    public static boolean isPublicAccount(Context context, int userId) {
        // Looks the user up in the local chat database; a user not stored there is reported as not
        // public.
        Contact contact = ChatDatabaseManager.getInstance(context).readOneContact(
                userId);
        if (contact == null) {
            return false;
        }
        // Only userkind 11 counts as public; 13, 12, 0 and any other code give false.
        if (contact.getUserkind() == 11) {
            return true;
        } else if (contact.getUserkind() == 13) {
            return false;
        }
        return false;
    }

    /**
     * 该用户是否是自己是好友
     *
     * @param context
     * @param userId
     * @return
     */
    public static boolean isFriend(Context context, int userId) {
        // Any contact row found for this userId counts as a friend, whatever its userkind or
        // settingVisible value.
        Contact contact = ChatDatabaseManager.getInstance(context).readOneContact(
                userId);
        return contact != null;
    }

    /**
     * Organization is checked before public, so both flags at 1 give 12. Values other than 0 or 1
     * that do not match a branch give 0, e.g. isPublic 2 with isOrganization 0.
     */
    private static int getuserkind(int isPublic, int isOrganization) {
        if (isOrganization == 0 && isPublic == 0) {
            // 用户，userkind 表示成13
            return 13;
        } else if (isOrganization == 1) {
            // 组织机构，userkind 表示成 12
            return 12;
        } else if (isPublic == 1) {
            // 公共帐号，userkind 表示成 11
            return 11;
        }
        return 0;
    }

    /**
     * Direction of a friend-list change; set by getChangeContectFromJsonObj and read back through
     * getAction.
     */
    public enum Action {
        ADD, DEL
    }

}
