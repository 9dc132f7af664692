/*
 * Holds one message record as plain String fields and builds it from server JSON.
 * getListCircleJsonArray walks a JSONArray and hands each element to getDiscoverInfoFromJsonObj.
 * That method copies the top-level keys (id, times, status, sender, receiver, type, kind) straight
 * from the object and the remaining content fields from its nested "data" object. A missing key
 * becomes an empty string, except that every field read from "data" stays null when that object is
 * absent. The getters and setters only read and write the fields, with no checks and no state
 * shared between instances.
 */
package com.telratra.app.aim.bean;

import android.content.Context;
import android.text.TextUtils;

import com.telratra.framework.database.entity.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, so numeric values such as amount or ids arrive as text and any
 * conversion is left to the caller.
 */
public class MessageInfo extends BaseModel {
	
	private String id;
	private String createTime;
	private String status;
	private String updateTime;
	private String kindDesc;
	private String commentid;
	private String username;
	private String silence;
	private String userid;
	private String avater;
	private String comment;
	private String amount;
	private String newsid;
	private String newsTitle;
	/**
	 * Comes from the nested "data" object, not the top level, so it can be filled while createTime
	 * is empty, or the reverse.
	 */
	private String createTimeF;
	private String from_User_id;
	private String type; //这个type是设置大分类的，用来标识大分类的哪个种类
	private String kind; //这个是子分类，用来判断在type这个分类细分出来的小分类
	private String to_User_id;
	private String h5Url;
	private String newsImage;
	/**
	 * When non-empty, holds the server's "newsVideo" value with "w/80/h/80" appended, so the
	 * getter returns the suffixed form rather than the raw value.
	 */
	private String newsVideo;
	private String articleId;
	/**
	 * Read from "data" like comment, and null rather than empty when "data" is missing.
	 */
	private String pcomment;
	private String newsStauts;  //评论新闻有一个内容删除之后的创建过程
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getKindDesc() {
		return kindDesc;
	}
	public void setKindDesc(String kindDesc) {
		this.kindDesc = kindDesc;
	}
	public String getCommentid() {
		return commentid;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSilence() {
		return silence;
	}
	public void setSilence(String silence) {
		this.silence = silence;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAvater() {
		return avater;
	}
	public void setAvater(String avater) {
		this.avater = avater;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getNewsid() {
		return newsid;
	}
	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public String getCreateTimeF() {
		return createTimeF;
	}
	public void setCreateTimeF(String createTimeF) {
		this.createTimeF = createTimeF;
	}
	public String getFrom_User_id() {
		return from_User_id;
	}
	public void setFrom_User_id(String from_User_id) {
		this.from_User_id = from_User_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getKind() {
		return kind;
	}
	public void setKind(String kind) {
		this.kind = kind;
	}
	public String getTo_User_id() {
		return to_User_id;
	}
	public void setTo_User_id(String to_User_id) {
		this.to_User_id = to_User_id;
	}
	public String getH5Url() {
		return h5Url;
	}
	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}
	public String getNewsImage() {
		return newsImage;
	}
	public String getNewsVideo() {
		return newsVideo;
	}
	public void setNewsVideo(String newsVideo) {
		this.newsVideo = newsVideo;
	}
	public void setNewsImage(String newsImage) {
		this.newsImage = newsImage;
	}
	
	public String getArticleId() {
		return articleId;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	
	public String getPcomment() {
		return pcomment;
	}
	public void setPcomment(String pcomment) {
		this.pcomment = pcomment;
	}
	
	public String getNewsStauts() {
		return newsStauts;
	}
	public void setNewsStauts(String newsStauts) {
		this.newsStauts = newsStauts;
	}
	
	/**
	 * Returns null for a null array, otherwise a list with one entry per element, in array order.
	 * An empty array gives an empty list. An element that is not a JSON object gives a null entry,
	 * because optJSONObject returns null and the per-object parser passes null straight through.
	 * The context argument is only forwarded.
	 */
	public static List<MessageInfo> getListCircleJsonArray(
            Context context,
            JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        List<MessageInfo> info = new ArrayList<MessageInfo>();
        if (jsonArray != null && jsonArray.length() >= 0) {
            try {
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jsonObject = jsonArray.optJSONObject(index);
					MessageInfo vo = MessageInfo
							.getDiscoverInfoFromJsonObj(context,
									jsonObject);
					info.add(vo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return info;
    }
	
	
	/**
	 * Returns null for a null object. The context parameter is never read here.
	 */
	public static MessageInfo getDiscoverInfoFromJsonObj(Context context,
			JSONObject jsonObject) throws JSONException {
		if (null == jsonObject) {
			return null;
		}
		MessageInfo info = new MessageInfo();
		// Each present key is read with optString, so a number comes back as its text, e.g. an id
		// of 7 becomes "7", and an absent key gives "".
		info.id = jsonObject.has("id") ? jsonObject.optString("id") : "";
		info.createTime = jsonObject.has("createTime") ? jsonObject.optString("createTime") : "";
			
		info.status = jsonObject.has("status") ? jsonObject.optString("status") : "";
		info.updateTime = jsonObject.has("updateTime") ? jsonObject.optString("updateTime") : "";
		info.from_User_id = jsonObject.has("from_User_id") ? jsonObject.optString("from_User_id") : "";
		info.type = jsonObject.has("type") ? jsonObject.optString("type") : "";
		info.kind = jsonObject.has("kind") ? jsonObject.optString("kind")
				: "";
		info.to_User_id = jsonObject.has("to_User_id") ? jsonObject
				.optString("to_User_id") : "";
		// The content fields sit under "data". If that key is missing or is not an object, this
		// block is skipped and those fields keep their default null, so callers may see both null
		// and "" for the same field.
		JSONObject jsonO = jsonObject.optJSONObject("data");
		if (jsonO != null) {
			info.newsStauts = jsonO.has("newsStauts")?jsonO.optString("newsStauts"):"";
			info.kindDesc = jsonO.has("kindDesc") ? jsonO.optString("kindDesc") : "";
			info.commentid = jsonO.has("commentid") ? jsonO.optString("commentid") : "";
			info.username = jsonO.has("username") ? jsonO.optString("username") : "";
			info.silence = jsonO.has("silence") ? jsonO.optString("silence") : "";
			info.userid = jsonO.has("userid") ? jsonO.optString("userid") : "";
			info.avater =  jsonO.has("avater") ? jsonO.optString("avater") : "";
			info.comment = jsonO.has("comment") ? jsonO.optString("comment") : "";
			info.amount = jsonO.has("amount") ? jsonO.optString("amount") : "";
			info.newsid = jsonO.has("newsid") ? jsonO.optString("newsid") : "";
			info.newsTitle =  jsonO.has("newsTitle") ? jsonO.optString("newsTitle") : "";
			info.h5Url = jsonO.has("h5Url") ? jsonO.optString("h5Url") : "";
			info.newsImage = jsonO.has("newsImage") ? jsonO.optString("newsImage") : "";
			info.createTimeF =  jsonO.has("createTimeF") ? jsonO.optString("createTimeF") : "";
			info.articleId = jsonO.has("articleId") ? jsonO.optString("articleId") : "";
            info.pcomment = jsonO.has("pcomment") ? jsonO.optString("pcomment") : "";
           // Unlike the other keys, newsVideo is not guarded by has. optString already yields ""
           // for a missing key, so an absent or empty value both end up as "", while a value such
           // as "v/1/" becomes "v/1/w/80/h/80".
           if (!TextUtils.isEmpty(jsonO.optString("newsVideo"))) {
				info.newsVideo = jsonO.optString("newsVideo") + "w/80/h/80";
			}else {
				info.newsVideo = "";
			}
		}
		return info;
	}
	
	
	
}
