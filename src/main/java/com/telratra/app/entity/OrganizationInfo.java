/*
 * Holds the detail profile of an account parsed from a server reply, and converts it into the
 * database entities Member and Contact. parseJsonObj is the entry point: it fills a new instance
 * from the "user" object. While parsing, it also hands the background object to the current user's
 * org school and writes the menu definition and switch to the chat database, so calling it has
 * effects beyond the returned object. toMember and toContact then copy subsets of the parsed
 * fields, and both set the user kind to 12.
 */
package com.telratra.app.entity;

import android.content.Context;
import android.text.TextUtils;

import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.framework.database.entity.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 系统用户和组织用户的详情info
 * 
 */

public class OrganizationInfo extends BaseModel {

	/**
	 * Defaults to 0 when the "user_id" key is absent; parseJsonObj passes this id to the chat
	 * database when it stores the menu.
	 */
	private int user_id;
	private String publicName;
	private String brief;
	private String constellation;
	private String signature;

	/**
	 * Set to -1 by parseJsonObj when its key is absent, unlike user_id, which falls back to 0.
	 */
	private int school_id;// 20
	/**
	 * Read from the key "Region_id" with a capital R; -1 when that key is absent.
	 */
	private int region_id;// 7000
	/**
	 * Read from "Region_school_count", and left at 0 when that key is absent.
	 */
	private int schoolCount=0;
	private String isDeveloper;
	/**
	 * True only when the JSON value reads as the int 1; a missing key or any other number gives
	 * false.
	 */
	private boolean isAdministrative;// 0不是，1是
	private String qrAdd;
	private String qrIndex;
	private Object avatar;
	private String s;// 头像小
	private String m;// 头像中
	private String b;// 头像大
	private String pushShield;// null代表推送，关闭推送消息

	private boolean isFriend;// 0-[关注]
	private boolean isShowInFriend;// 0不是好友1是好友true是好友false
	private String source;
	private String remark;
	/**
	 * Holds the "menu" JSON array as its text form, or stays null when "menu" is missing or is not
	 * an array.
	 */
	private String menuDefine; //个人或者群组menu定义
	/**
	 * Filled from the "editMode" int inside the "menuSwitch" object; stays 0 when that object is
	 * missing.
	 */
	private int menuSwitch;//菜单调整手机【0，1】0:关闭菜单编辑，1开启菜单编辑
	private String editMode;
	private int groupCount;
	
	
	/**
	 * bg_b, bg_o and bg_m come from the b, o and m keys of the "background" object; toMember uses
	 * bg_b as the member background.
	 */
	private String bg_b;//背景图片
	private String bg_o;
	private String bg_m;
	
	private String schoolInfo;// schoolInfo数组只取第一个
	private String name;
	/**
	 * id, name, provinceId and cityId are read from the first element of the "schoolInfo" array.
	 */
	private String id;
	private String provinceId;
	private String cityId;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getPublicName() {
		return publicName;
	}

	public void setPublicName(String publicName) {
		this.publicName = publicName;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public int getRegion_id() {
		return region_id;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public String getIsDeveloper() {
		return isDeveloper;
	}

	public void setIsDeveloper(String isDeveloper) {
		this.isDeveloper = isDeveloper;
	}

	public boolean getIsAdministrative() {
		return isAdministrative;
	}

	public void setIsAdministrative(boolean isAdministrative) {
		this.isAdministrative = isAdministrative;
	}

	public String getQrAdd() {
		return qrAdd;
	}

	public void setQrAdd(String qrAdd) {
		this.qrAdd = qrAdd;
	}

	public String getQrIndex() {
		return qrIndex;
	}

	public void setQrIndex(String qrIndex) {
		this.qrIndex = qrIndex;
	}

	public Object getAvatar() {
		return avatar;
	}

	public void setAvatar(Object avatar) {
		this.avatar = avatar;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getSchoolInfo() {
		return schoolInfo;
	}

	public void setSchoolInfo(String schoolInfo) {
		this.schoolInfo = schoolInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getPushShield() {
		return pushShield;
	}

	public void setPushShield(String pushShield) {
		this.pushShield = pushShield;
	}

	public boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public boolean getIsShowInFriend() {
		return isShowInFriend;
	}

	public void setIsShowInFriend(boolean isShowInFriend) {
		this.isShowInFriend = isShowInFriend;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getMenu() {
	   return menuDefine;
	}

 public void setMenu(String menu){ this.menuDefine = menu;}

 public int getMenuSwitch(){
	return menuSwitch;
 }

 public void setMenuSwitch(int menuSwitch){
    this.menuSwitch = menuSwitch;
 }
	
	
	public String getEditMode(){ return editMode; }
	public void setEditMode(String editMode){ this.editMode = editMode;}
	
	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}
	
	public int getSchoolCount() {
		return schoolCount;
	}
	
	public void setSchoolCount(int schoolCount) {
		this.schoolCount = schoolCount;
	}
	
	public String getBg_b(){
		return bg_b;
	}
	
	public void setBg_b(String bg_b){
		this.bg_b = bg_b;
	}
	
	public String getBg_o(){
		return bg_o;
	}

	public void setBg_o(String bg_o){
		this.bg_o = bg_o;
	}

	public String getBg_m(){
		return bg_m;
	}
	
	public void setBg_m(String bg_m){
		this.bg_m = bg_m;
	}

	/**
	 * Any JSONException is caught and printed, and the partly filled instance is still returned,
	 * so callers cannot tell a complete parse from an aborted one. Example: a reply without
	 * "avatar" keeps user_id, names and counts, but leaves pictures, friend flags, menu and school
	 * info at their defaults and skips the database update.
	 */
	public static OrganizationInfo parseJsonObj(Context context,JSONObject json) {
		OrganizationInfo org = new OrganizationInfo();
		try {
			// getJSONObject throws when "user" is missing or is not an object, so such a reply
			// yields an instance with every field at its default.
			JSONObject main_json = json.getJSONObject("user");// 主json
			if (main_json != null) {
				org.setUser_id(main_json.has("user_id") ? main_json.optInt("user_id") : 0);
				org.setPublicName(main_json.has("publicName") ? main_json.optString("publicName") : "");
				org.setBrief(main_json.has("brief") ? main_json.optString("brief") : "");
				org.setConstellation(main_json.has("constellation") ? main_json.optString("constellation") : "");
				org.setSignature(main_json.has("signature") ? main_json.optString("signature") : "");
				org.setSchool_id(main_json.has("school_id") ? main_json.optInt("school_id") : -1);
				org.setRegion_id(main_json.has("Region_id") ? main_json.optInt("Region_id") : -1);
				org.setIsDeveloper(main_json.has("isDeveloper") ? main_json.optString("isDeveloper") : "");
				// optInt returns 0 for a missing or non-numeric value, so this line works without
				// a has() check.
				org.setIsAdministrative(main_json.optInt("isAdministrative") == 1);
				org.setQrAdd(main_json.has("qrAdd") ? main_json.optString("qrAdd") : "");
				org.setQrIndex(main_json.has("qrIndex") ? main_json.optString("qrIndex") : "");
				org.setGroupCount(main_json.has("groupCount") ? main_json.optInt("groupCount") : 0);
				org.setSchoolCount(main_json.has("Region_school_count")?main_json.optInt("Region_school_count"):0);
				
				
				
				// A missing "avatar" throws here and skips every step after this one, including
				// the database update below.
				final JSONObject pic_json = main_json.getJSONObject("avatar");
				org.setS(pic_json.has("s") ? pic_json.optString("s") : "");
				org.setM(pic_json.has("m") ? pic_json.optString("m") : "");
				org.setB(pic_json.has("b") ? pic_json.optString("b") : "");
				org.setPushShield(main_json.has("pushShield") ? main_json.optString("pushShield") : "");
				// Only a value of 1 means true; for example, "isFriend": 2 gives false.
				org.setIsFriend((main_json.has("isFriend") ? main_json.optInt("isFriend") : 0) == 1);
				org.setIsShowInFriend((main_json.has("isShowInFriend") ? main_json.optInt("isShowInFriend") : 0) == 1);
				org.setSource(main_json.has("source") ? main_json.optString("source") : "");
				org.setRemark(main_json.has("remark") ? main_json.optString("remark") : "");
				JSONObject bgJson = null;
				if(main_json.has("background"))
					bgJson = main_json.getJSONObject("background");
				// The background object, or null when the reply has none, is handed to the current
				// user's org school whenever the parse gets this far.
				if(User.getCurrentUser().getOrgSchool()!=null)
					User.getCurrentUser().getOrgSchool().setBackground(bgJson);
				if(bgJson!=null)
				{
					org.setBg_b(bgJson.has("b")?bgJson.optString("b"):"");
					org.setBg_m(bgJson.has("m")?bgJson.optString("m"):"");
					org.setBg_o(bgJson.has("o")?bgJson.optString("o"):"");
				}
				// Only a JSON array under "menu" is stored, as its text; any other value leaves
				// menuDefine null.
				if(main_json.optJSONArray("menu") != null){
					org.setMenu( main_json.has("menu") ? main_json.optJSONArray("menu").toString() : "");
				}

                if(main_json.optJSONObject("menuSwitch")!= null){
                    org.setMenuSwitch(main_json.optJSONObject("menuSwitch").optInt("editMode"));
                }
                // Writes the menu text and switch for this user_id to the chat database; this runs
                // even when neither was present, passing null and 0.
                ChatDatabaseManager.getInstance(context).updateOneContactByMenuDefine(org.getUser_id(), org.getMenu(), org.getMenuSwitch());
				
			}
			//sub json
			if(main_json!=null&&(main_json.getJSONArray("schoolInfo")!=null)){
				// Only the first school entry is read, and an empty array throws at index 0.
				JSONObject sub_json = main_json.getJSONArray("schoolInfo").getJSONObject(0);
				if(sub_json != null){
					org.setId(sub_json.has("id") ? sub_json.optString("id") : "");
					org.setName(sub_json.has("name")?sub_json.optString("name") :"");
					org.setProvinceId(sub_json.has("provinceId")?sub_json.optString("provinceId") :"");
					org.setCityId(sub_json.has("cityId")?sub_json.optString("cityId") :"");
				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return org;

	}

	/**
	 * Maps the profile onto a Member flagged as an organization with school verification set. A
	 * null info returns a new Member with none of the fields below set.
	 */
	public static Member toMember(OrganizationInfo info) {
		Member member = new Member();
		if (info == null) {
			return member;
		}

		member.setUserId(info.getUser_id());
		member.setUserName(info.getPublicName());
		member.setRemarks(info.getRemark());
		member.setQrCode(info.getQrIndex());
		member.setUserkind(12);
		member.setOrganization(true);
		member.setIsorganization(1);
		member.setAdministrative(info.isAdministrative);
		
		member.setPublicName(info.getPublicName());
		// The public name also fills the user name and the nick name.
		member.setNickName(info.getPublicName());
		member.setSchoolVerify(true);
		
		// constellation should be empty or a decimal integer such as "3". Empty maps to 0; any other
		// text that parseInt cannot read also maps to 0.
		int constellation = 0;
		try {
			constellation = Integer.parseInt(TextUtils.isEmpty(info.getConstellation()) ? "0" : info.getConstellation());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		member.setConstellation(constellation);
		member.setBrief(info.getBrief());
		member.setSchoolId(info.getSchool_id());
		member.setRegionId(info.getRegion_id());
		member.setFriend(info.getIsFriend());
		// Only the large background picture is carried over.
		member.setBackground(info.getBg_b());

		return member;
	}
	
	/**
	 * Copies the profile into a Contact, including the s and b picture URLs and the menu settings
	 * that parseJsonObj stored. Unlike toMember, it has no null check, so info must not be null.
	 */
	public static Contact toContact(OrganizationInfo info) {
		Contact org = new Contact();
		org.setRemarks(info.getRemark());
		org.setUserId(info.getUser_id());
		org.setUserName(info.getPublicName());
		org.setNickName(info.getPublicName());
		org.setPublicName(info.getPublicName());
		// The contact's setting visibility follows isShowInFriend, not isFriend.
		org.setSettingVisible(info.getIsShowInFriend());
		org.setUserkind(12);
		org.setQrCode(info.getQrIndex());
		org.setAdministrative(info.getIsAdministrative());
		org.setSignature(info.getSignature());
		org.setBrief(info.getBrief());
		org.setSchoolId(info.getSchool_id());
		org.setRegionId(info.getRegion_id());
		org.setPic_b(info.getB());
		org.setPic_s(info.getS());
        org.setMenuDefine(info.getMenu());
        org.setMenuSwitch(info.getMenuSwitch());

		return org;
	}

}
