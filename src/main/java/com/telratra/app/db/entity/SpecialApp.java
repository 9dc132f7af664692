/*
 * Describes an app entry stored by ORMLite in the special_app table, with its name, store and
 * scheme URLs, icon, counts and type codes. Entries are built either by ORMLite from rows or by
 * getSpecialAppListFromJson, which reads each object in a JSON "menu" array. toThinApp copies the
 * display fields into a ThinApp.
 */
package com.telratra.app.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = SpecialApp.DATABASE_TABLE_NAME)
public class SpecialApp extends BaseModel implements BaseModelConstant,
		Comparable<SpecialApp>, FastSearchAgent {

	private static final long serialVersionUID = -1884518806104242076L;
	
	public static final String FIELD_NAME_APP_ID = "app_Id";
	public static final String FIELD_NAME_APP_NAME = "app_name";
	public static final String FIELD_NAME_STORE_URL = "store_url";
	public static final String FIELD_NAME_SCHEMES_URL = "schemes_url";
	public static final String FIELD_NAME_APP_ICON = "app_icon";
	public static final String FIELD_NAME_INSTALLED_COUNT = "installed_count";
	public static final String FIELD_NAME_TIP_TYPE = "tip_type";
	public static final String FIELD_NAME_APP_TYPE = "app_type";
	public static final String FIELD_NAME_APP_CATEGORY = "app_category";
	
	public static final String DATABASE_TABLE_NAME = "special_app";
	
	/**
	 * Set to -1 by the JSON parser when the object has no "id" key.
	 */
	@DatabaseField(columnName = FIELD_NAME_APP_ID, dataType = DataType.INTEGER)
	private int appId;
	@DatabaseField(columnName = FIELD_NAME_APP_NAME, dataType = DataType.STRING)
	private String appName;
	@DatabaseField(columnName = FIELD_NAME_STORE_URL, dataType = DataType.STRING)
	private String storeUrl;
	@DatabaseField(columnName = FIELD_NAME_SCHEMES_URL, dataType = DataType.STRING)
	private String schemesUrl;
	@DatabaseField(columnName = FIELD_NAME_APP_ICON, dataType = DataType.STRING)
	private String appIcon;
	/**
	 * The JSON parser never reads this, so parsed entries keep 0 until it is set.
	 */
	@DatabaseField(columnName = FIELD_NAME_INSTALLED_COUNT, dataType = DataType.INTEGER)
	private int installedCount;
	@DatabaseField(columnName = FIELD_NAME_TIP_TYPE, dataType = DataType.INTEGER)
	private int tipType;
	@DatabaseField(columnName = FIELD_NAME_APP_TYPE, dataType = DataType.INTEGER)
	private int appType;
	@DatabaseField(columnName = FIELD_NAME_APP_CATEGORY, dataType = DataType.INTEGER)
	private int appCategory;

	/**
	 * Used by ORMLite when loading rows and by the JSON parser, which fills fields directly.
	 */
	public SpecialApp() {
		
	}

	public SpecialApp(int appId, String appName, String storeUrl,
			String schemesUrl, String appIcon, int installedCount, int tipType,
			int appType, int appCategory) {
		
		super();
		this.appId = appId;
		this.appName = appName;
		this.storeUrl = storeUrl;
		this.schemesUrl = schemesUrl;
		this.appIcon = appIcon;
		this.installedCount = installedCount;
		this.tipType = tipType;
		this.appType = appType;
		this.appCategory = appCategory;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public String getSchemesUrl() {
		return schemesUrl;
	}

	public void setSchemesUrl(String schemesUrl) {
		this.schemesUrl = schemesUrl;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public int getInstalledCount() {
		return installedCount;
	}

	public void setInstalledCount(int installedCount) {
		this.installedCount = installedCount;
	}

	public int getTipType() {
		return tipType;
	}

	public void setTipType(int tipType) {
		this.tipType = tipType;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}
	
	public int getAppCategory() {
		return appCategory;
	}

	public void setAppCategory(int appCategory) {
		this.appCategory = appCategory;
	}

	/**
	 * Copies only name, icon (as photo URL) and store URL (as link URL); other fields are dropped.
	 * The argument must not be null.
	 */
	public static ThinApp toThinApp(SpecialApp specialApp){
		ThinApp thinApp = new ThinApp();
		thinApp.setAppName(specialApp.getAppName());
		thinApp.setPhotoUrl(specialApp.getAppIcon());
		thinApp.setLinkUrl(specialApp.getStoreUrl());
		return thinApp;
	}
	
	/**
	 * Returns null when "menu" is absent, and an empty list when it has no elements, so callers
	 * can tell the two cases apart.
	 */
	public static List<SpecialApp> getSpecialAppListFromJson(JSONObject jsonObj){
		// optJSONArray yields null both when the key is missing and when its value is not an
		// array.
		JSONArray menu = jsonObj.optJSONArray("menu");
		if (menu == null){
			return null;
		}
		List<SpecialApp> list = new ArrayList<SpecialApp>();
		if(menu != null && menu.length() >= 0){
			for (int i = 0; i < menu.length(); i++) {
				// The try sits inside the loop, so an element that is not a JSON object is skipped
				// and parsing continues with the next one.
				try {
					JSONObject appJson = menu.getJSONObject(i);
					SpecialApp app = new SpecialApp();
					// has() separates an absent key (-1) from a present one. A present key whose
					// value is not numeric gives optInt's default of 0, not -1. Example: {"id":7}
					// gives appId 7 and appType, tipType and appCategory -1.
					app.appId = appJson.has("id")?appJson.optInt("id"):-1;
					app.appType = appJson.has("appType")?appJson.optInt("appType"):-1;
					app.tipType = appJson.has("tipType")?appJson.optInt("tipType"):-1;
					app.appCategory = appJson.has("appCategory")?appJson.optInt("appCategory"):-1;
					// optString does not return null for a missing key, so these four strings are
					// never null after parsing.
					app.appName = appJson.optString("name");
					app.storeUrl = appJson.optString("storeUrl");
					app.appIcon = appJson.optString("appIcon");
					app.schemesUrl = appJson.optString("schemesUrl");
					list.add(app);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	@Override
	public int compareTo(SpecialApp another) {
		return 0;
	}

	@Override
	public List<String> getSearchContent() {
		return null;
	}

	@Override
	public List<String> getFuzzySearchContent() {
		return null;
	}

}
