/*
 * Carries one group application record as received from the server: ids, review status, reason,
 * time, and applicant profile and avatar fields. The static parser turns a JSON array of such
 * records into a list, one object per element in array order. Integer keys that are absent become
 * -1 and string keys that are absent become empty strings. The parser returns null instead of a
 * list when the input is null or empty, or when any element fails to parse.
 */
package com.telratra.app.db.entity;

import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMessage extends BaseObject {

	private static final long serialVersionUID = 1L;
	/**
	 * 公有属性
	 */
	private int id;
	/**
	 * 退出小组/申请加入 属性
	 */
	private int user_id;
	private int g_user_id;

	private int group_id;
	private String group_name;
	private String group_img;
	private int status;// 审核状态
	private String reason;// 审核原因
	private String createTime;// 申请时间
	/**
	 * 小组创建申请特有属性
	 */
	private String nick;// 申请人
	private String school_name;// 申请人所在学校
	private String user_name;// 申请人学校名字
	private String pic_b;// 大图像
	private String pic_m;// 中图像
	private String pic_s;// 小图像
	private String user_sex;// 性别
	private String isOrganization;// 是否是机构
	private String isPublic;// 是否公开

	/**
	 * Marks an integer field whose key was missing from the JSON. For example, {} gives id -1,
	 * while {"id":"abc"} gives id 0, because the key exists and optInt falls back to 0 when the
	 * value is not a number.
	 */
	public static final int INVALED_ID = -1;

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getIsOrganization() {
		return isOrganization;
	}

	public void setIsOrganization(String isOrganization) {
		this.isOrganization = isOrganization;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getPic_s() {
		return pic_s;
	}

	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}

	public String getPic_m() {
		return pic_m;
	}

	public void setPic_m(String pic_m) {
		this.pic_m = pic_m;
	}

	public String getPic_b() {
		return pic_b;
	}

	public void setPic_b(String pic_b) {
		this.pic_b = pic_b;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getGroup_img() {
		return group_img;
	}

	public void setGroup_img(String group_img) {
		this.group_img = group_img;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getG_user_id() {
		return g_user_id;
	}

	public void setG_user_id(int g_user_id) {
		this.g_user_id = g_user_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * 解析本类JSON数据
	 */
	public static List<GroupMessage> parseJSONFromApplyGroup(JSONArray arr) {
		// Callers receive null here rather than an empty list, so they must check for null before
		// iterating.
		if (arr == null || arr.length() <= 0) {
			return null;
		}
		List<GroupMessage> temp = new ArrayList<GroupMessage>();
		// The whole loop shares one try. A single element that is not a JSON object makes
		// getJSONObject throw, and the entire result is dropped instead of returning the records
		// parsed so far.
		try {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jsonObject = arr.getJSONObject(i);
				GroupMessage message = new GroupMessage();
				// Each field is first checked with has(), so only a missing key gets the -1
				// sentinel. A present key always goes through optInt, whatever its value.
				message.setId(jsonObject.has("id") ? jsonObject.optInt("id")
						: INVALED_ID);
				message.setUser_id(jsonObject.has("user_id") ? jsonObject
						.optInt("user_id") : INVALED_ID);
				message.setG_user_id(jsonObject.has("g_user_id") ? jsonObject
						.optInt("g_user_id") : INVALED_ID);
				message.setGroup_id(jsonObject.has("group_id") ? jsonObject
						.optInt("group_id") : INVALED_ID);
				// A missing status reads as -1, the same sentinel used for missing ids.
				message.setStatus(jsonObject.has("status") ? jsonObject
						.optInt("status") : INVALED_ID);
				// String fields fall back to "" when the key is absent, so parsed objects do not
				// carry null for a missing string key.
				message.setGroup_name(jsonObject.has("group_name") ? jsonObject
						.optString("group_name") : "");
				message.setReason(jsonObject.has("reason") ? jsonObject
						.optString("reason") : "");
				message.setCreateTime(jsonObject.has("createTime") ? jsonObject
						.optString("createTime") : "");
				message.setGroup_img(jsonObject.has("group_img") ? jsonObject
						.optString("group_img") : "");
				message.setNick(jsonObject.has("nick") ? jsonObject
						.optString("nick") : "");
				message.setSchool_name(jsonObject.has("school_name") ? jsonObject
						.optString("school_name") : "");
				message.setUser_name(jsonObject.has("user_name") ? jsonObject
						.optString("user_name") : "");
				message.setUser_sex(jsonObject.has("user_sex") ? jsonObject
						.optString("user_sex") : "");
				message.setIsPublic(jsonObject.has("isPublic") ? jsonObject
						.optString("isPublic") : "");
				// The isOrganization and isPublic flags are kept as whatever text the server
				// sends; they are not converted to booleans.
				message.setIsOrganization(jsonObject
						.has("isOrganization") ? jsonObject
						.optString("isOrganization") : "");
				message.setPic_b(jsonObject.has("pic_b") ? jsonObject
						.optString("pic_b") : "");
				message.setPic_m(jsonObject.has("pic_m") ? jsonObject
						.optString("pic_m") : "");
				message.setPic_s(jsonObject.has("pic_s") ? jsonObject
						.optString("pic_s") : "");
				temp.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure is printed and reported as null, the same result as empty input, so
			// callers cannot tell the two cases apart.
			return null;
		}
		return temp;
	}

}
