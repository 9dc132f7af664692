package com.telratra.app.entity;

import com.google.gson.Gson;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.utils.DateUtil;

import java.util.Date;

/**
 * @Title: MsgUser.java
 * @Package com.telratra.app.entity
 */
public class MsgUser extends Args {

	public String id; // ：消息ID，用于防止多次投递消息使用
	public String poster; // 来源user_id
	public String access_token; // 来源user_id的access_token值
	public String truename; // 真实姓名
	public String username; // 用户名
	public String userkind; // 用户类型
	public String touser; // 接收者用户user_id
	public String avatar; // 头像地址
	public String type;// 发送消息类型
	public String image; // 发送图片的地址
	public String text; // 消息内容
	public int audio_length;// 语音时间

	/**
	 * 地理位置，仅位置类型（12）消息使用
	 */
	public LocationMsg location;
	public String multi;
	public String ios_tag;
	public String bill;
	public String redPackets;
	public String questionAnswer;
	public String downurl; // 下载地址

	public MsgUser() {
		this.id = "";
		this.poster = "";
		this.access_token = "";
		this.truename = "";
		this.username = "";
		this.userkind = "";
		this.touser = "";
		this.avatar = "";
		this.type = "";
		this.image = "";
		this.text = "";
		this.audio_length = 0;
		this.location = null;
		this.multi = null;
		// This placeholder tag is replaced only for video messages (type 4) in the ChatMessage
		// constructor.
		this.ios_tag = "mo_userid_xxxx";
	}

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public MsgUser(String id, String poster, String access_token,
			String username, String truename, String userkind, String touser,
			String avatar, String type, String image, String text,
			int audio_length, LocationMsg loc, String multi) {
		super();
		this.id = id;
		this.poster = poster;
		this.access_token = access_token;
		this.truename = truename;
		this.username = username;
		this.userkind = userkind;
		this.touser = touser;
		this.avatar = avatar;
		this.type = type;
		this.image = image;
		this.text = text;
		this.audio_length = audio_length;
		// 12为位置类型
		if (type.equals("12")) {
			this.location = loc;
		}
		this.multi = multi;
	}

	/**
	 * Builds an outgoing private message from a stored chat message. The sender names come from
	 * the current user, not from m.
	 */
	public MsgUser(ChatMessage m, String token) {

		this();
		// Copied without the "" + prefix, so a null message id stays null and Gson leaves it out.
		this.id = m.getMsgId();
		this.poster = "" + m.getPoster();
		this.access_token = token;
		// truename is filled from the user name and username from the nick name, and both are sent
		// this way.
		this.truename = User.getCurrentUser().getUserName();
		this.username = User.getCurrentUser().getNickName();
		this.userkind = "" + m.getUserKind();
		this.touser = "" + m.getTouser();
		this.avatar = m.getAvatarUrl();
		this.type = "" + m.getType();
		this.text = m.getText();
		this.audio_length = m.getAudioLength();
		this.multi = m.getMulti();
		this.bill = m.getBill();
		this.redPackets=m.getRedpacket();
		this.questionAnswer=m.getQuestionAnswer();

		// Printed for every message type, not only location messages.
		System.out.println("经度:" + m.getLongitude() + "纬度:" + m.getLatitude());
		// 12为位置类型
		if (this.type.equals("12")) {
			this.location = new LocationMsg(m.getAddressTitle(),
					m.getAddress(), m.getLongitude(), m.getLatitude());
		}

		// Switches on the numeric type, while this.type holds its string form. Only type 2 sets
		// image and only type 4 sets downurl; other types keep image "" and downurl null.
		switch (m.getType()) {
		case 2: // 图片
			this.image = m.getUrl();
			break;
		case 4: // 视频
			this.downurl = m.getUrl();
			// The tag has the form mo_<current user id>_<local time as yyyyMMddHHmmss>. Two video
			// sends by the same user within one second get the same tag.
			this.ios_tag = "mo_"
					+ User.getCurrentUser().getUserId()
					+ "_"
					+ DateUtil.format(new Date(),
							"yyyyMMddHHmmss");
			break;
		}

	}

	/**
	 * @return the loc
	 */
	public LocationMsg getLoc() {
		return location;
	}

	/**
	 * @param loc
	 *            the loc to set
	 */
	public void setLoc(LocationMsg loc) {
		this.location = loc;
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

	/**
	 * Every instance starts with "MSG" until setOrder changes it.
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
	 * @return the downurl
	 */
	public String getDownurl() {
		return downurl;
	}

	/**
	 * @param downurl
	 *            the downurl to set
	 */
	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	/**
	 * @return the ios_tag
	 */
	public String getIos_tag() {
		return ios_tag;
	}

	/**
	 * @param ios_tag
	 *            the ios_tag to set
	 */
	public void setIos_tag(String ios_tag) {
		this.ios_tag = ios_tag;
	}

	/**
	 * @return the touser
	 */
	public String getTouser() {
		return touser;
	}

	/**
	 * @param touser
	 *            the touser to set
	 */
	public void setTouser(String touser) {
		this.touser = touser;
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
	 * @return the audio_length
	 */
	public int getAudio_length() {
		return audio_length;
	}

	/**
	 * @param audio_length
	 *            the audio_length to set
	 */
	public void setAudio_length(int audio_length) {
		this.audio_length = audio_length;
	}

}
