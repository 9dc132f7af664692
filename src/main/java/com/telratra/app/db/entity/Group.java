/*
 * Maps a group to an ORMLite table and builds Group instances from the server's JSON replies. Only
 * the fields marked @DatabaseField are stored, under the FIELD_NAME column constants. The other
 * fields (join, visibility, selection, manager flags, tips, owner, app URL and extra counts) live
 * only in memory for the screens that parse them. Each static parser reads one JSON shape and
 * fills a new Group. The parsers differ in which keys they read, which userkind (1 or 2) they
 * stamp, whether they keep at most five entries, and whether bad input gives null or an empty
 * list. Missing ids mostly become -1, the same value the no-argument constructor gives groupId.
 */
package com.telratra.app.db.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.app.db.support.FuzzyContentUtil;
import com.telratra.app.entity.User;
import com.telratra.app.utils.ImageUtil;
import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows go to the "group" table. Sorting uses the group name through compareTo, and search reads
 * the name and the stored fuzzy keywords through the FastSearchAgent methods below.
 */
@DatabaseTable(tableName = Group.DATABASE_TABLE_NAME)
public class Group extends BaseModel implements BaseModelConstant, Comparable<Group>, FastSearchAgent {
	private static final long serialVersionUID = 1884400626194774253L;
	
	/**
	 * The annotation above reads this constant, so changing it points ORMLite at a different
	 * table, and rows already stored under the old name are no longer read.
	 */
	public static final String DATABASE_TABLE_NAME = "group";

    public static final String FIELD_NAME_GROUP_ID = "group_id";
    public static final String FIELD_NAME_GROUP_NAME = "group_name";
    public static final String FIELD_NAME_OWNER_ID = "owner_id";
    public static final String FIELD_NAME_SEX = "sex";
    public static final String FIELD_NAME_AGE = "age";
    public static final String FIELD_NAME_AVATAR_URL = "avatar_url";
    public static final String FIELD_NAME_REGION = "region";
    public static final String FIELD_NAME_WHATS_UP = "whats_up";
    public static final String FIELD_NAME_BRIEF = "brief";
    public static final String FIELD_NAME_WEIBO = "weibo";
    public static final String FIELD_NAME_ALBUM_URL = "album_url";
    public static final String FIELD_NAME_REMARKS = "remarks";
    /**
     * The createTime field is stored under this column, and the full constructor fills that field
     * from its registTime argument.
     */
    public static final String FIELD_NAME_REGISTER_TIME = "create_time";
    public static final String FIELD_NAME_USER_KIND = "userkind";
    public static final String FIELD_NAME_CATEGORY = "category";
    public static final String FIELD_NAME_QR_CODE = "qr_code";
    public static final String FIELD_NAME_THIN_APPS = "thinApps";
    public static final String FIELD_NAME_AUTH = "auth";
    public static final String FIELD_NAME_SORT = "sort";
    public static final String FIELD_NAME_MEMBER_COUNT = "member_count";
    public static final String FIELD_NAME_ADDRESS = "address";
	public static final String FIELD_NAME_RECEIVE_NEW_MESSAGE = "reveive_new_message";
	public static final String FIELD_NAME_RECEIVE_NOTICE = "reveive_notice";
	public static final String FIELD_NAME_EGPA = "egpa";
	public static final String FIELD_NAME_DRAFT = "draft";
    /**
     * The column holds the string that getFuzzySearchContent hands to
     * FuzzyContentUtil.buildListFromJsonString.
     */
    public static final String FIELD_NAME_FUZZY_KEYWORD = "fuzzy_keyword";
	public static final String FIELD_NAME_TALK_GROUP_ID = "talk_group_id";

    /**
     * 其他
     */
    public static final int CATEGORY_OTHER = 1;
    /**
     * 班级群
     */
    public static final int CATEGORY_ADMINISTRATION = 2;
    /**
     * 职能群
     */
    public static final int CATEGORY_ASSOCIATION = 3;
    /**
     * 兴趣群
     */
    public static final int CATEGORY_ORGANIZATION = 4;
    /**
     * 公共课程
     */
    public static final int CATEGORY_COURSE = 5;

    /**
     * Not a column. Only getThinAppGroupListFromJson fills it, from the "app_url" key.
     */
    private String appUrl;
    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * A UI selection flag with no column, so a Group loaded from the table always starts
     * unchecked. toString includes it.
     */
    private boolean groupIsCheck = false; //是否选中了 默认是false
    private boolean beenAdded = false; // 应用详情中，是否已经被添加
    public boolean isGroupIsCheck() {
        return groupIsCheck;
    }

    public void setGroupIsCheck(boolean groupIsCheck) {
        this.groupIsCheck = groupIsCheck;
    }

    public boolean isBeenAdded() {
        return beenAdded;
    }

    public void setBeenAdded(boolean beenAdded) {
        this.beenAdded = beenAdded;
    }

    /**
     * Neither flag has a column. The parsers set isJoin from "isJoin" == 1 and isVisible from the
     * nested visible.visible == 1, and both stay false when those keys are absent.
     */
    private boolean isJoin = false;
    private boolean isVisible = false;
    /**
     * Only getGroupFromGroupHomePageJsonObj1 sets this, from "isManager" == 1, and every other
     * path leaves it false.
     */
    private boolean isManager;
    /**
     * Both counts are in memory only. getGroupFromGroupHomePageJsonObj1 fills them with optInt, so
     * a missing key gives 0.
     */
    private int pubMemberCount;
    private int classeCount;

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public int getPubMemberCount() {
        return pubMemberCount;
    }

    public void setPubMemberCount(int pubMemberCount) {
        this.pubMemberCount = pubMemberCount;
    }

    public int getClasseCount() {
        return classeCount;
    }

    public void setClasseCount(int classeCount) {
        this.classeCount = classeCount;
    }

    /**
	 * 班级ID
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_GROUP_ID, dataType = DataType.INTEGER, index = true)
	private int groupId;
	
	/**
	 * 班级名称
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_GROUP_NAME, dataType = DataType.STRING)
	private String groupName;
	
	/**
	 * 创建者
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_OWNER_ID,dataType = DataType.INTEGER)
	private int ownerId;

	/**
	 * Public and not stored. Only parsePublicGroupManageByPublicUserJson fills it, from the nested
	 * userInfo object, and it stays null everywhere else.
	 */
	public Member owner;

	/**
	 * The stored avatar path. getAvatarUrl replaces it with a path built from groupId, so a value
	 * set from JSON "img" only lasts until the first read.
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_AVATAR_URL, dataType = DataType.STRING)
	private String avatarUrl;
	
	/**
	 * The parsers stamp 1 or 2 here. getGroupFromTalkId and parseAllRecommendPublicGroupJson can
	 * leave it at 0 when neither case applies.
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_USER_KIND, dataType = DataType.INTEGER)
	private int userkind;
	
	/**
	 * 聊天群ID
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_TALK_GROUP_ID, dataType = DataType.INTEGER)
	private int talkGroupId;
	
	/**
	 * 性别
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_SEX, dataType = DataType.STRING)
    private String sex;
	
	/**
	 * 年龄
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_AGE, dataType = DataType.STRING)
    private String age;
	
	/**
	 * 地区
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_REGION,dataType = DataType.STRING)
    private String region;
	
	/**
	 * 地址
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_ADDRESS, dataType = DataType.STRING)
    private String address;

    /**
     * 新鲜事/班级风采
     */
    @DatabaseField(columnName = Group.FIELD_NAME_WHATS_UP,dataType = DataType.STRING)
    private String whatsUp;

    /**
     * 简介
     */
    @DatabaseField(columnName = Group.FIELD_NAME_BRIEF,dataType = DataType.STRING)
    private String brief;

    /**
     * 微博
     */
    @DatabaseField(columnName = Group.FIELD_NAME_WEIBO, dataType = DataType.STRING)
    private String weibo;

    /**
     * 相册
     */
    @DatabaseField(columnName = Group.FIELD_NAME_ALBUM_URL,dataType = DataType.STRING)
    private String albumUrl;
	
	/**
	 * 备注
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_REMARKS,dataType = DataType.STRING)
	private String remarks;
	
	/**
	 * 建群时间
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_REGISTER_TIME,dataType = DataType.LONG)
	private long createTime;
	
	/**
	 * Parsers fill it from the JSON "count" key, and optInt gives 0 when that key is missing.
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_MEMBER_COUNT,dataType = DataType.INTEGER)
	private int memberCount;

    /**
     * Filled from JSON "kind". Most parsers fall back to 1 (CATEGORY_OTHER) when it is absent, but
     * those that call optInt directly leave 0.
     */
    @DatabaseField(columnName = Group.FIELD_NAME_CATEGORY,dataType = DataType.INTEGER)
	private int category;

    /**
     * Filled from "qrCode" in list replies, and from "qr_index" in the two group home page
     * parsers.
     */
    @DatabaseField(columnName = Group.FIELD_NAME_QR_CODE,dataType = DataType.STRING)
    private String qrCode;

    /**
     * Two list parsers drop entries whose auth is 3, so this value controls membership in those
     * lists.
     */
    @DatabaseField(columnName = Group.FIELD_NAME_AUTH,dataType = DataType.INTEGER)
    private int auth;

    /**
     * Filled from JSON "sort". The natural ordering in compareTo does not use it.
     */
    @DatabaseField(columnName = Group.FIELD_NAME_SORT,dataType = DataType.INTEGER)
    private int sort;

	/**
	 * Only the full constructor and the two group home page parsers set this, from the "egpa" key.
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_EGPA,dataType = DataType.STRING)
	private String egpa;

    /**
     * Holds a JSON array of integers as text. changeThinAppsJsonToThinAppList and
     * changeThinAppListToThinAppsJson convert it to and from a List<Integer>.
     */
    @DatabaseField(columnName = Group.FIELD_NAME_THIN_APPS, dataType = DataType.STRING)
    private String thinApps;

	/**
	 * Defaults to true. The home page parsers clear it only when pushShield is exactly 1.
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_RECEIVE_NEW_MESSAGE, dataType = DataType.BOOLEAN)
	private boolean receiveNewMessage = true;
	
	/**
	 * Defaults to true. The home page parsers clear it only when noticeShield is exactly 1.
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_RECEIVE_NOTICE, dataType = DataType.BOOLEAN)
	private boolean receiveNotice = true;

	/**
	 * A stored column that only the full constructor and setDraft change. No parser in this class
	 * touches it.
	 */
	@DatabaseField(columnName = Group.FIELD_NAME_DRAFT, dataType = DataType.STRING)
	protected String draft;

	@DatabaseField(columnName = Group.FIELD_NAME_FUZZY_KEYWORD, dataType = DataType.STRING)
	protected String fuzzyKeyword;

	/**
	 * -1 marks "no group id" throughout this class. ORMLite creates instances through a
	 * no-argument constructor, so rows loaded from the table also start here before their column
	 * values are applied.
	 */
	public Group() {
		groupId = -1;
	}

	/**
	 * Sets only the identity and chat fields plus the in-memory isJoin flag. Every other column
	 * keeps its field default, with the two receive flags staying true.
	 */
	public Group(int groupId, String groupName, int createUserId,
			String avatarUrl, int userKind,int talkGroupId,boolean isJoin) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.ownerId = createUserId;
		this.avatarUrl = avatarUrl;
		this.userkind = userKind;
		this.talkGroupId = talkGroupId;
		this.isJoin = isJoin;
	}

	/**
	 * Fills every stored column except fuzzyKeyword. registTime goes to createTime and
	 * createUserId goes to ownerId. The in-memory flags keep their defaults.
	 */
	public Group(int groupId, String groupName, int createUserId, String sex,
			String age, String region, String address, String avatarUrl,
			String whatsUp, String brief, String weibo, String albumUrl,
			String remarks,long registTime,int memberCount,int userKind,
			int category,String qrCode, int auth, int sort, String egpa,
														String thinApps,
			boolean receiveNewMessage,boolean receiveNotice,String draft,
			int talkGroupId) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.ownerId = createUserId;
		this.sex = sex;
		this.age = age;
		this.region = region;
		this.address = address;
		this.avatarUrl = avatarUrl;
		this.whatsUp = whatsUp;
		this.brief = brief;
		this.weibo = weibo;
		this.albumUrl = albumUrl;
		this.remarks = remarks;
		this.createTime = registTime;
		this.memberCount = memberCount;
		this.userkind = userKind;
        this.category=category;
        this.qrCode=qrCode;
        this.auth = auth;
        this.sort = sort;
        this.egpa = egpa;
        this.thinApps = thinApps;
		this.receiveNewMessage = receiveNewMessage;
		this.receiveNotice = receiveNotice;
		this.draft = draft;
		this.talkGroupId = talkGroupId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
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

	/**
	 * Each call rebuilds the path from the current groupId through
	 * ImageUtil.getGroupAvatarUrl(groupId, 1) and stores it in the field before returning it. Any
	 * value from setAvatarUrl, including JSON "img", is overwritten.
	 */
	public String getAvatarUrl() {
		avatarUrl=ImageUtil.getGroupAvatarUrl(this.getGroupId(), 1);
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
		return userkind;
	}

	public void setUserKind(int userkind) {
		this.userkind = userkind;
	}

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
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

	public String getEgpa() {
		return egpa;
	}

	public void setEgpa(String egpa) {
		this.egpa = egpa;
	}

	public String getThinApps() {
		return thinApps;
	}

	public void setThinApps(String thinApps) {
		this.thinApps = thinApps;
	}

	public boolean isReceiveNewMessage() {
		return receiveNewMessage;
	}

	public void setReceiveNewMessage(boolean receiveNewMessage) {
		this.receiveNewMessage = receiveNewMessage;
	}

	public boolean isReceiveNotice() {
		return receiveNotice;
	}

	public void setReceiveNotice(boolean receiveNotice) {
		this.receiveNotice = receiveNotice;
	}
	
	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public int getTalkGroupId() {
		return talkGroupId;
	}

	public void setTalkGroupId(int talkGroupId) {
		this.talkGroupId = talkGroupId;
	}

	public String getFuzzyKeyword() {
		return fuzzyKeyword;
	}
	
	public void setFuzzyKeyword(String fuzzyKeyword) {
		this.fuzzyKeyword = fuzzyKeyword;
	}

	/**
	 * avatarUrl is printed straight from the field. Before any getAvatarUrl call it therefore
	 * shows whatever the parser stored, not the derived path.
	 */
	@Override
	public String toString() {
		return "Group [groupId=" + groupId + ", groupName=" + groupName
				+ ", ownerId=" + ownerId + ", sex=" + sex + ", age=" + age
				+ ", region=" + region + ", address=" + address
				+ ", avatarUrl=" + avatarUrl + ", whatsUp=" + whatsUp
				+ ", brief=" + brief + ", weibo=" + weibo + ", albumUrl="
				+ albumUrl + ", remarks=" + remarks + ", createTime="
				+ createTime + ", memberCount=" + memberCount + ", userkind="
				+ userkind + ", category=" + category + ", qrCode=" + qrCode
				+ ", auth=" + auth + ", sort=" + sort+ ", thinApps="+thinApps
				+", receiveNewMessage="+receiveNewMessage+", talkGroupId="+talkGroupId
				+", fuzzyKeyword=" + fuzzyKeyword +", groupIsCheck="+groupIsCheck+", isJoin=" + isJoin +"]";
	}

	/**
	 * Orders by String.compareTo, which compares UTF-16 code units without regard to locale. "B"
	 * sorts before "a" because 66 < 97. Both groups need a non-null name, since both the
	 * receiver's name and the argument are dereferenced.
	 */
	@Override
	public int compareTo(Group other) {
		return this.groupName.compareTo(other.groupName);
	}

	/**
	 * Returns a one-element list holding only the group name. A null name gives a list containing
	 * a single null.
	 */
	@Override
	public List<String> getSearchContent() {
		List<String> data = new ArrayList<String>();
		data.add(this.groupName);
		return data;
	}
	
	/**
	 * Search keywords come from the stored fuzzyKeyword column, parsed by FuzzyContentUtil.
	 */
	@Override
	public List<String> getFuzzySearchContent() {
		return FuzzyContentUtil.buildListFromJsonString(fuzzyKeyword);
	}

    /**
     * Parses the thinApps text into ids. For example, "[3,7]" gives [3, 7]. Null, empty or
     * unparseable text gives an empty list.
     */
    public static List<Integer> changeThinAppsJsonToThinAppList(String jsonSt) {
        List<Integer> reVal = new ArrayList<Integer>();
        if (TextUtils.isEmpty(jsonSt))
            return reVal;
        JSONArray jArray;
        try {
            jArray = new JSONArray(jsonSt);
        } catch (JSONException e) {
            return reVal;
        }
        try {
            for (int i = 0; i < jArray.length(); i++) {
                // The cast expects each element to come back from JSONArray.get as an Integer. A
                // caught exception is printed and ends the loop, and the ids gathered so far are
                // returned.
                reVal.add((Integer) jArray.get(i));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reVal;
    }

    /**
     * The inverse of changeThinAppsJsonToThinAppList. [3, 7] gives "[3,7]", an empty list gives
     * "[]", and null gives "".
     */
    public static String changeThinAppListToThinAppsJson(List<Integer> appList) {
        if (appList == null)
            return "";
        JSONArray json = new JSONArray();
        for (int i = 0; i < appList.size(); i++)
            json.put(appList.get(i));
        return json.toString();
    }

    /**
     * Converts each element with getGroupFromGroupingJsonObj. A null array gives null and an empty
     * array gives an empty list. A non-object element makes getJSONObject throw a JSONException
     * out to the caller, and no partial list is returned.
     */
    public static List<Group> getPublicOrOrgJsonListObj(JSONArray array,int userkind) throws JSONException {
        if (array == null)
            return null;

        List<Group> temp = new ArrayList<Group>();
        if (array != null && array.length() >= 0) {
            for (int i = 0; i < array.length(); i++) {
                temp.add(getGroupFromGroupingJsonObj(array.getJSONObject(i), userkind));
            }
        }
        return temp;
    }

    /**
     * userkind is mapped rather than copied: 0 becomes 1 and any other value becomes 2, so 5 also
     * becomes 2. The "img" value is stored, but getAvatarUrl replaces it on read.
     */
    public static Group getGroupFromGroupingJsonObj(JSONObject job, int userkind) {
        if (job == null) {
            return null;
        }
        Group group = new Group();
        group.setGroupName(job.optString("name"));
        group.setAvatarUrl(job.optString("img"));
        // has() is checked first because optInt returns 0 for a missing key. An absent id becomes
        // -1, while an explicit 0 stays 0.
        group.setGroupId(job.has("group_id") ? job.optInt("group_id") : -1);
        group.setQrCode(job.optString("qrCode"));
        group.setOwnerId(job.has("user_id") ? job.optInt("user_id") : -1);
        group.setTalkGroupId(job.has("talkid") ? job.optInt("talkid") : -1);
        // The app ids arrive as a JSON array string under "group_apps" and are stored as text for
        // changeThinAppsJsonToThinAppList to parse.
        group.setThinApps(job.has("group_apps") ? job.optString("group_apps") : "");
        group.setBrief(job.optString("brief"));
        group.setCategory(job.has("kind") ? job.optInt("kind") : 1);
        group.setUserKind(userkind == 0 ? 1 : 2);
        group.setAuth(job.optInt("auth"));
        group.setSort(job.optInt("sort"));
        group.setMemberCount(job.optInt("count"));
        return group;
    }

    /**
     * Same null, empty and exception rules as getPublicOrOrgJsonListObj, but each element goes
     * through getPublicOrgGroupFromJsonObj.
     */
    public static List<Group> getPublicOrOrgMergeJsonListObj(JSONArray array, int userKind) throws JSONException {
        if (array == null)
            return null;

        List<Group> temp = new ArrayList<Group>();
        if (array != null && array.length() >= 0) {
            for (int i = 0; i < array.length(); i++) {
                temp.add(getPublicOrgGroupFromJsonObj(array.getJSONObject(i), userKind));
            }
        }
        return temp;
    }

    /**
     * Unlike getGroupFromGroupingJsonObj, this reads createTime but not count, sort or group_apps.
     * Those fields keep their defaults of 0, 0 and null.
     */
    public static Group getPublicOrgGroupFromJsonObj(JSONObject job, int userkind) {
        if (job == null) {
            return null;
        }
        Group group = new Group();
        group.setGroupId(job.has("group_id") ? job.optInt("group_id") : -1);
        group.setOwnerId(job.has("user_id") ? job.optInt("user_id") : -1);
        group.setGroupName(job.optString("name"));
        group.setBrief(job.optString("brief"));
        group.setCategory(job.has("kind") ? job.optInt("kind") : 1);
        group.setQrCode(job.optString("qrCode"));
        group.setAuth(job.optInt("auth"));
        group.setCreateTime(job.optLong("createTime"));
        group.setAvatarUrl(job.optString("img"));
        group.setTalkGroupId(job.has("talkid") ? job.optInt("talkid") : -1);
        group.setUserKind(userkind == 0 ? 1 : 2);
        return group;
    }

    /**
	 * 班级首页信息
	 * @param job
	 */
	public static Group getGroupFromGroupHomePageJsonObj(JSONObject job) {
		if(job==null){
			return null;
		}
		// In the home page reply the group id sits under "id" rather than "group_id", and the
		// creator sits inside a nested "user" object.
		Group group = new Group();
        //班级ID
		group.setGroupId(job.has("id")?job.optInt("id"):-1);
        //会话群ID
		group.setTalkGroupId(job.has("talkid")?job.optInt("talkid"):-1);
        //创建人ID
		if(job.has("user")){
			// Without a "user" key, ownerId keeps its field default of 0, not -1, because the
			// no-argument constructor only presets groupId.
			JSONObject userObj=job.optJSONObject("user");
			group.setOwnerId(userObj.has("user_id")?userObj.optInt("user_id"):-1);
		}
        //用户默认为1
		group.setUserKind(1);
        //班级名称
		group.setGroupName(job.optString("name"));
        //班级简介
		group.setBrief(job.optString("brief"));
        //二维码索引
		group.setQrCode(job.optString("qr_index"));
        //创建班级时间
		group.setCreateTime(job.optLong("createTime"));
        //权限
		group.setAuth(job.optInt("auth"));
        //班级排序号
		group.setSort(job.optInt("sort"));
        //班级类型
		group.setCategory(job.has("kind")?job.optInt("kind"):1);
        //班级家校平台编号
		group.setEgpa(job.optString("egpa"));
        //班级成员数
		group.setMemberCount(job.optInt("count"));
        //是否加入班级
		group.setJoin(job.has("isJoin")?(job.optInt("isJoin")==1):false);
        //是否启用
		JSONObject visibleObj=job.optJSONObject("visible");
		// Visibility comes from a nested object. {"visible":{"visible":1,"error":""}} gives true.
		// A missing object gives false and tips "".
		boolean isAvaliable=visibleObj!=null?(visibleObj.optInt("visible")==1):false;
		group.setVisible(isAvaliable);
		//启用状态描述
		group.setTips(visibleObj!=null?visibleObj.optString("error"):"");
		// pushShield works in reverse: 1 gives false, while 0, 2 or an absent key give true.
		// noticeShield below follows the same rule for receiveNotice.
		group.receiveNewMessage=job.has("pushShield")?job.optInt("pushShield")!=1:true;
	     //通知接收
		group.receiveNotice=job.has("noticeShield")?!(job.optInt("noticeShield")==1):true;
		return group;
	}


    /**
     * Reads the same home page shape as getGroupFromGroupHomePageJsonObj. It also stamps userkind
     * 2 instead of 1 and reads the manager flag, pubMemberCount and classeCount.
     */
    public static Group getGroupFromGroupHomePageJsonObj1(JSONObject job) {
        if (job == null) {
            return null;
        }
        Group group = new Group();
        //班级ID
        group.setGroupId(job.has("id") ? job.optInt("id") : -1);
        //会话群ID
        group.setTalkGroupId(job.has("talkid") ? job.optInt("talkid") : -1);
        //创建人ID
        if (job.has("user")) {
            JSONObject userObj = job.optJSONObject("user");
            group.setOwnerId(userObj.has("user_id") ? userObj.optInt("user_id") : -1);
        }
        // Category is set twice further down, and the later call decides: with "kind" absent the
        // result is 1, not the 0 from the first optInt.
        group.setUserKind(2);
        //班级名称
        group.setGroupName(job.optString("name"));
        //班级简介
        group.setBrief(job.optString("brief"));
        //班级类型
        group.setCategory(job.optInt("kind"));
        //二维码索引
        group.setQrCode(job.optString("qr_index"));
        //创建班级时间
        group.setCreateTime(job.optLong("createTime"));
        //权限
        group.setAuth(job.optInt("auth"));
        //班级排序号
        group.setSort(job.optInt("sort"));
        //班级类型
        group.setCategory(job.has("kind") ? job.optInt("kind") : 1);
        //班级家校平台编号
        group.setEgpa(job.optString("egpa"));
        //班级成员数
        group.setMemberCount(job.optInt("count"));
        group.setPubMemberCount(job.optInt("pubMemberCount"));
        group.setClasseCount(job.optInt("classeCount"));

        group.setManager(job.has("isManager") ? (job.optInt("isManager") == 1) : false);
        //是否加入班级
        group.setJoin(job.has("isJoin") ? (job.optInt("isJoin") == 1) : false);
        //是否启用
        JSONObject visibleObj = job.optJSONObject("visible");
        boolean isAvaliable = visibleObj != null ? (visibleObj.optInt("visible") == 1) : false;
        group.setVisible(isAvaliable);
        //启用状态描述
        group.setTips(visibleObj != null ? visibleObj.optString("error") : "");
        // The two shield keys invert as in the other home page parser. A value of exactly 1 turns
        // receiving off, and any other value or a missing key leaves it on.
        group.receiveNewMessage = job.has("pushShield") ? job.optInt("pushShield") != 1 : true;
        //通知接收
        group.receiveNotice = job.has("noticeShield") ? job.optInt("noticeShield")== 1?false:true : true;
        return group;
    }


	/**
	 * Reads the flat list shape with ids under "group_id" and "user_id". It never reads "kind" or
	 * "img", so category stays 0 and avatarUrl stays null.
	 */
	public static Group getGroupFromJsonObj(JSONObject job) {
		if(job==null){
			return null;
		}
		Group group = new Group();
		group.setGroupId(job.has("group_id")?job.optInt("group_id"):-1);
		group.setTalkGroupId(job.has("talkid")?job.optInt("talkid"):-1);
		group.setOwnerId(job.has("user_id")?job.optInt("user_id"):-1);
		group.setGroupName(job.optString("name"));
		group.setBrief(job.optString("brief"));
		group.setUserKind(1);
		group.setQrCode(job.optString("qrCode"));
		group.setCreateTime(job.optLong("createTime"));
		group.setAuth(job.optInt("auth"));
		group.setSort(job.optInt("sort"));
		group.setMemberCount(job.optInt("count"));
        //是否加入班级
        group.setJoin(job.has("isJoin")? (job.optInt("isJoin")==1):false);
        //是否启用
        JSONObject visibleObj=job.optJSONObject("visible");
        boolean isAvaliable=visibleObj!=null?(visibleObj.optInt("visible")==1):false;
        group.setVisible(isAvaliable);
        //启用状态描述
        group.setTips(visibleObj!=null?visibleObj.optString("error"):"");
		return group;
	}
	/**
	 * job must be non-null. A missing "groups" array gives null. A non-object element throws a
	 * JSONException to the caller, and no partial list is returned.
	 */
	public static List<Group> getJsonListObj(JSONObject job) throws JSONException {
		JSONArray array = job.optJSONArray("groups");
		if (array == null)
			return null;

		List<Group> temp = new ArrayList<Group>();
		if (array != null && array.length() >= 0) {
			for (int i = 0; i < array.length(); i++) {
				temp.add(getGroupFromJsonObj(array.getJSONObject(i)));
			}
		}
		return temp;
	}

	/**
	 * Category here comes from a plain optInt, so a missing "kind" leaves 0 instead of the
	 * fallback 1 that other parsers use.
	 */
	public static Group getMyCreateGroupFromJsonObj(JSONObject job) {
		if(job==null){
			return null;
		}
		Group group = new Group();
        //班级ID
		group.setGroupId(job.has("group_id")?job.optInt("group_id"):-1);
        //会话群ID
		group.setTalkGroupId(job.has("talkid")?job.optInt("talkid"):-1);
        //创建人ID
		group.setOwnerId(job.has("user_id")?job.optInt("user_id"):-1);
        //班级名称
		group.setGroupName(job.optString("name"));
        //班级简介
		group.setBrief(job.optString("brief"));
        //班级类型
		group.setCategory(job.optInt("kind"));
        //二维码索引
		group.setQrCode(job.optString("qrCode"));
        //创建班级时间
		group.setCreateTime(job.optLong("createTime"));
        //权限
		group.setAuth(job.optInt("auth"));
        //班级排序号
		group.setSort(job.optInt("sort"));
        //班级成员数
		group.setMemberCount(job.optInt("count"));
        //用户默认为1
		group.setUserKind(1);
        //是否加入班级
		group.setJoin(job.has("isJoin")?(job.optInt("isJoin")==1):false);
        //是否启用
		JSONObject visibleObj=job.optJSONObject("visible");
		boolean isAvaliable=visibleObj!=null?(visibleObj.optInt("visible")==1):false;
		group.setVisible(isAvaliable);
		//启用状态描述
		group.setTips(visibleObj!=null?visibleObj.optString("error"):"");
		return group;
	}

	/**
	 * A missing "groups" array gives an empty list, not null. Elements that are not objects are
	 * skipped.
	 */
	public static List<Group> getMyCrateGroupJsonListObj(JSONObject job) {		
		JSONArray array = job.optJSONArray("groups");
		List<Group> temp = new ArrayList<Group>();
		if (array == null){
			return temp;
		}
		if (array != null && array.length() >= 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj=array.optJSONObject(i);
				if(obj!=null){
					Group group=getMyCreateGroupFromJsonObj(obj);
					// The current user's own groups are always kept. Other groups are kept unless
					// auth is 3. For example, owner 42 as current user with auth 3 is kept, while
					// owner 7 with auth 3 is dropped. User.getCurrentUser() is called for each
					// element and must return a user.
					if(group.getOwnerId()==User.getCurrentUser().getUserId()){
						temp.add(group);
						continue;
					}else
						if(group.getAuth()!=3)
							temp.add(group);
				}
			}
		}
		return temp;
	}
	
	
	public boolean isJoin() {
		return isJoin;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	/**
	 * Holds the error text from the nested visible object, and "" when that object is absent.
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}

	
	public String getTips() {
		return tips;
	}
	
	private String tips;

	
	/**
	 * Null or empty input gives null. Unlike getMyCrateGroupJsonListObj, every auth-3 entry is
	 * dropped here, whoever owns it. Missing user_id, sort, auth and count default to 0, and app
	 * ids are read from "app_ids".
	 */
	public static List<Group> parseJSONFromUserHomepage(JSONArray jsonArray) {
		if(jsonArray!=null&&jsonArray.length()>0){
			try {
				List<Group> groupList = new ArrayList<Group>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject joGroupTemp = jsonArray.getJSONObject(i);
					Group group = new Group();
					group.setOwnerId(joGroupTemp.has("user_id")?joGroupTemp.optInt("user_id"):0);
					group.setBrief(joGroupTemp.has("brief")?joGroupTemp.optString("brief"):"");
					group.setSort(joGroupTemp.has("sort")?joGroupTemp.optInt("sort"):0);
					// getLong throws when create_time cannot be read as a number. The catch below
					// then discards the whole list and the method returns null.
					group.setCreateTime(joGroupTemp.has("create_time")?joGroupTemp.getLong("create_time"):0l);
					group.setGroupName(joGroupTemp.has("name")?joGroupTemp.optString("name"):"");
					group.setGroupId(joGroupTemp.has("group_id")?joGroupTemp.optInt("group_id"):-1);
					group.setTalkGroupId(joGroupTemp.has("talkid")?joGroupTemp.optInt("talkid"):-1);
					group.setQrCode(joGroupTemp.has("qrCode")?joGroupTemp.optString("qrCode"):"");
					group.setCategory(joGroupTemp.has("kind")?joGroupTemp.optInt("kind"):1);
					int auth=joGroupTemp.has("auth")?joGroupTemp.optInt("auth"):0;
					group.setAuth(auth);
					group.setMemberCount(joGroupTemp.has("count")?joGroupTemp.optInt("count"):0);
					group.setThinApps(joGroupTemp.has("app_ids")?joGroupTemp.optString("app_ids"):"");
					boolean isJoin=joGroupTemp.has("isJoin")?(joGroupTemp.optInt("isJoin")==1):false;
					group.setJoin(isJoin);
					JSONObject visibleObj=joGroupTemp.optJSONObject("visible");
					group.setVisible(visibleObj!=null?(visibleObj.optInt("visible")==1):false);
					group.setTips(visibleObj!=null?visibleObj.optString("error"):"");
					if(auth!=3){
						groupList.add(group);
					}
				}
				return groupList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same shape and defaults as parseJSONFromUserHomepage, but auth-3 entries are kept. Any
	 * exception, including a non-numeric create_time, still gives null for the whole call.
	 */
	public static List<Group> parseJSONFromPublicUserGroup(JSONArray jsonArray) {
		if(jsonArray!=null&&jsonArray.length()>0){
			try {
				List<Group> groupList = new ArrayList<Group>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject joGroupTemp = jsonArray.getJSONObject(i);
					Group group = new Group();
					group.setOwnerId(joGroupTemp.has("user_id")?joGroupTemp.optInt("user_id"):0);
					group.setBrief(joGroupTemp.has("brief")?joGroupTemp.optString("brief"):"");
					group.setSort(joGroupTemp.has("sort")?joGroupTemp.optInt("sort"):0);
					group.setCreateTime(joGroupTemp.has("create_time")?joGroupTemp.getLong("create_time"):0l);
					group.setGroupName(joGroupTemp.has("name")?joGroupTemp.optString("name"):"");
					group.setGroupId(joGroupTemp.has("group_id")?joGroupTemp.optInt("group_id"):-1);
					group.setTalkGroupId(joGroupTemp.has("talkid")?joGroupTemp.optInt("talkid"):-1);
					group.setQrCode(joGroupTemp.has("qrCode")?joGroupTemp.optString("qrCode"):"");
					group.setCategory(joGroupTemp.has("kind")?joGroupTemp.optInt("kind"):1);
					group.setAuth(joGroupTemp.has("auth")?joGroupTemp.optInt("auth"):0);
					group.setMemberCount(joGroupTemp.has("count")?joGroupTemp.optInt("count"):0);
					group.setThinApps(joGroupTemp.has("app_ids")?joGroupTemp.optString("app_ids"):"");
					boolean isJoin=joGroupTemp.has("isJoin")?(joGroupTemp.optInt("isJoin")==1):false;
					group.setJoin(isJoin);
					JSONObject visibleObj=joGroupTemp.optJSONObject("visible");
					boolean isAvaliable=visibleObj!=null?(visibleObj.optInt("visible")==1):false;
					group.setVisible(isAvaliable);
					group.setTips(visibleObj!=null?visibleObj.optString("error"):"");
					groupList.add(group);
				}
				return groupList;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * A missing "groups" array gives an empty list, and non-object entries are skipped. The fields
	 * are written directly because the setters only assign.
	 */
	public static List<Group> getThinAppGroupListFromJson(JSONObject job) {
		List<Group> groups = new ArrayList<Group>();
		JSONArray array = job.optJSONArray("groups");
		if (array == null)
			return groups;

		if (array != null && array.length() >= 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					Group group = new Group();
					group.groupId = obj.has("group_id") ? obj.optInt("group_id") : -1;
					group.talkGroupId = obj.has("talkid") ? obj.optInt("talkid") : -1;
					group.ownerId = obj.has("user_id") ? obj.optInt("user_id") : -1;
					group.groupName = obj.optString("name");
					group.brief = obj.optString("brief");
					group.category = obj.optInt("kind");
					group.qrCode = obj.optString("qrCode");
					group.createTime = obj.optLong("createTime");
					group.auth = obj.optInt("auth");
					group.sort = obj.optInt("sort");
					group.memberCount = obj.optInt("count");
					// beenAdded is true only when the key holds exactly 1. Absent, 0 or 2 all give
					// false.
					int beenAdded = obj.has("beenAdded") ? obj.optInt("beenAdded"):0;
					group.beenAdded = beenAdded == 1 ? true:false;
					group.appUrl = obj.optString("app_url");
					groups.add(group);
				}
			}
		}
		return groups;
	}

	/**
	 * The avatar passes through getAvatarUrl, so the chat group gets the path derived from
	 * groupId. As a side effect, the source group's avatarUrl field is overwritten with that path.
	 */
	public static TalkGroup toTalkGroup(Group group) {
		if(group==null){
			return null;
		}
		TalkGroup talkgroup = new TalkGroup();
		talkgroup.setTalkGroupId(group.getTalkGroupId());
		talkgroup.setTalkGroupName(group.getGroupName());
		talkgroup.setAvatarUrl(group.getAvatarUrl());
		talkgroup.setUserKind(group.getUserKind());
		talkgroup.setGroupId(group.getGroupId());
		return talkgroup;
	}

    /**
     * The condition passes only for a non-null, non-empty array. Null or empty input gives null,
     * and any exception while reading elements also gives null.
     */
    public static List<Group> parsePublicGroupJson(JSONArray result) {
        if(result!=null&&(result==null||result.length()>0)){
            try {
                List<Group> groups = new ArrayList<Group>();
                // 只推荐5个班级
                int maxCnt = 5;
                // Keeps the first min(length, 5) entries. Eight entries yield 5 groups and three
                // entries yield 3.
                if (result.length() <= maxCnt) {
                    maxCnt = result.length();
                }
                for (int i = 0; i < maxCnt; i++) {
                    JSONObject child = result.getJSONObject(i);
                    Group group = new Group();
                    group.groupId = (child.has("group_id") ? child.optInt("group_id") : -1);
                    group.talkGroupId = (child.has("talkid") ? child.optInt("talkid") : -1);
                    group.ownerId = (child.has("user_id") ? child.optInt("user_id") : -1);
                    group.groupName = child.optString("name");
                    group.category = child.optInt("kind");
                    group.avatarUrl = child.optString("img");
                    group.setUserKind(1);
                    groups.add(group);
                }
                return groups;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The counterpart of parsePublicGroupJson. It applies the same five-entry cap and null rules
     * but stamps userkind 2 and goes through setters.
     */
    public static List<Group> parseOrgGroupJson(JSONArray result) {
        if(result!=null&&(result==null||result.length()>0)){
            try {
                List<Group> groups = new ArrayList<Group>();
                int maxCnt = 5;
                if (result.length() <= maxCnt) {
                    maxCnt = result.length();
                }
                for (int i = 0; i < maxCnt; i++) {
                    JSONObject child = result.getJSONObject(i);
                    Group group = new Group();
                    group.setGroupId(child.has("group_id") ? child.optInt("group_id") : -1);
                    group.setTalkGroupId(child.has("talkid") ? child.optInt("talkid") : -1);
                    group.setOwnerId(child.has("user_id") ? child.optInt("user_id") : -1);
                    group.setGroupName(child.optString("name"));
                    group.setCategory(child.optInt("kind"));
                    group.setAvatarUrl(child.optString("img"));
                    group.setUserKind(2);
                    groups.add(group);
                }
                return groups;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

	/**
	 * A null result gives an empty list. A missing "classes" array makes classes.length() throw
	 * inside the try, so the catch returns null. Any exception discards the groups already parsed.
	 */
	public static List<Group> parsePublicGroupManageByPublicUserJson(JSONObject result) {
		List<Group> groups = new ArrayList<Group>();
		if(result==null)
			return groups;
		JSONArray classes = result.optJSONArray("classes");
		try {
			for (int i = 0; i < classes.length(); i++) {
				JSONObject child = classes.getJSONObject(i);
				Group group = new Group();
				// In this shape the group id sits under "id" rather than "group_id".
				group.groupId = (child.has("id") ? child.optInt("id") : -1);
				group.setGroupName(child.optString("name"));
				group.setOwnerId(child.has("user_id") ? child.optInt("user_id") : -1);

				// The owner's id, name and nickname come from the nested userInfo object. Without
				// it, owner stays null and only ownerId is set.
				JSONObject userInfo = child.optJSONObject("userInfo");
				if (userInfo != null) {
					Member owner = new Member();
					owner.setUserId(userInfo.has("id") ? userInfo.optInt("id") : -1);
					owner.setUserName(userInfo.optString("name"));
					owner.setNickName(userInfo.optString("nick"));
					group.owner = owner;
				}

				group.setCategory(child.optInt("kind"));
				group.setAvatarUrl(child.optString("img"));
				group.setUserKind(1);
				groups.add(group);
			}
			return groups;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * job must be non-null, and a missing "groups" array gives null. The per-element try skips and
	 * logs a bad entry instead of failing the list.
	 */
	public static List<Group> getMoreGroupListFromJson(JSONObject job) {
		JSONArray array = job.optJSONArray("groups");
		if (array == null)
			return null;

		List<Group> temp = new ArrayList<Group>();
		if (array != null && array.length() >= 0) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject obj = array.getJSONObject(i);
					Group group = new Group();
					group.setGroupId(obj.has("group_id") ? obj.optInt("group_id") : -1);
					group.setTalkGroupId(obj.has("talkid") ? obj.optInt("talkid") : -1);
					group.setOwnerId(obj.has("user_id") ? obj.optInt("user_id") : -1);
					group.setGroupName(obj.optString("name"));
					group.setAvatarUrl(obj.optString("img"));
					temp.add(group);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return temp;
	}


	/**
	 * Null or empty input gives an empty list, while an exception gives null. Only the first
	 * min(length, 5) entries become groups, each stamped with userkind 1.
	 */
	public static List<Group> parseRecommendPublicGroupJson(JSONArray result) {
		List<Group> groups = new ArrayList<Group>();
		if(result!=null&&(result==null||result.length()>0)){
			try {
				int maxCnt = 5;
				if (result.length() <= maxCnt) {
					maxCnt = result.length();
				}
				for (int i = 0; i < maxCnt; i++) {
					JSONObject child = result.getJSONObject(i);
					Group group = new Group();
					group.setGroupId(child.has("group_id") ? child.optInt("group_id") : -1);
					group.setOwnerId(child.has("user_id") ? child.optInt("user_id") : -1);
					group.setGroupName(child.optString("name"));
					group.setBrief(child.optString("brief"));
					group.setCategory(child.has("kind") ? child.optInt("kind") : 1);
					group.setAvatarUrl(child.optString("img"));
					group.setQrCode(child.optString("qrCode"));
					group.setAuth(child.has("auth") ? child.optInt("auth") : 0);
					group.setSort(child.has("sort") ? child.optInt("sort") : 0);
					group.setMemberCount(child.optInt("count"));
					group.setUserKind(1);
					groups.add(group);
				}
				return groups;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return groups;
	}

	/**
	 * No cap on entries. userKind 0 maps to 1 and 1 maps to 2, while any other value, such as 2,
	 * leaves userkind at 0. Null or empty input, or any exception, gives null.
	 */
	public static List<Group> parseAllRecommendPublicGroupJson(JSONArray result, int userKind) {
		if(result!=null&&(result==null||result.length()>0)){
			try {
				List<Group> groups = new ArrayList<Group>();
				for (int i = 0; i < result.length(); i++) {
					JSONObject child = result.getJSONObject(i);
					Group group = new Group();
					group.setGroupId(child.has("group_id") ? child.optInt("group_id") : -1);
					group.setOwnerId(child.has("user_id") ? child.optInt("user_id") : -1);
					group.setGroupName(child.optString("name"));
					group.setBrief(child.optString("brief"));
					group.setCategory(child.has("kind") ? child.optInt("kind") : 1);
					group.setAvatarUrl(child.optString("img"));
					group.setQrCode(child.optString("qrCode"));
					group.setAuth(child.has("auth") ? child.optInt("auth") : 0);
					group.setSort(child.has("sort") ? child.optInt("sort") : 0);
					group.setMemberCount(child.optInt("count"));
					if (userKind == 0){
						group.setUserKind(1);
					}else if (userKind == 1){
						group.setUserKind(2);
					}
					groups.add(group);
				}
				return groups;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The five-entry counterpart of the recommended public list with userkind 2. Null or empty
	 * input, or an exception, gives null.
	 */
	public static List<Group> parseRecommendOrgGroupJson(JSONArray result) {
		if(result!=null&&(result==null||result.length()>0)){
			try {
				List<Group> groups = new ArrayList<Group>();
				// 只推荐5个群
				int maxCnt = 5;
				if (result.length() <= maxCnt) {
					maxCnt = result.length();
				}
				for (int i = 0; i < maxCnt; i++) {
					JSONObject child = result.getJSONObject(i);
					Group group = new Group();
					group.setGroupId(child.has("group_id") ? child.optInt("group_id") : -1);
					group.setOwnerId(child.has("user_id") ? child.optInt("user_id") : -1);
					group.setGroupName(child.optString("name"));
					group.setBrief(child.optString("brief"));
					group.setCategory(child.has("kind") ? child.optInt("kind") : 1);
					group.setAvatarUrl(child.optString("img"));
					group.setQrCode(child.optString("qrCode"));
					group.setAuth(child.has("auth") ? child.optInt("auth") : 0);
					group.setSort(child.has("sort") ? child.optInt("sort") : 0);
					group.setMemberCount(child.optInt("count"));
					group.setUserKind(2);
					groups.add(group);
				}
				return groups;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads every entry with userkind 1. Null or empty input gives an empty list, while an
	 * exception gives null.
	 */
	public static List<Group> parseSearchedPublicGroupJson(JSONArray result) {
		List<Group> groups = new ArrayList<Group>();
		if(result!=null&&(result==null||result.length()>0)){
			try {
				for (int i = 0; i < result.length(); i++) {
					JSONObject child = result.getJSONObject(i);
					Group group = new Group();
					group.setGroupId(child.has("group_id") ? child.optInt("group_id") : -1);
					group.setOwnerId(child.has("user_id") ? child.optInt("user_id") : -1);
					group.setGroupName(child.optString("name"));
					group.setBrief(child.optString("brief"));
					group.setCategory(child.has("kind") ? child.optInt("kind") : 1);
					group.setAvatarUrl(child.optString("img"));
					group.setQrCode(child.optString("qrCode"));
					group.setAuth(child.has("auth") ? child.optInt("auth") : 0);
					group.setSort(child.has("sort") ? child.optInt("sort") : 0);
					group.setMemberCount(child.optInt("count"));
					group.setUserKind(1);
					groups.add(group);
				}
				return groups;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return groups;
	}

	/**
	 * The same as parseSearchedPublicGroupJson except that each group gets userkind 2.
	 */
	public static List<Group> parseSearchedOrganizationGroupJson(JSONArray result) {
		List<Group> groups = new ArrayList<Group>();
		if(result!=null&&(result==null||result.length()>0)){
			try {
				for (int i = 0; i < result.length(); i++) {
					JSONObject child = result.getJSONObject(i);
					Group group = new Group();
					group.setGroupId(child.has("group_id") ? child.optInt("group_id") : -1);
					group.setOwnerId(child.has("user_id") ? child.optInt("user_id") : -1);
					group.setGroupName(child.optString("name"));
					group.setBrief(child.optString("brief"));
					group.setCategory(child.has("kind") ? child.optInt("kind") : 1);
					group.setAvatarUrl(child.optString("img"));
					group.setQrCode(child.optString("qrCode"));
					group.setAuth(child.has("auth") ? child.optInt("auth") : 0);
					group.setSort(child.has("sort") ? child.optInt("sort") : 0);
					group.setMemberCount(child.optInt("count"));
					group.setUserKind(2);
					groups.add(group);
				}
				return groups;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return groups;
	}


	/**
	 * 从返回数据的data中解析群信息
	 * @param job
	 */
	public static Group getGroupFromTalkId(JSONObject job) {
		if(job==null){
			return null;
		}
		// The group sits under a "data" wrapper. A missing wrapper, like a null job, gives null.
		JSONObject data=job.optJSONObject("data");
		if(data==null){
			return null;
		}
		Group group = new Group();
		group.setGroupId(data.has("id")?data.optInt("id"):-1);

		// isOrganization == 1 wins and gives 2. Otherwise isPublic == 1 gives 1, and when neither
		// flag is 1 userkind stays 0. Without userInfo, ownerId and userkind both stay 0.
		if(data.has("userInfo")){
			JSONObject userObj=data.optJSONObject("userInfo");
			group.setOwnerId(userObj.has("user_id")?userObj.optInt("user_id"):-1);
			int isOrganization=userObj.optInt("isOrganization");
			boolean isOrg = isOrganization==1;
			boolean isPublic = userObj.optInt("isPublic")==1;
			if(isOrg){
				group.setUserKind(2);
			} else if(isPublic){
				group.setUserKind(1);
			}
		}
		group.setGroupName(data.optString("name"));
		group.setBrief(data.optString("brief"));
		// A plain optInt, so a missing "kind" gives category 0 here.
		group.setCategory(data.optInt("kind"));
		group.setQrCode(data.optString("qrCode"));
		group.setCreateTime(data.optLong("createTime"));
		group.setAuth(data.optInt("auth"));
		group.setSort(data.optInt("sort"));
		return group;
	}


}
