/*
 * Parses a "list" array of recommendation entries from JSON into objects with public fields for
 * id, logo, title, user name, intro, start and end times and link.
 */
package com.telratra.app.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recommend {
	public Recommend() {
	}
	public String id;
	public String logo;
	public String title;
	public String userName;
	public String intro;
	public String startTime;
	public String endTime;
	public String url;
	
	/**
	 * Returns null, not an empty list, when json is null or "list" is missing or not an array; an
	 * empty array gives an empty list. optString turns each missing key into "".
	 */
	public static ArrayList<Recommend> getRecommendFromJson(JSONObject json) {
		if (json == null)
			return null;

		JSONArray array = json.optJSONArray("list");
		if (array == null)
			return null;
		ArrayList<Recommend> list = new ArrayList<Recommend>();
		Recommend entity = null;
		JSONObject obj = null;
		for (int i = 0; i < array.length(); i++) {
			entity = new Recommend();
			obj = array.optJSONObject(i);
			entity.id = obj.optString("id");
			entity.logo = obj.optString("logo");
			entity.title = obj.optString("title");
			entity.userName = obj.optString("userName");
			entity.intro = obj.optString("intro");
			entity.startTime = obj.optString("startTime");
			entity.endTime = obj.optString("endTime");
			entity.url = obj.optString("url");
			list.add(entity);
		}
		return list;
	}
}
