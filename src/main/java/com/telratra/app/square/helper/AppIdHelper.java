/*
 * Keeps a set of app IDs as one JSON array string under the key "save_app_id" in the store from
 * SPUtil.instance().User(). Each method reads that string again and parses it with Gson into a
 * Set<String>. saveAppId and removeAppId then write the changed set back, so all three methods
 * share that one stored value.
 */
package com.telratra.app.square.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.square.bean.AppDetailBean;
import com.telratra.app.utils.SPUtil;

import java.util.HashSet;
import java.util.Set;

public class AppIdHelper {
	public static void saveAppId(AppDetailBean appDetailBean) {
		String appID = appDetailBean.getApp().getAppID();
		String string = SPUtil.instance().User().getString("save_app_id", "");
		//存的是所有的AppId
		final Set<String> appIdSet = new HashSet<>();
		appIdSet.add(appID);

		if (!TextUtils.isEmpty(string)) {
			Set<String> hashSet = GsonHelper.fromJson(string, new TypeToken<Set<String>>() {
			}.getType());
			appIdSet.addAll(hashSet);
		}
		String json = GsonHelper.toJson(appIdSet);
		SPUtil.putString(SPUtil.instance().User(), "save_app_id", json);
	}

	public static void removeAppId(AppDetailBean appDetailBean) {
		String appID = appDetailBean.getApp().getAppID();
		String string = SPUtil.instance().User().getString("save_app_id", "");
		// An empty or missing stored value means there is nothing to remove, so nothing is
		// written.
		if (!TextUtils.isEmpty(string)) {
			Set<String> hashSet = GsonHelper.fromJson(string, new TypeToken<Set<String>>() {
			}.getType());
			hashSet.remove(appID);
			String json = GsonHelper.toJson(hashSet);
			SPUtil.putString(SPUtil.instance().User(), "save_app_id", json);
		}
	}

	public static boolean containAppId(AppDetailBean bean) {
		String appID = bean.getApp().getAppID();
		String string = SPUtil.instance().User().getString("save_app_id", "");
		if (!TextUtils.isEmpty(string)) {
			Set<String> hashSet = GsonHelper.fromJson(string, new TypeToken<Set<String>>() {
			}.getType());
			return hashSet.contains(appID);
		}
		return false;
	}
}
