/*
 * Turns a JSON array of menu entries into a tree of Menu objects and exposes each entry's fields
 * through getters and setters. getMenuListFromJsonString parses the array and calls the private
 * per-object parser, which calls back into it for a non-empty children array, so nesting of any
 * depth becomes nested lists.
 */
package com.telratra.app.entity;

import com.telratra.app.utils.StringUtil;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see <div class="zh">校园信息实体</div> <div class="en"></div>
 */

public class Menu extends BaseObject {

	private int mId;
	private int mUserId;
	private String mTitle;
	private int mParentId;
	private int mSort;
	private String mCreateTime;
	private int mKind;
	private String mContent;
	private List<Menu> mChildren;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int uid) {
		this.mUserId = uid;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public int getParentId() {
		return mParentId;
	}

	public void setParentId(int pid) {
		this.mParentId = pid;
	}

	public int getSort() {
		return mSort;
	}

	public void setSort(int sort) {
		this.mSort = sort;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(String time) {
		this.mCreateTime = time;
	}

	public int getKind() {
		return mKind;
	}

	public void setKind(int kind) {
		this.mKind = kind;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public List<Menu> getChildren() {
		return mChildren;
	}

	public void setChildren(List<Menu> children) {
		this.mChildren = children;
	}

	public static List<Menu> getMenuListFromJsonString(String strJsonArray) {
		// Null or empty input returns null, not an empty list.
		if (StringUtil.isEmpty(strJsonArray))
			return null;

		try {
			List<Menu> menuList = new ArrayList<Menu>();

			JSONArray jsonArray = new JSONArray(strJsonArray);
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject gives null for a non-object element and the per-object parser
				// returns null for it, so the list may contain null entries.
				menuList.add(getMenuListFromJsonObj(jsonArray.optJSONObject(i)));
			}

			return menuList;
		} catch (JSONException e) {
			LogManager.getInstance().d("Menu", e.toString());
		}

		return null;
	}

	private static Menu getMenuListFromJsonObj(JSONObject obj) {
		if (null == obj)
			return null;

		Menu menu = new Menu();
		menu.mId = obj.optInt("id");
		// The key is read as User_id with a capital U, unlike the other keys.
		menu.mUserId = obj.optInt("User_id");
		menu.mTitle = obj.optString("title");
		menu.mParentId = obj.optInt("parentId");
		menu.mSort = obj.optInt("sort");
		menu.mCreateTime = obj.optString("createTime");
		menu.mKind = obj.optInt("kind");
		menu.mContent = obj.optString("content");

		JSONArray children = obj.optJSONArray("children");
		// An absent or empty children array leaves mChildren null rather than an empty list; a
		// non-empty array is serialized back to text and parsed again by the list method.
		if (null != children && children.length() > 0) {
			menu.mChildren = getMenuListFromJsonString(children.toString());
		}

		return menu;
	}
}
