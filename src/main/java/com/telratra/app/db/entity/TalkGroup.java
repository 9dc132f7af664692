/*
 * Holds one chat group as an ORMLite row and builds such objects from server JSON. Three parsers
 * cover three message shapes: chat events keyed by "togroup", "groups" lists, and a discussion
 * group's home page. Each parser fills only the fields its shape carries and leaves the rest at
 * their defaults: ids at INVALED_ID and receiveNewMessage true. Only the home-page parser sets
 * isJoin, which is never persisted. For searching, the group offers its name as plain content and
 * the stored fuzzyKeyword JSON as fuzzy content through the FastSearchAgent methods.
 */
package com.telratra.app.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.app.db.support.FuzzyContentUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话群 (a chat group: a class or public group's talk, or a discussion group). Row of the
 * talk_group table, looked up by talk_group_id.
 */
@DatabaseTable(tableName = TalkGroup.DATABASE_TABLE_NAME)
public class TalkGroup implements Serializable, BaseModelConstant, FastSearchAgent {

    private static final long serialVersionUID = -2405337016392640167L;

    public static final String DATABASE_TABLE_NAME = "talk_group";

    public static final String FIELD_NAME_TALK_GROUP_ID = "talk_group_id";
    public static final String FIELD_NAME_TALK_GROUP_NAME = "talk_group_name";
    public static final String FIELD_NAME_OWNER_ID = "owner_id";
    public static final String FIELD_NAME_SEX = "sex";
    public static final String FIELD_NAME_AGE = "age";
    public static final String FIELD_NAME_REGION = "region";
    public static final String FIELD_NAME_ADDRESS = "address";
    public static final String FIELD_NAME_AVATAR_URL = "avatar_url";
    public static final String FIELD_NAME_WHATS_UP = "whats_up";
    public static final String FIELD_NAME_BRIEF = "brief";
    public static final String FIELD_NAME_WEIBO = "weibo";
    public static final String FIELD_NAME_ALBUM_URL = "album_url";
    public static final String FIELD_NAME_REMARKS = "remarks";
    public static final String FIELD_NAME_CREATE_TIME = "create_time";
    public static final String FIELD_NAME_MEMBER_COUNT = "member_count";
    public static final String FIELD_NAME_USER_KIND = "userkind";
    public static final String FIELD_NAME_QR_CODE = "qr_code";
    public static final String FIELD_NAME_AUTH = "auth";
    public static final String FIELD_NAME_SORT = "sort";
    public static final String FIELD_NAME_THIN_APPS = "thinApps";
    public static final String FIELD_NAME_GROUP_ID = "group_id";
    public static final String FIELD_NAME_RECEIVE_NEW_MESSAGE = "reveive_new_message";
    public static final String FIELD_NAME_DRAFT = "draft";
    public static final String FIELD_NAME_FUZZY_KEYWORD = "fuzzy_keyword";

    /** userkind of a discussion group (讨论组). */
    public static final int USER_KIND_DISCUSSION = 3;

    /**
     * ORMLite's own row key, assigned on insert; the server's id lives in talkGroupId.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed because rows are looked up by this column. It stays INVALED_ID until a parser or
     * setter fills it.
     */
    @DatabaseField(columnName = FIELD_NAME_TALK_GROUP_ID, dataType = DataType.INTEGER, index = true)
    private int talkGroupId = INVALED_ID;
    @DatabaseField(columnName = FIELD_NAME_TALK_GROUP_NAME, dataType = DataType.STRING)
    private String talkGroupName;
    /**
     * Filled from "user_id" by the list parser and from the owner object by the home-page parser.
     * INVALED_ID marks an unknown owner.
     */
    @DatabaseField(columnName = FIELD_NAME_OWNER_ID, dataType = DataType.INTEGER)
    private int ownerId = INVALED_ID;
    @DatabaseField(columnName = FIELD_NAME_SEX, dataType = DataType.STRING)
    private String sex;
    @DatabaseField(columnName = FIELD_NAME_AGE, dataType = DataType.STRING)
    private String age;
    @DatabaseField(columnName = FIELD_NAME_REGION, dataType = DataType.STRING)
    private String region;
    @DatabaseField(columnName = FIELD_NAME_ADDRESS, dataType = DataType.STRING)
    private String address;
    @DatabaseField(columnName = FIELD_NAME_AVATAR_URL, dataType = DataType.STRING)
    private String avatarUrl;
    @DatabaseField(columnName = FIELD_NAME_WHATS_UP, dataType = DataType.STRING)
    private String whatsUp;
    @DatabaseField(columnName = FIELD_NAME_BRIEF, dataType = DataType.STRING)
    private String brief;
    @DatabaseField(columnName = FIELD_NAME_WEIBO, dataType = DataType.STRING)
    private String weibo;
    @DatabaseField(columnName = FIELD_NAME_ALBUM_URL, dataType = DataType.STRING)
    private String albumUrl;
    @DatabaseField(columnName = FIELD_NAME_REMARKS, dataType = DataType.STRING)
    private String remarks;
    /**
     * The parsers read this with optLong, so a missing "createTime" becomes 0. Likewise, a missing
     * "count" leaves memberCount at 0.
     */
    @DatabaseField(columnName = FIELD_NAME_CREATE_TIME, dataType = DataType.LONG)
    private long createTime;
    @DatabaseField(columnName = FIELD_NAME_MEMBER_COUNT, dataType = DataType.INTEGER)
    private int memberCount;
    /**
     * Compared with USER_KIND_DISCUSSION. The home-page parser always stores that value, while the
     * chat-event parser stores INVALED_ID when the event carries no kind.
     */
    @DatabaseField(columnName = FIELD_NAME_USER_KIND, dataType = DataType.INTEGER)
    private int userKind;
    @DatabaseField(columnName = FIELD_NAME_QR_CODE, dataType = DataType.STRING)
    private String qrCode;
    @DatabaseField(columnName = FIELD_NAME_AUTH, dataType = DataType.INTEGER)
    private int auth;
    @DatabaseField(columnName = FIELD_NAME_SORT, dataType = DataType.INTEGER)
    private int sort;
    @DatabaseField(columnName = FIELD_NAME_THIN_APPS, dataType = DataType.STRING)
    private String thinApps;
    /** The class or public group this talk belongs to, or -1 for a discussion group. */
    @DatabaseField(columnName = FIELD_NAME_GROUP_ID, dataType = DataType.INTEGER)
    private int groupId = INVALED_ID;
    /**
     * Defaults to true, so a group is muted only when a caller or parser sets it false, as the
     * home-page parser does for "pushShield" 1.
     */
    @DatabaseField(columnName = FIELD_NAME_RECEIVE_NEW_MESSAGE, dataType = DataType.BOOLEAN)
    private boolean receiveNewMessage = true;
    @DatabaseField(columnName = FIELD_NAME_DRAFT, dataType = DataType.STRING)
    private String draft;
    /**
     * JSON text read back by getFuzzySearchContent. Only the setter writes it; no constructor or
     * parser does.
     */
    @DatabaseField(columnName = FIELD_NAME_FUZZY_KEYWORD, dataType = DataType.STRING)
    private String fuzzyKeyword;

    /** Whether the current user is in the group (home page only, not stored). */
    private boolean isJoin;

    /**
     * ORMLite creates objects for rows read from the table through this constructor before filling
     * their fields.
     */
    public TalkGroup() {
    }

    /** A group named by a system message (its id, name, owner, avatar, kind and class group). */
    public TalkGroup(int talkGroupId, String talkGroupName, int ownerId, String avatarUrl, int userKind,
                     int groupId, boolean receiveNewMessage) {
        this.talkGroupId = talkGroupId;
        this.talkGroupName = talkGroupName;
        this.ownerId = ownerId;
        this.avatarUrl = avatarUrl;
        this.userKind = userKind;
        this.groupId = groupId;
        this.receiveNewMessage = receiveNewMessage;
    }

    public TalkGroup(int talkGroupId, String talkGroupName, int ownerId, String sex, String age, String region,
                     String address, String avatarUrl, String whatsUp, String brief, String weibo, String albumUrl,
                     String remarks, long createTime, int memberCount, int userKind, String qrCode, int auth,
                     int sort, String thinApps, boolean receiveNewMessage, String draft, int groupId) {
        // Sets the seven shared fields through the shorter constructor first. fuzzyKeyword and id
        // are left to the setter and to ORMLite.
        this(talkGroupId, talkGroupName, ownerId, avatarUrl, userKind, groupId, receiveNewMessage);
        this.sex = sex;
        this.age = age;
        this.region = region;
        this.address = address;
        this.whatsUp = whatsUp;
        this.brief = brief;
        this.weibo = weibo;
        this.albumUrl = albumUrl;
        this.remarks = remarks;
        this.createTime = createTime;
        this.memberCount = memberCount;
        this.qrCode = qrCode;
        this.auth = auth;
        this.sort = sort;
        this.thinApps = thinApps;
        this.draft = draft;
    }

    public int getTalkGroupId() {
        return talkGroupId;
    }

    public void setTalkGroupId(int talkGroupId) {
        this.talkGroupId = talkGroupId;
    }

    public String getTalkGroupName() {
        return talkGroupName;
    }

    public void setTalkGroupName(String talkGroupName) {
        this.talkGroupName = talkGroupName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getWhatsUp() {
        return whatsUp;
    }

    public void setWhatsUp(String whatsUp) {
        this.whatsUp = whatsUp;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getUserKind() {
        return userKind;
    }

    public void setUserKind(int userKind) {
        this.userKind = userKind;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getThinApps() {
        return thinApps;
    }

    public void setThinApps(String thinApps) {
        this.thinApps = thinApps;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isReceiveNewMessage() {
        return receiveNewMessage;
    }

    public void setReceiveNewMessage(boolean receiveNewMessage) {
        this.receiveNewMessage = receiveNewMessage;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setFuzzyKeyword(String fuzzyKeyword) {
        this.fuzzyKeyword = fuzzyKeyword;
    }

    public boolean isJoin() {
        return isJoin;
    }

    @Override
    public List<String> getSearchContent() {
        // Holds exactly one entry, the name, which may be null when no name was set.
        List<String> data = new ArrayList<String>();
        data.add(this.talkGroupName);
        return data;
    }

    @Override
    public List<String> getFuzzySearchContent() {
        // Parsing is left to FuzzyContentUtil; the text it parses comes only from setFuzzyKeyword.
        return FuzzyContentUtil.buildListFromJsonString(fuzzyKeyword);
    }

    /**
     * The group a chat event names: "togroup" is its id, "groupname" its name, "userkind" its
     * kind. Null when the event is no group message ("togroup" missing or -1).
     */
    public static TalkGroup getGroupFromJsonObj(JSONObject event) {
        // optInt with INVALED_ID as the fallback puts a missing "togroup" and one equal to
        // INVALED_ID into the same null case.
        if (event == null || event.optInt("togroup", INVALED_ID) == INVALED_ID) {
            return null;
        }
        TalkGroup group = new TalkGroup();
        // The key is known to be present here, so the plain optInt reads the real id.
        group.setTalkGroupId(event.optInt("togroup"));
        // optString yields an empty string, not null, for an absent key, so the name and avatar
        // from this parser are never null.
        group.setTalkGroupName(event.optString("groupname"));
        // has() separates a missing kind, stored as INVALED_ID, from an explicit 0, which plain
        // optInt would merge with it.
        group.setUserKind(event.has("userkind") ? event.optInt("userkind") : INVALED_ID);
        group.setAvatarUrl(event.optString("group_avatar"));
        return group;
    }

    /**
     * The group of a chat message text ({"args":[event, ...]}); the last event wins. Null when
     * the text does not parse or an event is no group message.
     */
    public static TalkGroup paresJsonToTalkGroup(String messageStr) {
        if (messageStr == null) {
            return null;
        }
        try {
            // Malformed text throws JSONException, which is caught below and turned into null.
            JSONObject json = new JSONObject(messageStr);
            JSONArray args = json.optJSONArray("args");
            if (args == null) {
                return null;
            }
            // Stays null for an empty args array, so that case also returns null.
            TalkGroup group = null;
            for (int i = 0; i < args.length(); i++) {
                // optJSONObject gives null for a non-object entry, which also ends the parse with
                // null. Example: args [{"togroup":5},{"togroup":7}] returns group 7, while
                // [{"togroup":5},{}] returns null.
                group = getGroupFromJsonObj(args.optJSONObject(i));
                if (group == null) {
                    return null;
                }
            }
            return group;
        } catch (JSONException e) {
            return null;
        }
    }

    /** One group of a "groups" list. */
    private static TalkGroup getTempGroupFromJsonObj(JSONObject job) {
        TalkGroup group = new TalkGroup();
        // The presence of the key, not its value, picks the source. {"group_id":0,"id":9} gives 0,
        // {"id":9} gives 9, and neither key gives INVALED_ID.
        group.setTalkGroupId(job.has("group_id") ? job.optInt("group_id") : job.optInt("id", INVALED_ID));
        group.setTalkGroupName(job.optString("name"));
        group.setOwnerId(job.optInt("user_id", INVALED_ID));
        // An "img" key wins even when its value is empty, so {"img":"","avatar":"a.png"} leaves
        // the avatar empty.
        group.setAvatarUrl(job.has("img") ? job.optString("img") : job.optString("avatar"));
        group.setBrief(job.optString("brief"));
        group.setQrCode(job.optString("qrCode"));
        group.setCreateTime(job.optLong("createTime"));
        group.setMemberCount(job.optInt("count"));
        // Entries without "userkind" count as discussion groups (3). groupId is never set here and
        // stays INVALED_ID.
        group.setUserKind(job.optInt("userkind", USER_KIND_DISCUSSION));
        return group;
    }

    /** The discussion groups of a "groups" array; an empty list when there is none. */
    public static List<TalkGroup> getTempGroupListFromJson(JSONObject json) {
        List<TalkGroup> groups = new ArrayList<TalkGroup>();
        // A null object and a missing or non-array "groups" both give the empty list, never null.
        JSONArray array = json == null ? null : json.optJSONArray("groups");
        if (array == null) {
            return groups;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Non-object entries are skipped, so [{...}, 5, {...}] yields two groups, and the list
            // can be shorter than the array.
            if (item != null) {
                groups.add(getTempGroupFromJsonObj(item));
            }
        }
        return groups;
    }

    /**
     * A discussion group's home page: id, name, owner ("user" or "creator"), count, qr code and
     * whether the current user joined ("isJoin" 1). "pushShield" 1 turns messages off.
     */
    public static TalkGroup getGroupFromGroupHomePageJsonObj1(JSONObject job) {
        if (job == null) {
            return null;
        }
        TalkGroup group = new TalkGroup();
        // Here "id" wins over "group_id", the reverse of the list parser's order.
        group.setTalkGroupId(job.has("id") ? job.optInt("id") : job.optInt("group_id", INVALED_ID));
        group.setTalkGroupName(job.optString("name"));
        // Only the presence of "creator" decides. If it is there but not an object, owner is null
        // and ownerId keeps INVALED_ID without falling back to "user".
        JSONObject owner = job.has("creator") ? job.optJSONObject("creator") : job.optJSONObject("user");
        if (owner != null) {
            group.setOwnerId(owner.optInt("user_id", INVALED_ID));
        }
        // The kind is set without reading the JSON, so every group from this parser counts as a
        // discussion group.
        group.setUserKind(USER_KIND_DISCUSSION);
        group.setAvatarUrl(job.has("img") ? job.optString("img") : job.optString("avatar"));
        group.setBrief(job.optString("brief"));
        // The QR code comes from "qr_index" here, whereas list entries use "qrCode".
        group.setQrCode(job.optString("qr_index"));
        group.setCreateTime(job.optLong("createTime"));
        group.setMemberCount(job.optInt("count"));
        // Only the exact value 1 counts: a missing "isJoin" reads as 0 and gives false, and 2
        // gives false too.
        group.isJoin = job.optInt("isJoin") == 1;
        // A missing "pushShield" reads as 0, so messages stay on; only 1 mutes them.
        group.receiveNewMessage = job.optInt("pushShield") != 1;
        return group;
    }

    @Override
    public String toString() {
        // Prints only the two ids, the name and the kind; every other field is left out.
        return "TalkGroup [talkGroupId=" + talkGroupId + ", talkGroupName=" + talkGroupName
                + ", groupId=" + groupId + ", userKind=" + userKind + "]";
    }
}
