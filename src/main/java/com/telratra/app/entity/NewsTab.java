/*
 * Describes a news tab by name and API URL and builds lists of tabs from a server reply shaped as
 * {"news":{"tabs":[...]}}. Neither parser fills the head and pagination holders.
 */
package com.telratra.app.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsTab {

	private String name;
	private String apiUrl;
	private ArgsHead argsHead;
	private ArgsPagination argsPagination;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getApiUrl() {
		return apiUrl;
	}
	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}
	public ArgsHead getArgsHead() {
		return argsHead;
	}
	public void setArgsHead(ArgsHead argsHead) {
		this.argsHead = argsHead;
	}
	public ArgsPagination getArgsPagination() {
		return argsPagination;
	}
	public void setArgsPagination(ArgsPagination argsPagination) {
		this.argsPagination = argsPagination;
	}
	
	/**
	 * Returns null for null input; absent keys become empty strings.
	 */
	public static NewsTab getNewsTabFromJsonObj(JSONObject jsonObj) {
		
		if (jsonObj == null) {
			return null;
		}
		
		NewsTab tab = new NewsTab();
		tab.setName(jsonObj.optString("name"));
		tab.setApiUrl(jsonObj.optString("apiUrl"));
		
		return tab;
	}
	
	public static List<NewsTab> getNewsTabListFromJsonObj(JSONObject data) {
		
		List<NewsTab> tabList = new ArrayList<NewsTab>();
		
		if (data == null) {
			return tabList;
		}
		
		
		JSONObject news = data.optJSONObject("news");
		
		if (news != null) {
			JSONArray jArray = news.optJSONArray("tabs");
			
			if (jArray == null) {
				return tabList;
			}
			
			// Each array slot that is not an object adds a null element, so the list size equals
			// the array length and callers should expect null entries.
			for (int i=0; i<jArray.length(); i++) {
				tabList.add(getNewsTabFromJsonObj(jArray.optJSONObject(i)));
			}
		}
		
		return tabList;
	}
	
	
}
