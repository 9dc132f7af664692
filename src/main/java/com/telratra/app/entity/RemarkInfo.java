/*
 * Holds one remark on a feed item and builds it from server JSON. getRemarkMessageListFromJsonObj
 * walks the "list" array and hands each element to getRemarkMessageInfoFromJsonObj, while
 * getRemarkInfoFromJsonObj parses a single object by itself. The two single-object parsers read
 * the same keys except the creation time, "createAt" in one and "createdAt" in the other.
 */
package com.telratra.app.entity;

import com.telratra.framework.database.entity.BaseModel;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemarkInfo extends BaseModel{
    
    
	private static final long serialVersionUID = 2395739925437711893L;
	private int id;
	private int kind;
	private int feedId;
	private int userId;
	private String userName;
	private String userAvatar;
	private String comment;
	private String content;
	private String createAt;
	private String firstImage;
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getKind() {
		return kind;
	}
	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}
	public int getFeedId() {
		return feedId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}
	public String getUserAvatar() {
		return userAvatar;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment() {
		return comment;
	}
	public void setContent(String content) {
	    this.content = content;
	}
	public String getContent() {
	    return content;
	}
	public void setCreateAt(String createAt) {
	    this.createAt = createAt;
	}
	public String getCreateAt() {
	    return createAt;
	}
	public void setFirstImage(String firstImage) {
	    this.firstImage = firstImage;
	}
	public String getFirstImage() {
	    return firstImage;
	}
	

	   /**
	    * Returns null only for null input; otherwise every missing key becomes 0 or an empty
	    * string through optInt and optString.
	    */
	   public static RemarkInfo getRemarkInfoFromJsonObj(JSONObject jsonObject) {
	       if(jsonObject==null)
	           return null;
	       RemarkInfo info = new RemarkInfo();
	       info.setId(jsonObject.optInt("id"));
	       info.setKind(jsonObject.optInt("kind"));
	       info.setFeedId(jsonObject.optInt("feedId"));
	       info.setUserId(jsonObject.optInt("userId"));
	       info.setUserName(jsonObject.optString("userName"));
	       info.setUserAvatar(jsonObject.optString("userAvatar"));
	       info.setComment(jsonObject.optString("comment"));
	       info.setContent(jsonObject.optString("content"));
	       // Reads "createAt"; the message parser reads "createdAt", so giving one parser the
	       // other's JSON leaves createAt empty.
	       info.setCreateAt(jsonObject.optString("createAt"));
	       // firstImage is filled from the "image" key, in both parsers.
	       info.setFirstImage(jsonObject.optString("image"));
	       return info;
	   }
	   
	   /**
	    * jsonObject must not be null, since optJSONArray is called on it directly; a missing
	    * "list" gives an empty list, never null.
	    */
	   public static List<RemarkInfo> getRemarkMessageListFromJsonObj(JSONObject jsonObject) {
	       List<RemarkInfo> infos = new ArrayList<RemarkInfo>();
	       JSONArray jsonArray = jsonObject.optJSONArray("list");
	       if(jsonArray==null)
	           return infos;
	       if(jsonArray!=null && jsonArray.length()>=0){
	           for(int i=0;i<jsonArray.length();i++){
	               // optJSONObject returns null for an element that is not an object and the
	               // parser then returns null, so the list can hold null entries; its size always
	               // equals the array length.
	               infos.add(getRemarkMessageInfoFromJsonObj(jsonArray.optJSONObject(i)));
	           }
	       }
	       return infos;
	   }
	   
	   public static RemarkInfo getRemarkMessageInfoFromJsonObj(JSONObject jsonObject) {
	       if(jsonObject==null)
	           return null;
	       RemarkInfo info = new RemarkInfo();
	       try {
	           info.setId(jsonObject.optInt("id"));
	           info.setKind(jsonObject.optInt("kind"));
	           info.setFeedId(jsonObject.optInt("feedId"));
	           info.setUserId(jsonObject.optInt("userId"));
	           info.setUserName(jsonObject.optString("userName"));
	           info.setUserAvatar(jsonObject.optString("userAvatar"));
	           info.setComment(jsonObject.optString("comment"));
	           info.setContent(jsonObject.optString("content"));
	           info.setCreateAt(jsonObject.optString("createdAt"));
	           info.setFirstImage(jsonObject.optString("image"));
	       } catch (Exception e) {
	           // The error is only logged at debug level under the "RemarkInfo" tag; the object is
	           // still returned with whatever fields were set before the exception.
	           LogManager.getInstance().d("RemarkInfo", e.getMessage());
	       }
	       return info;
	   }
}
