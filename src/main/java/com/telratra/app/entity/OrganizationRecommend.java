/*
 * Models one recommended item on an organization page and parses lists of them from two JSON
 * layouts. Both parsers build one instance per array element, store every missing key as an empty
 * string and return a list that is never null. toThinApp converts an instance into a ThinApp for
 * display. Its Context overload replaces the raw "from" value with a localized label chosen from
 * the item's type.
 */
package com.telratra.app.entity;

import android.content.Context;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 组织页面最近资讯
 * 
 */
public class OrganizationRecommend extends BaseModel {
	public static final int INVALED_ID = -1;

	private static final long serialVersionUID = -3967797596934793275L;

	/**
	 * All fields are kept as strings as the JSON gave them, including numeric values such as order
	 * and total.
	 */
	private String title;
	private String order;// "order": "1",
	private String publishTime;// "publishTime": "2014-03-14 16:39",
	private String image;
	private String url;// "url": "/user/message/details?msgId=7649",
	private String from;
	private String total;// 78
	private String brief;
	private String morePage;
	private String banner;
	private String sectionName;
	private String type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getMorePage() {
		return morePage;
	}

	public void setMorePage(String morePage) {
		this.morePage = morePage;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Copies the display fields into a ThinApp, keeping from as received and fixing source at 0;
	 * publishTime, order, total, morePage and type are not carried over.
	 */
	public static ThinApp toThinApp(OrganizationRecommend info) {
		ThinApp app = new ThinApp();
		app.setAppName(info.getTitle());
		app.setPhotoUrl(info.getImage());
		app.setDetail(info.getBrief());
		app.setBanner(info.getBanner());
		app.setSource(0);
		app.setLinkUrl(info.getUrl());
		app.setFrom(info.getFrom());
		app.setSectionName(info.getSectionName());
		return app;
	}
	
	/**
	 * Same mapping, except that from becomes the localized label for the type, which is empty for
	 * unknown types; the raw from field is not used.
	 */
	public static ThinApp toThinApp(Context ctx, OrganizationRecommend info) {
        ThinApp app = new ThinApp();
        app.setAppName(info.getTitle());
        app.setPhotoUrl(info.getImage());
        app.setDetail(info.getBrief());
        app.setBanner(info.getBanner());
        app.setSource(0);
        app.setLinkUrl(info.getUrl());
        app.setFrom(getLocalNameForType(ctx, info.getType()));
        app.setSectionName(info.getSectionName());
        return app;
    }
	/**
	 * Matches type case-insensitively against four names and returns the matching string resource.
	 * Example: "NEWS" gives the group_home_news text, while "course", a null type or a null
	 * context each give the empty string.
	 */
	public static String getLocalNameForType(Context ctx, String type) {
	    if(type != null && ctx != null) {
                if("forum".equalsIgnoreCase(type))  {
                    return ctx.getString(R.string.group_home_forum);
                }else if("notice".equalsIgnoreCase(type)) {
                    return ctx.getString(R.string.group_home_notice);
                }else if("vote".equalsIgnoreCase(type)) {
                    return ctx.getString(R.string.group_home_vote);
                }else if("news".equalsIgnoreCase(type)) {
                    return ctx.getString(R.string.group_home_news);
                }
	    }
	    return "";
	    
	}
	

	/**
	 * Reads the snake_case keys more_page and section_name. A null or empty array returns an empty
	 * list.
	 */
	public static List<OrganizationRecommend> parseOrganizationRecommendList(
			JSONArray jArray) {
		List<OrganizationRecommend> recommends = new ArrayList<OrganizationRecommend>();
		if (jArray == null || jArray.length() <= 0) {
			return recommends;
		}
		try {
			OrganizationRecommend recommend;
			for (int i = 0; i < jArray.length(); i++) {
				// getJSONObject throws when an element is not an object, and the catch below then
				// ends the loop, so the list holds only the items before it. Example: [obj, 5,
				// obj] yields one item.
				JSONObject item = jArray.getJSONObject(i);
				recommend = new OrganizationRecommend();
				// The has() guard turns a missing key into ""; optString also turns a present
				// non-string value into its text, so 3 becomes "3".
				recommend.setTitle(item.has("title")?item.optString("title"):"");
				recommend.setOrder(item.has("order")?item.optString("order"):"");
				recommend.setPublishTime(item.has("publishTime")?item.optString("publishTime"):"");
				recommend.setImage(item.has("image")?item.optString("image"):"");
				recommend.setUrl(item.has("url")?item.optString("url"):"");
				recommend.setFrom(item.has("from")?item.optString("from"):"");
				recommend.setTotal(item.has("total")?item.optString("total"):"");
				recommend.setBrief(item.has("brief")?item.optString("brief"):"");
				recommend.setMorePage(item.has("more_page")?item.optString("more_page"):"");
				recommend.setBanner(item.has("banner")?item.optString("banner"):"");
				recommend.setSectionName(item.has("section_name")?item.optString("section_name"):"");
				recommend.setType(item.has("type")?item.optString("type"):"");
				
				recommends.add(recommend);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return recommends;
	}
	/* 
	   "title": "测试的4",
	    "recommendTime": "2014-05-19 19:44",
	    "url": "/user/message/details?msgId=8275",
	    "_id": "537a60725feaaf58190001d6"
	    "type": "course",
	    "sectionName": "课程必修",
	    "extend": "test"*/
	public static List<OrganizationRecommend> parseOrganizationRecommendList2(
			JSONArray jArray) {
		// Same rules as parseOrganizationRecommendList, except publishTime is read from
		// "recommendTime", brief from "content" and the section name from "sectionName".
		List<OrganizationRecommend> recommends = new ArrayList<OrganizationRecommend>();
		// Null or empty input returns an empty list, and a non-object element ends the loop with
		// the earlier items kept.
		if (jArray == null || jArray.length() <= 0) {
			return recommends;
		}
		try {
			OrganizationRecommend recommend;
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = jArray.getJSONObject(i);
				recommend = new OrganizationRecommend();
				recommend.setTitle(item.has("title")?item.optString("title"):"");
				recommend.setOrder(item.has("order")?item.optString("order"):"");
				recommend.setPublishTime(item.has("recommendTime")?item.optString("recommendTime"):"");
				recommend.setImage(item.has("image")?item.optString("image"):"");
				recommend.setUrl(item.has("url")?item.optString("url"):"");
				recommend.setFrom(item.has("from")?item.optString("from"):"");
				recommend.setTotal(item.has("total")?item.optString("total"):"");
				recommend.setBrief(item.has("content")?item.optString("content"):"");
				recommend.setMorePage(item.has("more_page")?item.optString("more_page"):"");
				recommend.setBanner(item.has("banner")?item.optString("banner"):"");
				recommend.setSectionName(item.has("sectionName")?item.optString("sectionName"):"");
				// Sample type values such as "course" match none of the four names in
				// getLocalNameForType, so the Context overload of toThinApp gives them an empty
				// from.
				recommend.setType(item.has("type")?item.optString("type"):"");
				
				recommends.add(recommend);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return recommends;
	}
	
}
