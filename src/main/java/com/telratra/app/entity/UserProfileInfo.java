/*
 * Holds a user's name, avatar, nick and webSalary number, parsed from the "profile" object of a
 * response.
 */
package com.telratra.app.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileInfo {
	private String name;
	private String avatar;
	private String nick;
	private int webSalary;

	public int getWebSalary() {
		return webSalary;
	}

	public void setWebSalary(int webSalary) {
		this.webSalary = webSalary;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public static UserProfileInfo getParseJsonObj(JSONObject jsonObj) {
		try {
			// A missing or non-object "profile" makes getJSONObject throw JSONException, which
			// ends in the null return below. A null jsonObj throws NullPointerException, which is
			// not caught here.
			JSONObject profile = jsonObj.getJSONObject("profile");

			if (profile != null) {
				UserProfileInfo info = new UserProfileInfo();
				// Each key is checked with has(), so absent fields become "" or 0, never null.
				info.setName(profile.has("name") ? profile.optString("name")
						: "");
				info.setAvatar(profile.has("avatar") ? profile
						.optString("avatar") : "");
				info.setNick(profile.has("nick") ? profile.optString("nick")
						: "");
				info.setWebSalary(profile.has("webSalary") ? profile
						.optInt("webSalary") : 0);
				return info;
			} else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
