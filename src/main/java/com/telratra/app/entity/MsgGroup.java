package com.telratra.app.entity;

import com.google.gson.Gson;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.TalkGroup;

/**
 * @Title: MsgGroup.java
 * @Package com.telratra.app.entity
 * @Description:发送群组消息 实体类
 */
public class MsgGroup extends Args {

	public String id; // ：消息ID，用于防止多次投递消息使用
	public String poster; // 来源user_id
	public String access_token; // 来源user_id的access_token值
	public String truename; // 真实姓名
	public String username; // 用户名
	public String userkind; // 用户类型
	public String type; // 消息类型
	public String avatar; // 头像地址
	public String image; // 群组消息发送图片的地址
	public String groupname; // 群组名称
	public String togroup; // 发送给的groupid
	public String text; // 消息内容
	public LocationMsg location;
	public String multi; // 多图文消息
	public String redPackets;
	public String questionAnswer;

	public MsgGroup() {
		this.id = "";
		this.poster = "";
		this.access_token = "";
		this.truename = "";
		this.username = "";
		this.userkind = "";
		this.type = "";
		this.avatar = "";
		this.image = "";
		this.groupname = "";
		this.togroup = "";
		this.text = "";
		this.location = null;
		this.multi = multi;
	}

	public MsgGroup(String id, String poster, String access_token,
			String truename, String username, String userkind, String type,
			String avatar, String image, String groupname, String togroup,
			String text, LocationMsg location, String multi) {
		super();
		this.id = id;
		this.poster = poster;
		this.access_token = access_token;
		this.truename = truename;
		this.username = username;
		this.userkind = userkind;
		this.type = type;
		this.avatar = avatar;
		this.image = image;
		this.groupname = groupname;
		this.togroup = togroup;
		this.text = text;
		this.multi = multi;
		// Location is kept only for the location type "12"; for any other type it stays null and
		// is left out of the JSON. A null type throws NullPointerException here.
		if (type.equals("12")) {
			this.location = location;
		}

	}
	
	/**
	 * Builds an outgoing group message from a stored chat message. The name fields come from the
	 * current user, not from m.
	 */
	public MsgGroup(ChatMessage m, TalkGroup g, String token) {

		// this() runs first, so location starts null and only the type-12 branch below fills it.
		this();
		// The "" + prefix turns the getter value into a string; a null value becomes the text
		// "null".
		this.id = "" + m.getMsgId();
		this.poster = "" + m.getPoster();
		this.access_token = token;
		// truename is filled from the user name and username from the nick name, and both are sent
		// this way.
		this.truename = User.getCurrentUser().getUserName();
		this.username = User.getCurrentUser().getNickName();
		this.userkind = "" + m.getUserKind();
		this.type = "" + m.getType();
		this.avatar = m.getAvatarUrl();
		this.image = m.getUrl();
		this.groupname = g.getTalkGroupName();
		this.togroup = "" + m.getTogroup();
		this.text = m.getText();
		this.multi = m.getMulti();

		// 12为位置类型
		if (this.type.equals("12")) {
			System.out.println("经度:" + m.getLongitude() + "纬度:"
					+ m.getLatitude());
			
			// Longitude and latitude are packed into the "lng,lat" coordinates string by
			// LocationMsg.
			this.location = new LocationMsg(m.getAddressTitle(), m.getAddress(),
					m.getLongitude(), m.getLatitude());
		}
		this.redPackets=m.getRedpacket();
		this.questionAnswer=m.getQuestionAnswer();
	}

	@Override
	public String toJson() {
		// Gson writes every field that is not null, including access_token and order.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * The initializer runs before any constructor body, so every instance starts with "MSG" until
	 * setOrder changes it.
	 */
	public String order = "MSG";

	/**
	 * @return the order
	 */
	public String getOrder() {
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the poster
	 */
	public String getPoster() {
		return poster;
	}

	/**
	 * @param poster
	 *            the poster to set
	 */
	public void setPoster(String poster) {
		this.poster = poster;
	}

	/**
	 * @return the access_token
	 */
	public String getAccess_token() {
		return access_token;
	}

	/**
	 * @param access_token
	 *            the access_token to set
	 */
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	/**
	 * @return the truename
	 */
	public String getTruename() {
		return truename;
	}

	/**
	 * @param truename
	 *            the truename to set
	 */
	public void setTruename(String truename) {
		this.truename = truename;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the userkind
	 */
	public String getUserkind() {
		return userkind;
	}

	/**
	 * @param userkind
	 *            the userkind to set
	 */
	public void setUserkind(String userkind) {
		this.userkind = userkind;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	 * @return the groupname
	 */
	public String getGroupname() {
		return groupname;
	}

	/**
	 * @param groupname
	 *            the groupname to set
	 */
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	/**
	 * @return the togroup
	 */
	public String getTogroup() {
		return togroup;
	}

	/**
	 * @param togroup
	 *            the togroup to set
	 */
	public void setTogroup(String togroup) {
		this.togroup = togroup;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the location
	 */
	public LocationMsg getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(LocationMsg location) {
		this.location = location;
	}

	/**
	 * @return the multi
	 */
	public String getMulti() {
		return multi;
	}

	/**
	 * @param multi
	 *            the multi to set
	 */
	public void setMulti(String multi) {
		this.multi = multi;
	}

}
