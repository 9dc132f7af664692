/*
 * Holds a school's or organization's public profile parsed from a JSON object, including a
 * background image object keyed by size letters. The three IMAGE_LEVEL constants select which key
 * getBackground(int) reads, and the parser turns 0/1 integer flags into booleans.
 */
package com.telratra.app.entity;

import com.telratra.framework.model.BaseObject;

import org.json.JSONObject;

public class OrgSchool extends BaseObject {

	private static final long serialVersionUID = -2406332492722371983L;
	
	public static final int IMAGE_LEVEL_S = 1;
	
	public static final int IMAGE_LEVEL_B = 2;
	
	public static final int IMAGE_LEVEL_O = 3;
	
	/**
	 * 公共信息id
	 */
	private int mOrganizationId;
	
	private int mSchoolId;
	
	/**
	 * 学校简介
	 */
	private String mBrief;
	/**
	 * 学校公共信息名称
	 */
	private String mPublicName;
	
	private boolean mIsAdministrative;
	
	private boolean mIsOrganization;
	
	private JSONObject mBackground;
	
	public int getOrganizationId() {
		return mOrganizationId;
	}
	public void setOrganizationId(int mOrganizationId) {
		this.mOrganizationId = mOrganizationId;
	}
	public int getSchoolId() {
		return mSchoolId;
	}
	public void setSchoolId(int mSchoolId) {
		this.mSchoolId = mSchoolId;
	}
	public String getBrief() {
		return mBrief;
	}
	public void setBrief(String mBrief) {
		this.mBrief = mBrief;
	}
	public String getPublicName() {
		return mPublicName;
	}
	public void setPublicName(String mPublicName) {
		this.mPublicName = mPublicName;
	}
	public boolean isAdministrative() {
		return mIsAdministrative;
	}
	public void setAdministrative(boolean mIsAdministrative) {
		this.mIsAdministrative = mIsAdministrative;
	}
	public boolean isOrganization() {
		return mIsOrganization;
	}
	public void setOrganization(boolean mIsOrganization) {
		this.mIsOrganization = mIsOrganization;
	}
	public JSONObject getBackground() {
		return mBackground;
	}
	public void setBackground(JSONObject mBackground) {
		this.mBackground = mBackground;
	}
	
	/**
	 * Maps level 1 to key "s", 2 to "b" and 3 to "o". Any other level, or a missing background,
	 * gives "", and a missing key inside the object also gives "" through optString.
	 */
	public String getBackground(int level) {
		
		if (mBackground == null) {
			return "";
		}
		
		switch (level) {
		case IMAGE_LEVEL_S:
			return mBackground.optString("s");
		case IMAGE_LEVEL_B:
			return mBackground.optString("b");
		case IMAGE_LEVEL_O:
			return mBackground.optString("o");
		default:
			return "";
		}
	}
	
	
	public static OrgSchool getOrgSchoolFromJsonObj(JSONObject jsonObj) {
		
		if (jsonObj == null) {
			return null;
		}
		
		OrgSchool school = new OrgSchool();
		
		// The organization id is read from "user_id"; missing numeric keys default to 0.
		school.setOrganizationId(jsonObj.optInt("user_id"));
		school.setSchoolId(jsonObj.optInt("school_id"));
		school.setPublicName(jsonObj.optString("school_name"));
		school.setBrief(jsonObj.optString("brief"));
		// Only an exact value of 1 sets a flag, so 0, 2, a missing key or non-numeric text all
		// give false.
		school.setAdministrative(jsonObj.optInt("isAdministrative") == 1);
		school.setOrganization(jsonObj.optInt("isOrganization") == 1);
		// Stays null when "background" is absent or not an object, and getBackground(int) handles
		// that by returning "".
		school.setBackground(jsonObj.optJSONObject("background"));
		
		return school;
	}
}
