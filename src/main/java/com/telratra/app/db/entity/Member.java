/*
 * Maps a chat user onto the ORMLite table "member" and builds Member objects from several server
 * JSON shapes. The annotated fields here are stored in columns named by the FIELD_NAME constants,
 * while index and groupCount have no annotation and exist only in memory. Each static parser
 * starts from the no-arg constructor and copies selected keys through has/opt lookups, so missing
 * keys fall back to defaults. Most parsers derive userkind from the isOrganization and isPublic
 * flags, using the same codes that isOrganization() and isPublic() test. The list parsers loop
 * over a named array and hand each element to a single-object parser, so their entries can be
 * null. isMyFriends asks the local chat database instead of reading any parsed flag.
 */
package com.telratra.app.db.entity;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.support.FuzzyContentUtil;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Contact; the parsers below write Contact's inherited fields such as userId, userName and
 * nickName directly, without setters.
 */
@DatabaseTable(tableName = Member.DATABASE_TABLE_NAME)
public class Member extends Contact {
	private static final long serialVersionUID = 4453186166766334568L;

	public static final String DATABASE_TABLE_NAME = "member";

	public static final String FIELD_NAME_BACKGROUND = "background";
	
	public static final String FIELD_NAME_FRIEND = "friend";
	
	public static final String FIELD_NAME_SCHOOL_VERIFY = "school_verify";
	
	/**
	 * Stored as a boolean column; the parsers set it true only when isSchoolVerify is exactly the
	 * number 1.
	 */
	@DatabaseField(columnName = FIELD_NAME_SCHOOL_VERIFY, dataType = DataType.BOOLEAN)
	private boolean isSchoolVerify;

	public static final String FIELD_NAME_CONSTELLATION = "constellation";
	/**
	 * 是否是好友
	 */
	@DatabaseField(columnName = FIELD_NAME_FRIEND, dataType = DataType.BOOLEAN)
	private boolean isFriend;

	/**
	 * 用户背景
	 */
	@DatabaseField(columnName = FIELD_NAME_BACKGROUND, dataType = DataType.STRING)
	private String background;

	/**
	 * 组索引
	 */
	private int index;

	/**
	 * 组计数
	 */
	private int groupCount;

	/**
	 * Stored as an integer column; the parsers default it to 0 when constellation is absent.
	 */
	@DatabaseField(columnName = FIELD_NAME_CONSTELLATION, dataType = DataType.INTEGER)
	private int constellation;

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	/**
	 * The -1 userId is the same value most parsers use when user_id is absent.
	 */
	public Member() {
		userId = -1;
	}

	/**
	 * Fills inherited and own fields from the arguments; background, index and groupCount are not
	 * parameters, so they keep Java defaults, and userId is whatever is passed rather than -1.
	 */
	public Member(int userId, String userName, String sex, String birthday, String age, String region, String address, String smallAvatarUrl, String largerAvatarUrl, String whatsUp, String weibo, String albumUrl, String remarks, long registerTime, String tel, String qq, String email, String qrCode, int userkind, int online, int title, String thinApps, String discoverList, String publicName, String nickName, boolean isSchoolVerify, int constellation, String brief, int schoolId, int regionId, boolean isFriend, boolean isReceiveNewMessage) {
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
		this.title = title;
		this.thinApps = thinApps;
		this.discoverList = discoverList;
		this.publicName = publicName;
		this.nickName = nickName;
		this.isSchoolVerify = isSchoolVerify;
		this.constellation = constellation;
		this.brief = brief;
		this.schoolId = schoolId;
		this.regionId = regionId;
		this.isFriend = isFriend;
		this.isReceiveNewMessage = isReceiveNewMessage;
	}

	@Override
	public boolean isSchoolVerify() {
		return isSchoolVerify;
	}

	@Override
	public void setSchoolVerify(boolean isSchoolVerify) {
		this.isSchoolVerify = isSchoolVerify;
	}

	@Override
	public boolean isOrganization() {
		// Code 12 is the value the parsers assign when isOrganization is 1.
		return getUserkind() == 12;
	}

	@Override
	public boolean isPublic() {
		// Code 11 is the value assigned when isPublic is 1; the parsers set it after 12, so a
		// record with both flags reads as public here.
		return getUserkind() == 11;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	/**
	 * 排序方法
	 */
	@Override
	public int compareTo(Contact contact) {
		// Orders by userName with String.compareTo, so the order is case-sensitive and both
		// userNames must be non-null; optString keeps parsed names non-null.
		return this.userName.compareTo(contact.userName);
	}

	@Override
	public String toString() {
		return "Member [isSchoolVerify=" + isSchoolVerify + ", constellation=" + constellation + ", brief=" + brief + ", isFriend=" + isFriend + ", background=" + background + ", userId=" + userId + ", userName=" + userName + ", sex=" + sex + ", birthday=" + birthday + ", age=" + age + ", region=" + region + ", address=" + address + ", smallAvatarUrl=" + smallAvatarUrl + ", largerAvatarUrl=" + largerAvatarUrl + ", whatsUp=" + whatsUp + ", weibo=" + weibo + ", albumUrl=" + albumUrl + ", remarks=" + remarks + ", registerTime=" + registerTime + ", tel=" + tel + ", qq=" + qq + ", email=" + email + ", qrCode=" + qrCode + ", userkind=" + userkind + ", online=" + online + ", fuzzyKeyword=" + fuzzyKeyword + ", title=" + title + ", thinApps=" + thinApps + ", receiveNewMessage=" + isReceiveNewMessage + ", draft=" + draft + ", publicName=" + publicName + ", nickName=" + nickName + ", administrative=" + administrative + ", selectedContent=" + selectedContent + ", announcement=" + announcement + ", isorganization=" + isorganization + ", menuDefine=" + menuDefine + ", id=]";
	}

	public static Member getUserFromGroupHomePageJsonObj(JSONObject obj) {
		if (obj == null) {
			return null;
		}

		// Reads only three keys; a missing user_id gives -1 rather than optInt's 0.
		Member user = new Member();
		user.userName = obj.optString("username");
		user.nickName = obj.optString("nick");
		user.userId = obj.has("user_id") ? obj.optInt("user_id") : -1;

		return user;
	}

	public static List<Member> getMembersFromGroupHomePageJsonObj(JSONObject obj) {
		List<Member> members = new ArrayList<Member>();
		if (obj == null) {
			return members;
		}
		// A missing or empty members array returns the empty list created above.
		JSONArray array = obj.optJSONArray("members");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject mobj = array.getJSONObject(i);
					Member member = new Member();
					member.userName = mobj.optString("username");
					member.online = mobj.optInt("online");
					member.nickName = mobj.optString("nick");
					member.remarks = mobj.optString("remark");
					member.userId = mobj.has("user_id") ? mobj.optInt("user_id") : -1;
					// index comes from the element's id key and defaults to 0; it is not a column,
					// so it is not saved with the row.
					member.index = mobj.has("id") ? mobj.optInt("id") : 0;
					int isOrganization = 0;
					int isPublic = 0;
					if (mobj.has("isOrganization")) {
						isOrganization = mobj.optInt("isOrganization");
					}
					if (mobj.has("isPublic")) {
						isPublic = mobj.optInt("isPublic");
					}
					// The two boolean flags keep both values, while userkind below can hold only
					// one.
					member.setOrganization(1 == isOrganization);
					member.setPublic(1 == isPublic);
					// Example: isOrganization 1 and isPublic 1 sets 12, then 11, leaving 11; both
					// absent or 0 gives 13.
					if (isOrganization == 1 || isPublic == 1) {
						if (isOrganization == 1) {
							member.setUserkind(12);
						}
						if (isPublic == 1) {
							member.setUserkind(11);
						}
					} else {
						member.setUserkind(13);
					}
					members.add(member);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return members;
	}

	public static List<Member> getMembersGroupingJsonObj(JSONObject obj) {
		List<Member> members = new ArrayList<Member>();
		if (obj == null) {
			return members;
		}
		// Reads the friends array; unlike the group home page parser, it sets userkind directly
		// and never sets the organization or public booleans.
		JSONArray array = obj.optJSONArray("friends");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject mobj = array.getJSONObject(i);
					Member member = new Member();
					member.index = mobj.has("id") ? mobj.optInt("id") : 0;// 索引
					member.userName = mobj.optString("username");
					// 机构、官方
					int isOrganization = 0;
					int isPublic = 0;
					if (mobj.has("isOrganization")) {
						isOrganization = mobj.optInt("isOrganization");
					}
					if (mobj.has("isPublic")) {
						isPublic = mobj.optInt("isPublic");
					}
					if (isOrganization == 1 || isPublic == 1) {
						if (isOrganization == 1) {
							member.userkind = 12;
						}
						if (isPublic == 1) {
							member.userkind = 11;
						}
					} else {
						member.userkind = 13;
					}
					// source defaults to 0 when absent.
					int from = 0;
					if (mobj.has("source")) {
						from = mobj.optInt("source");
					}
					member.setFrom(from);// 来源
					member.nickName = mobj.optString("nick");
					member.remarks = mobj.optString("remark");
					member.userId = mobj.has("user_id") ? mobj.optInt("user_id") : -1;// user_id
					int isShow = 0;
					if (mobj.has("type")) {
						isShow = mobj.optInt("type");
					}
					
					// Only type equal to 1 makes the member visible; a missing key or any other
					// number leaves it hidden.
					member.setSettingVisible((isShow == 1));// 是否在通讯录中显示
					members.add(member);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return members;
	}

	public static List<Member> getPublicUserJsonObj(JSONObject obj) {
		List<Member> members = new ArrayList<Member>();
		if (obj == null) {
			return members;
		}
		JSONArray array = obj.optJSONArray("members");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject mobj = array.getJSONObject(i);
					Member member = new Member();
					// Every entry is forced to userkind 11 below, whatever flags it carries, and
					// its userName comes from name rather than username.
					member.userId = mobj.has("user_id") ? mobj.optInt("user_id") : -1;
					member.publicName = mobj.optString("publicName");
					member.userName = mobj.optString("name");
					member.brief = mobj.optString("brief");
					member.setUserkind(11);
					members.add(member);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return members;
	}

	/**
	 * Any exception raised while filling the fields makes the method return null, so callers must
	 * handle null even when obj is non-null.
	 */
	public static Member parseJSONFromUserInfo(JSONObject obj) {

		if (obj == null) {
			return null;
		}

		Member user = new Member();

		try {
			// A missing user_id gives 0 here, unlike the -1 used by the constructor and most other
			// parsers.
			user.setUserId(obj.has("user_id") ? obj.optInt("user_id") : 0);
			user.setUserName(obj.has("name") ? obj.optString("name") : "");
			// When the background object exists, its b entry becomes the background, or an empty
			// string if b is absent; without the object, background stays null.
			JSONObject backgroundJSONObj = obj.optJSONObject("background");
			if (backgroundJSONObj != null) {
				String backgroundUrl = "";
				if (backgroundJSONObj.has("b")) {
					backgroundUrl = backgroundJSONObj.optString("b");
				}
				String smallAvatarUrl = "";
				if (backgroundJSONObj.has("o")) {
					smallAvatarUrl = backgroundJSONObj.optString("o");
				}
				String originalAvatarUrl = "";
				if (backgroundJSONObj.has("m")) {
					originalAvatarUrl = backgroundJSONObj.optString("m");
				}
				user.setBackground(backgroundUrl);
			}
			user.setPublicName(obj.has("publicName") ? obj.optString("publicName") : "");
			// sex defaults to "M" when absent.
			user.setSex(obj.has("sex") ? obj.optString("sex") : "M");
			user.setSchoolVerify((obj.has("isSchoolVerify") ? obj.optInt("isSchoolVerify") : 0) == 1);
			user.setConstellation(obj.has("constellation") ? obj.optInt("constellation") : 0);
			user.setWhatsUp(obj.has("signature") ? obj.optString("signature") : "");
			user.setBrief(obj.has("brief") ? obj.optString("brief") : "");
			int isOrganization = 0;
			int isPublic = 0;
			if (obj.has("isOrganization")) {
				isOrganization = obj.optInt("isOrganization");
			}
			if (obj.has("isPublic")) {
				isPublic = obj.optInt("isPublic");
			}
			// Same mapping as the list parsers: 12 for organization, 11 for public (which wins
			// when both are set), 13 when neither is set.
			if (isOrganization == 1 || isPublic == 1) {
				if (isOrganization == 1) {
					user.setUserkind(12);
				}
				if (isPublic == 1) {
					user.setUserkind(11);
				}
			} else {
				user.setUserkind(13);
			}
			user.setFriend((obj.has("isFriend") ? obj.optInt("isFriend") : 0) == 1);
			user.setAdministrative((obj.has("isAdministrative") ? obj.optInt("isAdministrative") : 0) == 1);
			// title defaults to 5 when absent.
			user.setTitle(obj.has("title") ? obj.optInt("title") : 5);
			user.setNickName(obj.optString("nick"));
			user.setQrCode(obj.optString("qrIndex"));
			user.setBirthday(obj.optString("birth"));
			user.setSelectedContent(obj.optString("selected"));// 已选内容
			user.setAnnouncement(obj.optString("announcement"));// 公告
			user.setFrom(obj.has("source") ? obj.optInt("source") : 0);
			user.setSettingVisible((obj.has("isShowInFriend") ? obj.optInt("isShowInFriend") : 0) == 1);
			user.setExp(obj.has("exp") ? obj.optInt("exp") : 0);// 经验
			user.setMoney(obj.has("money") ? obj.optInt("money") : 0);// 易币
			// menu and remark stay null when absent, unlike the keys above, which fall back to
			// empty strings.
			user.setMenuDefine(obj.has("menu") ? obj.optString("menu") : null);// 菜单定义
			user.setRemarks(obj.has("remark") ? obj.optString("remark") : null);// 备注
			// pushShield is inverted: a value of 1 turns off receiving new messages, while a
			// missing key or any other value leaves it on.
			user.setIsReceiveNewMessage((obj.has("pushShield") ? obj.optInt("pushShield") : 0) != 1);
			LogManager.getInstance().d("xwz", "member = " + user);
			// 是否允许自定义菜单
			JSONObject menuSwitchJSONObj = obj.optJSONObject("menuSwitch");
			// The menu switch becomes 1 when either the menuSwitch object or its editMode key is
			// missing.
			if (menuSwitchJSONObj != null) {
				user.setMenuSwitch(menuSwitchJSONObj.has("editMode") ? menuSwitchJSONObj.optInt("editMode") : 1);
			} else {
				user.setMenuSwitch(1);
			}
			user.setGroupCount(obj.has("groupCount") ? obj.optInt("groupCount") : 0);// 建群数
			// Overwrites the brief set earlier; optString also yields an empty string for a
			// missing key, so the result is the same.
			user.setBrief(obj.optString("brief"));
			user.setFriendCount(obj.has("mFriendCount") ? obj.optInt("mFriendCount") : 0);// 好友数
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return user;
	}

	/**
	 * Runs the same steps as parseJSONFromUserInfo and also reads school_id, schoolname and
	 * activesum; changes to the shared keys need to be made in both methods.
	 */
	public static Member parseJSONFromSchoolInfo(JSONObject obj) {

		if (obj == null) {
			return null;
		}

		Member user = new Member();

		try {
			user.setUserId(obj.has("user_id") ? obj.optInt("user_id") : 0);
			user.setUserName(obj.has("name") ? obj.optString("name") : "");
			JSONObject backgroundJSONObj = obj.optJSONObject("background");
			if (backgroundJSONObj != null) {
				String backgroundUrl = "";
				if (backgroundJSONObj.has("b")) {
					backgroundUrl = backgroundJSONObj.optString("b");
				}
				String smallAvatarUrl = "";
				if (backgroundJSONObj.has("o")) {
					smallAvatarUrl = backgroundJSONObj.optString("o");
				}
				String originalAvatarUrl = "";
				if (backgroundJSONObj.has("m")) {
					originalAvatarUrl = backgroundJSONObj.optString("m");
				}
				user.setBackground(backgroundUrl);
			}

			// School fields default to 0 or an empty string when absent.
			user.setSchoolId(obj.has("school_id") ? obj.optInt("school_id") : 0);
			user.setPublicName(obj.has("publicName") ? obj.optString("publicName") : "");
			user.setSchoolName(obj.has("schoolname") ? obj.optString("schoolname") : "");
			user.setActivesum(obj.has("activesum") ? obj.optInt("activesum") : 0);
			user.setSex(obj.has("sex") ? obj.optString("sex") : "M");
			user.setSchoolVerify((obj.has("isSchoolVerify") ? obj.optInt("isSchoolVerify") : 0) == 1);
			user.setConstellation(obj.has("constellation") ? obj.optInt("constellation") : 0);
			user.setWhatsUp(obj.has("signature") ? obj.optString("signature") : "");
			user.setBrief(obj.has("brief") ? obj.optString("brief") : "");

			int isOrganization = 0;
			int isPublic = 0;
			if (obj.has("isOrganization")) {
				isOrganization = obj.optInt("isOrganization");
			}
			if (obj.has("isPublic")) {
				isPublic = obj.optInt("isPublic");
			}
			if (isOrganization == 1 || isPublic == 1) {
				if (isOrganization == 1) {
					user.setUserkind(12);
				}
				if (isPublic == 1) {
					user.setUserkind(11);
				}
			} else {
				user.setUserkind(13);
			}
			user.setFriend((obj.has("isFriend") ? obj.optInt("isFriend") : 0) == 1);
			user.setAdministrative((obj.has("isAdministrative") ? obj.optInt("isAdministrative") : 0) == 1);
			user.setTitle(obj.has("title") ? obj.optInt("title") : 5);
			user.setNickName(obj.optString("nick"));
			user.setQrCode(obj.optString("qrIndex"));
			user.setBirthday(obj.optString("birth"));
			user.setSelectedContent(obj.optString("selected"));// 已选内容
			user.setAnnouncement(obj.optString("announcement"));// 公告
			user.setFrom(obj.has("source") ? obj.optInt("source") : 0);
			user.setSettingVisible((obj.has("isShowInFriend") ? obj.optInt("isShowInFriend") : 0) == 1);
			user.setExp(obj.has("exp") ? obj.optInt("exp") : 0);// 经验
			user.setMoney(obj.has("money") ? obj.optInt("money") : 0);// 易币
			user.setMenuDefine(obj.has("menu") ? obj.optString("menu") : null);// 菜单定义
			user.setRemarks(obj.has("remark") ? obj.optString("remark") : null);// 备注
			user.setIsReceiveNewMessage((obj.has("pushShield") ? obj.optInt("pushShield") : 0) != 1);
			LogManager.getInstance().d("xwz", "member = " + user);
			// 是否允许自定义菜单
			JSONObject menuSwitchJSONObj = obj.optJSONObject("menuSwitch");
			if (menuSwitchJSONObj != null) {
				user.setMenuSwitch(menuSwitchJSONObj.has("editMode") ? menuSwitchJSONObj.optInt("editMode") : 1);
			} else {
				user.setMenuSwitch(1);
			}
			user.setGroupCount(obj.has("groupCount") ? obj.optInt("groupCount") : 0);// 建群数
			user.setBrief(obj.optString("brief"));
			user.setFriendCount(obj.has("mFriendCount") ? obj.optInt("mFriendCount") : 0);// 好友数
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return user;
	}

	public static List<Member> getSchoolListFromJsonObj(JSONObject obj) {
		List<Member> users = new ArrayList<Member>();
		if (obj == null) {
			return users;
		}
		JSONArray array = obj.optJSONArray("list");
		// optJSONObject gives null for non-object elements, and parseJSONFromSchoolInfo returns
		// null for null input or on any exception, so the list can hold null entries; a missing
		// list array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			users.add(Member.parseJSONFromSchoolInfo(array.optJSONObject(i)));
		}
		return users;
	}

	/**
	 * Same as getSchoolListFromJsonObj, but takes the array itself; a null array gives an empty
	 * list.
	 */
	public static List<Member> getSchoolListFromJsonObj2(JSONArray array) {
		List<Member> users = new ArrayList<Member>();
		if (array == null) {
			return users;
		}

		for (int i = 0; i < array.length(); i++) {
			users.add(Member.parseJSONFromSchoolInfo(array.optJSONObject(i)));
		}

		return users;
	}

	/**
	 * 获得聊天成员基本信息
	 */
	public static List<Member> getMemberListFromJsonObj(JSONObject obj) {
		// Returns null for a null obj, while a missing members array gives an empty list.
		if (obj == null)
			return null;
		JSONArray array = obj.optJSONArray("members");
		List<Member> members = new ArrayList<Member>();
		for (int i = 0; array != null && i < array.length(); i++) {
			members.add(getMemberFromJsonObj(array.optJSONObject(i)));
		}
		return members;
	}

	/**
	 * 获得机构用户搜索列表
	 */
	public static List<Contact> getInstitutionMemberListFromSearchJsonObj(JSONObject obj) {
		if (obj == null)
			return null;
		JSONArray array = obj.optJSONArray("users");
		List<Contact> members = new ArrayList<Contact>();
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each user goes through parseJSONFromUserInfo, so entries may be null, as with the
			// school lists.
			members.add(Member.parseJSONFromUserInfo(array.optJSONObject(i)));
		}
		return members;
	}

	/**
	 * 获得聊天成员基本信息
	 */
	public static Member getMemberFromJsonObj(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		Member m = new Member();

		// The keys cross over: username fills nickName and truename fills userName.
		m.setNickName(obj.has("username") ? obj.optString("username") : "");
		m.setUserName(obj.has("truename") ? obj.optString("truename") : "");

		m.userId = obj.has("user_id") ? obj.optInt("user_id") : -1;
		// Falls back to poster when user_id is absent; for example {"poster":42} gives 42, and a
		// record with neither key keeps -1.
		if (m.userId == -1) {
			m.userId = obj.has("poster") ? obj.optInt("poster") : -1;
		}

		// online is 0 when absent.
		m.online = obj.optInt("online");
		return m;
	}

	/**
	 * 获得不在群中的成员的基本信息
	 */
	public static List<Member> getUnGroupMemberListFromJsonObj(JSONObject obj) {
		if (obj == null)
			return null;
		JSONArray array = obj.optJSONArray("members");
		List<Member> members = new ArrayList<Member>();
		for (int i = 0; array != null && i < array.length(); i++) {
			members.add(Member.getUnGroupMemberFromJsonObj(array.optJSONObject(i)));
		}

		return members;
	}

	/**
	 * 获取不在群里得成员信息
	 */
	public static Member getUnGroupMemberFromJsonObj(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		Member m = new Member();

		// This shape uses user_name and user_sex instead of the username and sex keys that the
		// other parsers read.
		m.userName = obj.optString("user_name");
		m.nickName = obj.optString("nick");
		m.remarks = obj.optString("remark");
		m.sex = obj.has("user_sex") ? obj.optString("user_sex") : "M";
		m.userId = obj.has("user_id") ? obj.optInt("user_id") : -1;

		// fuzzyKeyword is built only for a non-empty nickname; otherwise it keeps whatever value
		// Member() leaves it with.
		if (!TextUtils.isEmpty(m.nickName)) {
			m.fuzzyKeyword = FuzzyContentUtil.buildJsonStringFromKeyword(m.nickName);
		}
		return m;
	}

	/**
	 * 解析组织内老师列表 json
	 */
	public static List<Member> parseJsonForOrgTeacherList(JSONObject obj) {
		if (obj == null)
			return null;
		JSONArray array = obj.optJSONArray("users");
		List<Member> members = new ArrayList<Member>();

		for (int i = 0; array != null && i < array.length(); i++) {
			members.add(parseJsonForOrgTeacher(array.optJSONObject(i)));
		}
		return members;
	}

	/**
	 * 解析组织老师 json
	 */
	public static Member parseJsonForOrgTeacher(JSONObject obj) {
		if (obj == null)
			return null;
		Member member = new Member();
		member.userId = obj.has("user_id") ? obj.optInt("user_id") : -1;
		member.userName = obj.optString("name");
		member.nickName = obj.optString("nick");
		// index here comes from is_top rather than id, and is 0 when absent.
		member.index = obj.optInt("is_top");
		// Missing flags read as 0 and therefore false; userkind is not set by this parser.
		member.setPublic(obj.optInt("isPublic") == 1);
		member.setOrganization(obj.optInt("isOrganization") == 1);
		return member;
	}

	/**
	 * Returns null for null input, invalid JSON or any args element without togroup; returns a
	 * bare member with userId -1 when args is absent.
	 */
	public static Member paresJsonToMember(String jsonString) {
		if (jsonString == null)
			return null;
		Member member = new Member();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (!jsonObject.has("args")) {
				return member;
			}
			JSONArray jsonArray = jsonObject.optJSONArray("args");
			// Every element writes into the same member, so with several elements the values of
			// the last one win.
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject element = jsonArray.optJSONObject(index);
				if (!element.has("togroup")) {
					return null;
				}
				// getInt and getString throw JSONException on a wrong type, which the catch below
				// turns into a null result.
				member.setUserId(element.has("poster") ? element.getInt("poster") : -1);
				member.setNickName(element.has("username") ? element.getString("username") : "");
				member.setUserName(element.has("truename") ? element.getString("truename") : "");
			}
		} catch (JSONException jsonException) {
			return null;
		}

		return member;
	}

	public static boolean isMyFriends(Context context, int userId) {
		// Answers from the local chat database: true when readOneContact finds a row for userId,
		// whatever the isFriend flag on any Member says.
		return ChatDatabaseManager.getInstance(context).readOneContact(userId) != null;
	}

}
