/*
 * Carries one rich-text card (title, source, image, link, description, content and app name) and
 * converts it to and from JSON. It is built either from a bare JSON string of those keys or from a
 * message object whose "args" array holds a "multi" entry. It is written back out through Gson,
 * through a JSONObject round trip, or as a hand-assembled string. Every parser starts from the
 * all-empty default instance, so fields missing from the input come back as empty strings rather
 * than null.
 */
package com.telratra.app.entity;

import com.google.gson.Gson;
import com.telratra.app.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MultiMsg.java
 * @Package com.telratra.app.entity
 * @Description:发送多图
 */
public class MultiMsg extends Args implements Serializable {
	private static final long serialVersionUID = -3783497637893588198L;
	public String title;
	public String source;
	public String image;
	public String link;
	public String desc;
	public String content; // 内容
	public String appname; 
	public String order;

	/**
	 * Sets every card field except order, which stays null.
	 */
	public MultiMsg(String title, String source, String image, String link,
			String desc, String content,String appname) {
		super();
		this.title = title;
		this.source = source;
		this.image = image;
		this.link = link;
		this.desc = desc;
		this.content = content;
		this.appname=appname;
	}

	public MultiMsg() {
		this.title = "";
		this.source = "";
		this.image = "";
		this.link = "";
		this.desc = "";
		this.content = "";
		this.appname="";
	}

	@Override
	public String toJson() {
		Gson gson = new Gson();
		System.out.println("mmmmm:"+gson.toString());
		return gson.toJson(this);
	}
	
	/**
	 * Runs the Gson output through JSONObject and returns its text; if that parse throws, the
	 * result is the empty string.
	 */
	public String toJsonString() {
		
		Gson gson = new Gson();
		String jSonString = "";
		try {
			JSONObject obj = new JSONObject(gson.toJson(this));
			jSonString = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSonString;
	}

	/**
	 * Returns the raw "multi" value as text, or "" when json is null or has no such key.
	 */
	public static String getMultiFromJSONObject(JSONObject json) {

		System.out.println("----------------------------------------------------");
		
		String multiStr = "";
		
		if (json==null) {
			return multiStr;
		}
		
		multiStr = json.optString("multi");
		
		return multiStr;
	}
	
	public static MultiMsg getMultiMsgFromJSONObject(JSONObject json) {

		MultiMsg multiMsg = new MultiMsg();
		
		if (json==null) {
			return multiMsg;
		}
		
		// Expects a shape like {"args":[{"multi":"{...}"}]}; a missing or non-array "args" returns
		// the empty card.
		JSONArray array = json.optJSONArray("args");
		
		if (array==null) {
			return multiMsg;
		}
		
		// Entries that are not objects, or whose "multi" text is empty, are skipped. When several
		// entries qualify, each one overwrites the fields, so the last one parsed wins.
		for (int i=0; i<array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			
			if (obj==null) {
				continue;
			}
			
			if (StringUtil.isEmpty(obj.optString("multi"))) {
				continue;
			}
			
			try {
				JSONObject multiObj = obj.optJSONObject("multi");
				
				// The value is parsed from its string form, so both a nested object and a
				// JSON-encoded string are accepted. A parse failure is logged and leaves the
				// fields from earlier entries in place.
				multiObj = new JSONObject(obj.optString("multi"));
				multiMsg.setAppname(multiObj.optString("appname"));
				multiMsg.setContent(multiObj.optString("content"));
				multiMsg.setDesc(multiObj.optString("desc"));
				multiMsg.setImage(multiObj.optString("image"));
				multiMsg.setLink(multiObj.optString("link"));
				multiMsg.setSource(multiObj.optString("source"));
				multiMsg.setTitle(multiObj.optString("title"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return multiMsg;		
	}

	
	public static MultiMsg getMultiMsgFromJsonString(String multiString){
		
		MultiMsg multiMsg = new MultiMsg();
		
		// Null or empty input returns the all-empty card. Malformed JSON throws during parsing
		// before any field is set, so it also yields the empty card.
		if (multiString == null || multiString.equals("")) {
			return multiMsg;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(multiString);
			System.out.println(obj.toString());
			multiMsg.title = obj.optString("title");
			multiMsg.image = obj.optString("image");
			multiMsg.content = obj.optString("content");
			multiMsg.desc = obj.optString("desc");
			multiMsg.link = obj.optString("link");
			multiMsg.source = obj.optString("source");
			multiMsg.appname = obj.optString("appname");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return multiMsg;
	}
	
	
	 /**
	  * Writes the same seven keys in a fixed order and leaves out order. A null field is emitted
	  * as the quoted text "null" because of String.valueOf.
	  */
	 public String tojsonStringValueFromMultiMsg() {
		 // values are escaped so quotes or backslashes in them keep the JSON valid
		 return "{\"content\":"+JSONObject.quote(String.valueOf(content))+", \"appname\":"+JSONObject.quote(String.valueOf(appname))+",\"desc\":"+JSONObject.quote(String.valueOf(desc))+",\"image\":"+JSONObject.quote(String.valueOf(image))+",\"link\":"+JSONObject.quote(String.valueOf(link))+",\"source\":"+JSONObject.quote(String.valueOf(source))+",\"title\": "+JSONObject.quote(String.valueOf(title))+"}";
	}
	
	/**
	 * @return the appname
	 */
	public String getAppname() {
		return appname;
	}

	/**
	 * @param appname the appname to set
	 */
	public void setAppname(String appname) {
		this.appname = appname;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the link
	 */
	public String getLink() {
		return link;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

}
