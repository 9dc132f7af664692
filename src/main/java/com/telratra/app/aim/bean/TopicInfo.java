/*
 * Holds one topic entry (comment count, image, title, summary, publish time and participant count)
 * and parses it from JSON. getListCircleJsonArray maps each array element through
 * getDiscoverInfoFromJsonObj. The id is kept in the inherited numeric id field but exposed as a
 * String, so getId and setId convert between text and int.
 */
package com.telratra.app.aim.bean;

import android.content.Context;

import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 话题列表
 * </p>
 * 
 */
public class TopicInfo extends BaseModel {

	private String commentNum;// 评论数

	private String image;// 图片

	private String title;// 标题

	private String info;// 简介

	/**
	 * Renders the numeric id as text, so a defaulted id of 0 comes back as "0", never null or
	 * empty.
	 */
	public String getId() {
		return String.valueOf(id);
	}

	/**
	 * Input that is not a valid int, such as "abc", null or "3000000000", is logged and ignored,
	 * leaving the previous id in place. "42" stores 42.
	 */
	public void setId(String id) {
		try {
			this.id = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private String createdTime;// 发布时间

	private String participation;// 参与人数

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getParticipation() {
		return participation;
	}

	public void setParticipation(String participation) {
		this.participation = participation;
	}

	/**
	 * Returns null for a null array, otherwise one entry per element, in order. The entry is null
	 * for any element that is not a JSON object. The context is only passed along.
	 */
	public static List<TopicInfo> getListCircleJsonArray(Context context,
			JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<TopicInfo> info = new ArrayList<TopicInfo>();
		if (jsonArray != null && jsonArray.length() >= 0) {
			try {
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jsonObject = jsonArray.optJSONObject(index);
					TopicInfo vo = TopicInfo.getDiscoverInfoFromJsonObj(
							context, jsonObject);
					info.add(vo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public static TopicInfo getDiscoverInfoFromJsonObj(Context context,
			JSONObject jsonObject) throws JSONException {
		if (null == jsonObject) {
			return null;
		}
		TopicInfo info = new TopicInfo();
		// optInt coerces numeric text, so "15" gives 15, while a missing or non-numeric id gives
		// 0.
		info.id = jsonObject.has("id") ? jsonObject.optInt("id") : 0;
		// commentNum alone defaults to "0" rather than "", so an absent count still reads as a
		// number.
		info.commentNum = jsonObject.has("commentNum") ? jsonObject
				.optString("commentNum") : "0";
		info.image = jsonObject.has("image") ? jsonObject.optString("image")
				: "";
		info.title = jsonObject.has("title") ? jsonObject.optString("title")
				: "";
		info.info = jsonObject.has("info") ? jsonObject.optString("info") : "";
		info.createdTime = jsonObject.has("createdTime") ? jsonObject
				.optString("createdTime") : "";
		info.participation = jsonObject.has("participation") ? jsonObject
				.optString("participation") : "";
		return info;
	}
}
