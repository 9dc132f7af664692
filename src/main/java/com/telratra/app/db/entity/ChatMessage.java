/*
 * Defines a chat message that is stored as a row of the chat_message table through ORMLite
 * annotations and also carries in-memory fields that are filled only while a frame is handled. Two
 * static parsers turn incoming JSON into a message: one takes a whole frame with an args array,
 * the other a single event object. Both map the server's type codes onto the TYPE_ constants and
 * keep structured payloads (share lists, menus, cards, bills, red packets) as JSON strings in text
 * columns. Static send helpers build outgoing frames, either through Ybmp or from plain string
 * templates, including SYS feedback receipts that list poster:messageId pairs. Instance helpers
 * build notification titles and summaries by reading contacts, members and groups through
 * ChatDatabaseManager, and pull image size variants out of JSON stored in the url columns.
 */
package com.telratra.app.db.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.app.entity.BillMsg;
import com.telratra.app.entity.LocationMsg;
import com.telratra.app.entity.MenuMultiMessage;
import com.telratra.app.entity.MsgDis;
import com.telratra.app.entity.MsgGroup;
import com.telratra.app.entity.MsgLogout;
import com.telratra.app.entity.MsgOfl;
import com.telratra.app.entity.MsgReg;
import com.telratra.app.entity.MsgUser;
import com.telratra.app.entity.MultiMsg;
import com.telratra.app.entity.ShareApp;
import com.telratra.app.entity.User;
import com.telratra.app.entity.Ybmp;
import com.telratra.framework.database.entity.BaseModel;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only fields marked with DatabaseField become columns. Location, the parsed bill and multi
 * objects, msg, order, action, code, noti_type, the device strings and sendtime live in memory
 * only and are lost when a row is reloaded. compareTo orders messages by time, and
 * getSearchContent hands the text to FastSearchAgent searching.
 */
@DatabaseTable(tableName = ChatMessage.DATABASE_TABLE_NAME)
public class ChatMessage extends BaseModel implements BaseModelConstant, Comparable<ChatMessage>, FastSearchAgent {
	/**
	 * userKind starts at -1, the same value the parsers use when no userkind key is present. Every
	 * other field keeps the Java default, so type is 0 until a parser or setType assigns one.
	 */
	public ChatMessage() {
		userKind = -1;
	}

	public ChatMessage(int userKind) {
		this.userKind = userKind;
	}



	/**
	 * Fills every persisted column at once, and the file argument lands in audioFile. sendtime and
	 * specialType are always reset to 0, so a message built here counts as overdue for equalsTime
	 * until setSendTimeStart is called. The bill, red packet and question-answer columns are not
	 * among the arguments and stay null.
	 */
	public ChatMessage(String msgId, String messageIdFromServer, int type, int userKind, String text, int status, int position, String url, boolean isRead, long time, String targetName, String targetAvatarUrl, String posterName, String avatarUrl, int poster, int touser, int togroup, double longitude, double latitude, String addressTitle, String address, int audioLength, String file, int emoType, int emoKind, int emoCode, int noticeId, String noticeContent, String noticePhotoUrl,String thinAppShareContent,String multi,String menuResponseContent, String attachment,int is_original) {
		super();
		this.msgId = msgId;
		this.messageIdFromServer = messageIdFromServer;
		this.type = type;
		this.userKind = userKind;
		this.text = text;
		this.status = status;
		this.position = position;
		this.url = url;
		this.isRead = isRead;
		this.time = time;
		this.targetName = targetName;
		this.targetAvatarUrl = targetAvatarUrl;
		this.posterName = posterName;
		this.avatarUrl = avatarUrl;
		this.poster = poster;
		this.touser = touser;
		this.togroup = togroup;
		this.longitude = longitude;
		this.latitude = latitude;
		this.addressTitle = addressTitle;
		this.address = address;
		this.audioLength = audioLength;
		this.audioFile = file;
		this.emoType = emoType;
		this.emoKind = emoKind;
		this.emoCode = emoCode;
		this.noticeId = noticeId;
		this.noticeContent = noticeContent;
		this.noticePhotoUrl = noticePhotoUrl;
		this.thinAppShareContent=thinAppShareContent;
		this.multi=multi;
		sendtime=0L;
		this.menuResponseContent=menuResponseContent;
		this.attachment=attachment;
		specialType = 0;
		isOriginal = is_original;

	}
	
	public int getisOriginal(){
		return isOriginal;
	}
	
	public void setIsOriginal(int is_original){
		this.isOriginal = is_original;
	}

	/**
	 * The full constructor sets 0; SPECIAL_TYPE (1) is the only other value named in this class.
	 */
	public int getSpecialType() {
		return specialType;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}

	/**
	 * 消息发送时间
	 */
	private long sendtime;

	/**
	 * Milliseconds since the epoch, as set by setSendTimeStart and read by equalsTime. It is not a
	 * column, so a message loaded from the table has 0 here.
	 */
	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	/**
	 * Stores the raw JSON in the bill column and the parsed BillMsg together; setBill, by
	 * contrast, only updates the string.
	 */
	public void setBillMsg(String bill) {
		this.mBillMsg = BillMsg.getBillMsgFromJsonString(bill);
		this.bill = bill;
	}

	public BillMsg getBillMsg() {
		// Parses the bill string again on every call and overwrites the cached object. The result
		// therefore always follows the current bill column, including after setBill or after a
		// database load, where mBillMsg was never set.
		this.mBillMsg = BillMsg.getBillMsgFromJsonString(this.bill);
		return this.mBillMsg;
	}

	/**
	 * Column names used by the DatabaseField annotations below; queries against this table can use
	 * these constants instead of repeating the literal names.
	 */
	public static final String DATABASE_TABLE_NAME = "chat_message";
	public static final String FIELD_NAME_ADDRESS = "address";
	public static final String FIELD_NAME_ADDRESS_TITLE = "address_title";
	public static final String FIELD_NAME_AUDIO_FILE = "audio_file";
	public static final String FIELD_NAME_AUDIO_LENGTH = "audioLength";
	public static final String FIELD_NAME_AVATAR_URL = "avatar_url";
	public static final String FIELD_NAME_EMO_CODE = "emoCode";
	public static final String FIELD_NAME_EMO_KIND = "emoKind";
	public static final String FIELD_NAME_EMO_TYPE = "emoType";
	public static final String FIELD_NAME_IS_READ = "isRead";
	public static final String FIELD_NAME_LATITUDE = "latitude";
	public static final String FIELD_NAME_LONGITUDE = "longitude";
	public static final String FIELD_NAME_MSG_ID = "msg_id";
	public static final String FIELD_NAME_MSG_ID_FROM_SERVER = "msg_id_from_server";
	public static final String FIELD_NAME_NOTICE_CONTENT = "notice_content";
	public static final String FIELD_NAME_NOTICE_ID = "notice_id";
	public static final String FIELD_NAME_NOTICE_PHOTO_URL = "notice_photo_url";
	public static final String FIELD_NAME_POSITION = "position";
	public static final String FIELD_NAME_POSTER = "poster";
	public static final String FIELD_NAME_POSTER_NAME = "poster_name";
	public static final String FIELD_NAME_STATUS = "status";
	public static final String FIELD_NAME_TARGET_AVATAR_URL = "target_avatar_url";
	public static final String FIELD_NAME_TARGET_NAME = "target_name";
	public static final String FIELD_NAME_TEXT = "text";
	public static final String FIELD_NAME_TIME = "time";
	public static final String FIELD_NAME_TO_GROUP = "togroup";
	public static final String FIELD_NAME_TO_USER = "touser";
	public static final String FIELD_NAME_TYPE = "type";
	public static final String FIELD_NAME_URL = "url";
	public static final String FIELD_NAME_USER_KIND = "user_kind";
	public static final String FIELD_NAME_MULTI_CONTENT = "multi_content";
	public static final String FIELD_NAME_SPECIAL_TYPE = "special_type";
	public static final String FIELD_NAME_THIN_APP_SHARE_CONTENT = "thin_app_share_content";
	public static final String FIELD_NAME_MENU_RESPONSE_CONTENT="menu_response_content";
	public static final String FIELD_NAME_NOTICE_ATTACHMENT= "notice_attachment";
	public static final String FIELD_NAME_IS_ORIGINAL = "is_original";
	public static final String FIELD_NAME_BILL_CONTENT = "bill_content";
	public static final String FIELD_NAME_REDPACKET_CONTENT = "redpacket_content";
	public static final String FIELD_NAME_REDPACKET_QUESTIONANSWER = "redpacket_questionanswer";
	private static final long serialVersionUID = 5684233070701272035L;
	private static final String TAG = "ChatMessage";
	/** 语音*/
	public static final int TYPE_AUDIO = 4;
	/** 用户分享 */
	public static final int TYPE_USER_SHARE = 769;
	/** 群分享 */
	public static final int TYPE_GROUP_SHARE = 770;
	/** 网薪红包*/
	public static final int TYPE_REDPACKET = 16;
	/** 红包问答*/
	public static final int TYPE_QUESTION_ANSWER = 17;

	public static final int TYPE_RECOMMEND = 4626;
	public static final int TYPE_SYS = 37008;

	/**
	 * Local type for menu replies; only the args-frame parser produces it, from server type 11.
	 */
	public static final int TYPE_MENU_RESPONSE = 11;   //菜单响应
	
	/** 通知文本消息 */
	public static final int TYPE_NOTICE_NORMAL = 529;
	/** 通知图片消息 */
	public static final int TYPE_NOTICE_IMAGE = 530;

	/**
	 * position decides which side of the conversation a message belongs to. The frame parser picks
	 * SENDER when the poster equals the current user's id, while the event parser always picks
	 * RECEIVER.
	 */
	public static final int POSITION_RECEIVER = 1;
	public static final int POSITION_SENDER = 0;

	/**
	 * Matches one to three characters from the CJK range between the two characters shown, inside
	 * square brackets, such as "[微笑]". isEmotion needs only one such match anywhere in the text.
	 */
	private static final String REGEX_EMOTION = "\\[[一-龥]{1,3}\\]";
	public static final int SPECIAL_TYPE = 1;
	/**
	 * Delivery states held in the status column. The parsers copy status from the JSON and use 0,
	 * which is STATUS_SENDING, when the key is absent.
	 */
	public static final int STATUS_SEND_COMPLETE = 1;
	public static final int STATUS_SEND_ERRO = 100;
	public static final int STATUS_SEND_FAILED = -1;
	public static final int STATUS_SENDING = 0;
	
	/**
	 * Server codes 1, 2, 4 and 12 to 17 map to local constants of the same value. Only notices (6
	 * and 7) and shares (9 and 10) are remapped, to 529 to 531 and to 769 and 770.
	 */
	public static final int TYPE_ADDRESS = 12;
	public static final int TYPE_APP_SHARE = 13;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_NAME_CARD = 14;
	/** 通知音频消息 */
	public static final int TYPE_NOTICE_AUDIO = 531;
	
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_TRANSFER = 15;
	/**
	 * Raw JSON of a transfer; BillMsg parses it on demand.
	 */
	@DatabaseField(columnName = FIELD_NAME_BILL_CONTENT, dataType = DataType.STRING)
	private String bill;

	/**
	 * Raw JSON strings copied from the redPackets and questionAnswer keys; nothing here parses
	 * them.
	 */
	@DatabaseField(columnName = FIELD_NAME_REDPACKET_CONTENT, dataType = DataType.STRING)
	private String redpackets;

	@DatabaseField(columnName = FIELD_NAME_REDPACKET_QUESTIONANSWER, dataType = DataType.STRING)
	private String questionAnswer;
	/** 地图消息 */
	private LocationMsg location;
	/** 网薪消息实体*/
	private BillMsg mBillMsg;
	/**
	 * 保存系统消息
	 */
	private String msg;
	
	@DatabaseField(columnName = FIELD_NAME_IS_ORIGINAL, dataType = DataType.INTEGER)
	private int isOriginal;

	@DatabaseField(columnName = FIELD_NAME_SPECIAL_TYPE, dataType = DataType.INTEGER)
	private int specialType;
	
	@DatabaseField(columnName = FIELD_NAME_ADDRESS, dataType = DataType.STRING)
	private String address;
	@DatabaseField(columnName = FIELD_NAME_ADDRESS_TITLE, dataType = DataType.STRING)
	private String addressTitle;
	@DatabaseField(columnName = FIELD_NAME_AUDIO_FILE, dataType = DataType.STRING)
	private String audioFile;
	@DatabaseField(columnName = FIELD_NAME_AUDIO_LENGTH, dataType = DataType.INTEGER)
	private int audioLength;
	@DatabaseField(columnName = FIELD_NAME_AVATAR_URL, dataType = DataType.STRING)
	private String avatarUrl;
	@DatabaseField(columnName = FIELD_NAME_EMO_CODE, dataType = DataType.INTEGER)
	private int emoCode;
	@DatabaseField(columnName = FIELD_NAME_EMO_KIND, dataType = DataType.INTEGER)
	private int emoKind;
	@DatabaseField(columnName = FIELD_NAME_EMO_TYPE, dataType = DataType.INTEGER)
	private int emoType;
	@DatabaseField(columnName = FIELD_NAME_IS_READ, dataType = DataType.BOOLEAN)
	private boolean isRead;
	@DatabaseField(columnName = FIELD_NAME_LATITUDE, dataType = DataType.DOUBLE)
	private double latitude;
	@DatabaseField(columnName = FIELD_NAME_LONGITUDE, dataType = DataType.DOUBLE)
	private double longitude;
	/**
	 * Local message id, indexed for lookups. The frame parser fills it from the id key; the event
	 * parser leaves it null.
	 */
	@DatabaseField(columnName = FIELD_NAME_MSG_ID, dataType = DataType.STRING, index = true)
	private String msgId;

	/**
	 * Unique in the table, so two stored rows can't share one server id. The parsers set it from
	 * messageId, or to "" when that key is absent, and the feedback receipts pair it with the
	 * poster.
	 */
	@DatabaseField(columnName = FIELD_NAME_MSG_ID_FROM_SERVER, dataType = DataType.STRING, unique = true)
	private String messageIdFromServer;
	
	/**
	 * These fields have no DatabaseField annotation: the parsers or callers fill them while a
	 * frame is handled, and they are never saved.
	 */
	private String noti_type;
	private String divice;
	private String diviceinfo;
	private int code;
	private String action;
	@DatabaseField(columnName = FIELD_NAME_NOTICE_CONTENT, dataType = DataType.STRING)
	private String noticeContent;
	@DatabaseField(columnName = FIELD_NAME_NOTICE_ATTACHMENT, dataType = DataType.STRING)
	private String attachment;
	
	@DatabaseField(columnName = FIELD_NAME_NOTICE_ID, dataType = DataType.INTEGER)
	private int noticeId;
	@DatabaseField(columnName = FIELD_NAME_NOTICE_PHOTO_URL, dataType = DataType.STRING)
	private String noticePhotoUrl;
	@DatabaseField(columnName = FIELD_NAME_MENU_RESPONSE_CONTENT, dataType = DataType.STRING)
	private String menuResponseContent;
	
	@DatabaseField(columnName = FIELD_NAME_THIN_APP_SHARE_CONTENT, dataType = DataType.STRING)
	private String thinAppShareContent;

	@DatabaseField(columnName = FIELD_NAME_MULTI_CONTENT,dataType = DataType.STRING)
	private String multi;
	
	
	@DatabaseField(columnName = FIELD_NAME_POSITION, dataType = DataType.INTEGER)
	private int position;
	@DatabaseField(columnName = FIELD_NAME_POSTER, dataType = DataType.INTEGER)
	private int poster;
	@DatabaseField(columnName = FIELD_NAME_POSTER_NAME, dataType = DataType.STRING)
	private String posterName;
	@DatabaseField(columnName = FIELD_NAME_STATUS, dataType = DataType.INTEGER)
	private int status;
	@DatabaseField(columnName = FIELD_NAME_TARGET_AVATAR_URL, dataType = DataType.STRING)
	private String targetAvatarUrl;
	@DatabaseField(columnName = FIELD_NAME_TARGET_NAME, dataType = DataType.STRING)
	private String targetName;
	@DatabaseField(columnName = FIELD_NAME_TEXT, dataType = DataType.STRING)
	private String text;
	@DatabaseField(columnName = FIELD_NAME_TIME, dataType = DataType.LONG)
	private long time;
	/**
	 * Recipient ids, indexed; the parsers use -1 for a missing key. getNotificationAlertName and
	 * getNotificationName treat any togroup above 0 as a group message.
	 */
	@DatabaseField(columnName = FIELD_NAME_TO_GROUP, dataType = DataType.INTEGER, index = true)
	private int togroup;
	@DatabaseField(columnName = FIELD_NAME_TO_USER, dataType = DataType.INTEGER, index = true)
	private int touser;
	@DatabaseField(columnName = FIELD_NAME_TYPE, dataType = DataType.INTEGER)
	private int type;
	@DatabaseField(columnName = FIELD_NAME_URL, dataType = DataType.STRING)
	private String url;
	/**
	 * The notification helpers branch on this value. 1 picks real names; 1 or 2 read the group as
	 * a Group from the talk-group lookup; 3 reads a TalkGroup. The frame parser forces 4 for menu
	 * replies.
	 */
	@DatabaseField(columnName = FIELD_NAME_USER_KIND, dataType = DataType.INTEGER, index = true)
	private int userKind;
	
	// 不存入数据库
	private String order;
	
	/**
	 * Serializes a logout request: an empty MsgLogout wrapped in Ybmp and turned into JSON.
	 */
	public static String sendLogoutMsg(){
		String logoutMsg="";
		Ybmp ybmp = new Ybmp(new MsgLogout());
		logoutMsg = ybmp.toJson();
		return logoutMsg;
	}
	
	/**
	 * Parses a whole frame whose args array holds event objects, and throws JSONException if the
	 * text, an element or a location value is not a JSON object. Every element writes into the
	 * same message, so with several elements the fields mostly end with the last element's values.
	 * Without an args key the result has only userKind -1 and type 0.
	 */
	public static ChatMessage paresJsonToChatMessage(String json)throws JSONException{
		ChatMessage message =new ChatMessage(-1);
        JSONObject mainJsonObj=new JSONObject(json);
        if(mainJsonObj.has("args")){
	        JSONArray jsonArray=mainJsonObj.optJSONArray("args");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject eventJsonObj=jsonArray.getJSONObject(i);
				// Each key falls back to a default when absent: "" for strings, 0 for code and
				// status, and -1 for poster, touser, togroup and userkind.
				message.setMsgId(eventJsonObj.has("id")?eventJsonObj.optString("id"):"");
			    message.setOrder(eventJsonObj.has("order")?eventJsonObj.optString("order"):"");
			    message.setCode(eventJsonObj.has("code")?eventJsonObj.optInt("code"):0);
			    message.setAction(eventJsonObj.has("action")?eventJsonObj.optString("action"):"");
			    message.setNoti_type(eventJsonObj.has("noti_type")?eventJsonObj.optString("noti_type"):"");
			    message.setStatus(eventJsonObj.has("status")?eventJsonObj.optInt("status"):0);
			    message.setPoster(eventJsonObj.has("poster")?eventJsonObj.optInt("poster"):-1);
			    message.setTouser(eventJsonObj.has("touser")?eventJsonObj.optInt("touser"):-1);
			    message.setMessageIdFromServer(eventJsonObj.has("messageId")?eventJsonObj.optString("messageId"):"");
			    message.setTogroup(eventJsonObj.has("togroup")?eventJsonObj.optInt("togroup"):-1);
				// A person target wins over a group. With touser 7 and togroup 3 the name comes
				// from username; with both at -1, targetName is left null.
				if (message.getTouser() != -1) {
					message.setTargetName(eventJsonObj.has("username")?eventJsonObj.optString("username"):"");
				} else if (message.getTogroup() != -1) {
					message.setTargetName(eventJsonObj.has("groupname")?eventJsonObj.optString("groupname"):"");
				}
				message.setUserKind(eventJsonObj.has("userkind")?eventJsonObj.optInt("userkind"):-1);
				message.setAvatarUrl(eventJsonObj.has("avatar")?eventJsonObj.optString("avatar"):"");
				message.setText(eventJsonObj.has("text")?eventJsonObj.optString("text"):"");
				message.setMsg(eventJsonObj.has("msg")?eventJsonObj.optString("msg"):"");
				// The side is SENDER only when the poster equals the logged-in user's id. For
				// example, poster 42 read by user 42 is SENDER, and any other poster is RECEIVER.
				message.setPosition(User.getCurrentUser().getUserId()==message.getPoster()?POSITION_SENDER:POSITION_RECEIVER);
				// The location value is itself a JSON string. It is parsed into a LocationMsg held
				// in the in-memory location field, and its name, address and coordinates are
				// copied into the persisted columns.
				if (eventJsonObj.has("location")) {
					String locJson = eventJsonObj.optString("location");
					message.location = LocationMsg.getLocationFromJSONObject(new JSONObject(locJson));
					message.setAddressTitle(message.location.getName());
					message.setAddress(message.location.getAddress());
					message.setLongitude(message.location.getLongitude());
					message.setLatitude(message.location.getLatitude());
				}
				// bill, redPackets and questionAnswer are stored whenever the key exists, whatever
				// the type, so the cases below can build on or overwrite them.
				if (eventJsonObj.has("bill")) {
					message.setBillMsg(eventJsonObj.optString("bill"));
				}
				if (eventJsonObj.has("redPackets")) {
					message.setRedpacket(eventJsonObj.optString("redPackets"));
				}
				if (eventJsonObj.has("questionAnswer")) {
					message.setQuestionAnswer(eventJsonObj.optString("questionAnswer"));
				}
				// Without a type key the message is text. A type value not handled below leaves
				// type at 0, which getMsgTypeByType shows as the raw text.
				if(eventJsonObj.has("type")){
					switch (eventJsonObj.optInt("type")) {
					case 1:
						message.setType(TYPE_TEXT);
						break;
					case 2:
						message.setType(TYPE_IMAGE);
						// The image value is kept as a string in url, which getBigUrl,
						// getMiddleUrl and getOriginalUrl parse as JSON; an empty value leaves url
						// null.
						if (eventJsonObj.has("image") && !TextUtils.isEmpty(eventJsonObj.optString("image"))) {
							message.setUrl(eventJsonObj.has("image")?eventJsonObj.optString("image"):"");
						}
						break;
					case 4:
						message.setType(TYPE_AUDIO);
						// The length is copied only together with a non-empty download url; optInt
						// gives 0 when audio_length is missing.
						if (eventJsonObj.has("downurl") && !TextUtils.isEmpty(eventJsonObj.optString("downurl"))) {
							message.setUrl(eventJsonObj.has("downurl")?eventJsonObj.optString("downurl"):"");
							message.setAudioLength(eventJsonObj.optInt("audio_length"));
						}
						break;
					// Both notice codes become one of three local types, checked in order: an
					// image wins over audio, and neither gives TYPE_NOTICE_NORMAL. For example, an
					// empty image with downurl set gives 531.
					case 6:
					case 7:
						if (eventJsonObj.has("image") && !TextUtils.isEmpty(eventJsonObj.optString("image"))) {
							message.setType(TYPE_NOTICE_IMAGE);
							message.setNoticePhotoUrl(eventJsonObj.has("image")?eventJsonObj.optString("image"):"");
						}else if (eventJsonObj.has("downurl") && !TextUtils.isEmpty(eventJsonObj.optString("downurl"))) {
							message.setType(TYPE_NOTICE_AUDIO);
						}else {
							message.setType(TYPE_NOTICE_NORMAL);
						}
						// The notice id comes from msgid, not id. The text ends up in both text
						// and noticeContent, and files goes unparsed into the attachment column.
						message.setNoticeId(eventJsonObj.has("msgid")?eventJsonObj.optInt("msgid"):0);
						message.setNoticeContent(eventJsonObj.has("text")?eventJsonObj.optString("text"):"");
						message.setAttachment(eventJsonObj.has("files")?eventJsonObj.optString("files"):"");
						break;
					// The share list is read from the whole frame (mainJsonObj), not from this
					// element, and then re-serialized into a JSON array string with only title,
					// source, image, link and desc. An empty list still yields "[]". Cases 9 and
					// 10 differ only in the resulting type.
					case 9:
					{
						JSONArray mutliArray=new JSONArray();
						List<ShareApp> mList=new ArrayList<ShareApp>();
						mList= ShareApp.getShareAppListFromPush(mainJsonObj);
						for(int j=0;j<mList.size();j++){
							JSONObject multiObject=new JSONObject();
							multiObject.put("title", mList.get(j).getTitle());
							multiObject.put("source", mList.get(j).getSource());
							multiObject.put("image", mList.get(j).getImage());
							multiObject.put("link", mList.get(j).getLink());
							multiObject.put("desc", mList.get(j).getDesc());
							mutliArray.put(multiObject);
						}
						message.setThinAppShareContent(mutliArray.toString());
						message.setType(TYPE_USER_SHARE);
						break;
					}
					case 10:
				{
					JSONArray mutliArray=new JSONArray();
					List<ShareApp> mList=new ArrayList<ShareApp>();
					mList= ShareApp.getShareAppListFromPush(mainJsonObj);
					for(int j=0;j<mList.size();j++){
						JSONObject multiObject=new JSONObject();
						multiObject.put("title", mList.get(j).getTitle());
						multiObject.put("source", mList.get(j).getSource());
						multiObject.put("image", mList.get(j).getImage());
						multiObject.put("link", mList.get(j).getLink());
						multiObject.put("desc", mList.get(j).getDesc());
						mutliArray.put(multiObject);
					}
					message.setThinAppShareContent(mutliArray.toString());
					message.setType(TYPE_GROUP_SHARE);
					break;
				}
					case 11:
					{
						// If the frame yields no menu items, the message falls back to plain text
						// and keeps its userKind. Otherwise the items, with their superScript,
						// become a JSON array in menuResponseContent and userKind is forced to 4.
						JSONArray menuResArray=new JSONArray();
 						List<MenuMultiMessage> mMList=new ArrayList<MenuMultiMessage>();
						mMList= MenuMultiMessage.getMultiMessageListFromPush(mainJsonObj);	
						if(mMList.isEmpty())
						{
							message.setType(TYPE_TEXT);		//无菜单内容，转为文本信息接入
							// This break leaves the whole switch, not just the if, so the item
							// loop below is skipped.
							break;
						}
						for(int j=0;j<mMList.size();j++){
							JSONObject multiObject=new JSONObject();
							multiObject.put("title", mMList.get(j).getTitle());
							multiObject.put("source", mMList.get(j).getSource());
							multiObject.put("image", mMList.get(j).getImage());
							multiObject.put("link", mMList.get(j).getLink());
							multiObject.put("desc", mMList.get(j).getDesc());
							multiObject.put("superScript", mMList.get(j).getScript());
							menuResArray.put(multiObject);
						}
						message.setMenuResponseContent(menuResArray.toString());
						message.setType(TYPE_MENU_RESPONSE);
						message.setUserKind(4);
						break;
					}
					case 12:
						message.setType(TYPE_ADDRESS);
						break;
					case 13:
					{
						// setMultiMsg serializes the parsed object back into the multi column, so
						// multi and the cached mMultiMsg agree.
						message.setMultiMsg(MultiMsg.getMultiMsgFromJSONObject(mainJsonObj));
						message.setType(TYPE_APP_SHARE);
						break;
					}
					case 14:
					{
						// setMulti parses the card string into mMultiMsg while storing it;
						// optString gives "" if multi is missing.
						message.setMulti(eventJsonObj.optString("multi"));
						message.setType(TYPE_NAME_CARD);
						break;
					}
					case 15:
					{
						// setBill stores only the string, and optString yields "" when bill is
						// missing; getBillMsg parses it later when read.
						message.setBill(eventJsonObj.optString("bill"));
						message.setType(TYPE_TRANSFER);
						break;
					}
					// Types 16 and 17 rely on the redPackets and questionAnswer strings stored
					// before the switch.
					case 16:
					{
						message.setType(TYPE_REDPACKET);
						break;
					}
					case 17:
					{
						message.setType(TYPE_QUESTION_ANSWER);
						break;
					}
					default:break;
					}
				}else
				{
					message.setType(TYPE_TEXT);
				}
				// The time is the moment of parsing, not a server time, unlike the event parser,
				// which reads time from the event.
				message.setTime(new Date().getTime());
			}
        }
        return message;
        
    }
	
	/**
	 * Parses one event object. Unlike the frame parser it reads no id, code, action or msg, always
	 * marks the message as received, takes share lists from the event itself, has no menu case and
	 * uses the event's time. A null object returns a message with only userKind -1.
	 */
	public static ChatMessage paresJsonToChatMessage(JSONObject eventJsonObj)throws JSONException{
		ChatMessage message =new ChatMessage(-1);
		if(eventJsonObj!=null&&!TextUtils.isEmpty(eventJsonObj.toString())){
			message.setOrder(eventJsonObj.has("order")?eventJsonObj.optString("order"):"");
			message.setStatus(eventJsonObj.has("status")?eventJsonObj.optInt("status"):0);
			message.setNoti_type(eventJsonObj.has("noti_type")?eventJsonObj.optString("noti_type"):"");
			message.setPoster(eventJsonObj.has("poster")?eventJsonObj.optInt("poster"):-1);
			message.setTouser(eventJsonObj.has("touser")?eventJsonObj.optInt("touser"):-1);
			message.setTogroup(eventJsonObj.has("togroup")?eventJsonObj.optInt("togroup"):-1);
			message.setMessageIdFromServer(eventJsonObj.has("messageId")?eventJsonObj.optString("messageId"):"");
			if (message.getTouser() != -1) {
				message.setTargetName(eventJsonObj.has("username")?eventJsonObj.optString("username"):"");
			} else if (message.getTogroup() != -1) {
				message.setTargetName(eventJsonObj.has("groupname")?eventJsonObj.optString("groupname"):"");
			}
			message.setUserKind(eventJsonObj.has("userkind")?eventJsonObj.optInt("userkind"):-1);
			message.setAvatarUrl(eventJsonObj.has("avatar")?eventJsonObj.optString("avatar"):"");
			message.setText(eventJsonObj.has("text")?eventJsonObj.optString("text"):"");
			// Always RECEIVER, whoever the poster is.
			message.setPosition(message.POSITION_RECEIVER);
			if (eventJsonObj.has("location")) {
				String locJson = eventJsonObj.optString("location");
				message.location = LocationMsg.getLocationFromJSONObject(new JSONObject(locJson));
				message.setAddressTitle(message.location.getName());
				message.setAddress(message.location.getAddress());
				message.setLongitude(message.location.getLongitude());
				message.setLatitude(message.location.getLatitude());
			}
			if (eventJsonObj.has("bill")) {
				message.setBillMsg(eventJsonObj.optString("bill"));
			}
			if (eventJsonObj.has("redPackets")) {
				message.setRedpacket(eventJsonObj.optString("redPackets"));
			}
			if (eventJsonObj.has("questionAnswer")) {
				message.setQuestionAnswer(eventJsonObj.optString("questionAnswer"));
			}
			if(eventJsonObj.has("type")){
				switch (eventJsonObj.optInt("type")) {
				case 1:
					message.setType(TYPE_TEXT);
					break;
				case 2:
					message.setType(TYPE_IMAGE);
					if (eventJsonObj.has("image") && !TextUtils.isEmpty(eventJsonObj.optString("image"))) {
						message.setUrl(eventJsonObj.has("image")?eventJsonObj.optString("image"):"");
					}
					break;
				case 4:
					message.setType(TYPE_AUDIO);
					if (eventJsonObj.has("downurl") && !TextUtils.isEmpty(eventJsonObj.optString("downurl"))) {
						message.setUrl(eventJsonObj.has("downurl")?eventJsonObj.optString("downurl"):"");
						message.setAudioLength(eventJsonObj.has("audio_length")?eventJsonObj.optInt("audio_length"):0);
					}
					break;
				case 6:
				case 7:
					if (eventJsonObj.has("image") && !TextUtils.isEmpty(eventJsonObj.optString("image"))) {
						message.setType(TYPE_NOTICE_IMAGE);
						message.setNoticePhotoUrl(eventJsonObj.has("image")?eventJsonObj.optString("image"):"");
					}else if (eventJsonObj.has("downurl") && !TextUtils.isEmpty(eventJsonObj.optString("downurl"))) {
						message.setType(TYPE_NOTICE_AUDIO);
					}else {
						message.setType(TYPE_NOTICE_NORMAL);
					}
					message.setNoticeId(eventJsonObj.has("msgid")?eventJsonObj.optInt("msgid"):0);
					message.setNoticeContent(eventJsonObj.has("text")?eventJsonObj.optString("text"):"");
					message.setAttachment(eventJsonObj.has("files")?eventJsonObj.optString("files"):"");
					break;
				case 9:
				{
					JSONArray mutliArray=new JSONArray();
					List<ShareApp> mList=new ArrayList<ShareApp>();
					// getShareAppListFromOFL reads the list from this event object rather than
					// from a whole frame.
					mList= ShareApp.getShareAppListFromOFL(eventJsonObj);	
					for(int j=0;j<mList.size();j++){
						JSONObject multiObject=new JSONObject();
						multiObject.put("title", mList.get(j).getTitle());
						multiObject.put("source", mList.get(j).getSource());
						multiObject.put("image", mList.get(j).getImage());
						multiObject.put("link", mList.get(j).getLink());
						multiObject.put("desc", mList.get(j).getDesc());
						mutliArray.put(multiObject);
					}
					message.setThinAppShareContent(mutliArray.toString());
					message.setType(TYPE_USER_SHARE);
					break;
				}
				case 10:
				{
					JSONArray mutliArray=new JSONArray();
					List<ShareApp> mList=new ArrayList<ShareApp>();
					mList= ShareApp.getShareAppListFromOFL(eventJsonObj);	
					for(int j=0;j<mList.size();j++){
						JSONObject multiObject=new JSONObject();
						multiObject.put("title", mList.get(j).getTitle());
						multiObject.put("source", mList.get(j).getSource());
						multiObject.put("image", mList.get(j).getImage());
						multiObject.put("link", mList.get(j).getLink());
						multiObject.put("desc", mList.get(j).getDesc());
						mutliArray.put(multiObject);
					}
					message.setThinAppShareContent(mutliArray.toString());
					message.setType(TYPE_GROUP_SHARE);
					break;
				}
				case 12:
					message.setType(TYPE_ADDRESS);
					break;
				case 13:
				{
					 // Here the multi string is built directly from the event, while the frame
					 // parser goes through a MultiMsg object.
					 message.setMulti(MultiMsg.getMultiFromJSONObject(eventJsonObj));
					 message.setType(TYPE_APP_SHARE);
					 break;
				}
				case 14:
				{
					message.setMulti(eventJsonObj.optString("multi"));
					message.setType(TYPE_NAME_CARD);
					break;
				}
				case 15:
				{
					message.setMulti(eventJsonObj.optString("bill"));
					message.setType(TYPE_TRANSFER);
					break;
				}
				case 16:
				{
					// When the key exists this stores the same string as the earlier check; when
					// it is missing, optString stores "" instead of leaving null.
					message.setRedpacket(eventJsonObj.optString("redPackets"));
					message.setType(TYPE_REDPACKET);
					break;
				}
				case 17:
				{
					message.setQuestionAnswer(eventJsonObj.optString("questionAnswer"));
					message.setType(TYPE_QUESTION_ANSWER);
					break;
				}
			}
			}else{
				message.setType(TYPE_TEXT);
			}
			// Server time as given, or 0 when missing; compareTo then sorts such messages before
			// all others.
			message.setTime(eventJsonObj.has("time")?eventJsonObj.optLong("time"):0);
			
		}
		return message;
	}

	/**
	 * Ascending by time, for example 1000 against 2000 gives -1. Explicit comparisons avoid the
	 * overflow a long subtraction cast to int could cause. Equal times compare as 0, so a sorted
	 * set would keep only one of two such messages.
	 */
	@Override
	public int compareTo(ChatMessage another) {
		if(this.time==another.time){
			return 0;
		}else if(this.time<another.time){
			return -1;
		}
		return 1;
	}
	/**
	 * True only for the three local notice types 529, 530 and 531, not for the raw server codes 6
	 * and 7.
	 */
	public boolean isNotific(){
		boolean flag=false;
		if(this.getType()==TYPE_NOTICE_NORMAL||this.getType()==TYPE_NOTICE_AUDIO||this.getType()==TYPE_NOTICE_IMAGE){
			flag=true;
		}
		return flag;
	}
	/**
	 * Builds the short summary shown after the name in notifications. Type 0 shows the text
	 * itself, and so does text containing a bracketed tag. Other text, and types not listed such
	 * as 769 or 11, get the generic message phrase. Raw codes 3, 5, 6, 7 and 8 appear next to the
	 * local constants, so both kinds map to a phrase.
	 */
	public String getMsgTypeByType(){
		String contentType = "发来一条[消息]";
		switch (this.getType()) {
		case 0:
			contentType=this.getText();
			break;
		case ChatMessage.TYPE_TEXT:
			// For TYPE_TEXT the text must be non-null, since it goes straight into
			// Pattern.matcher.
			if(isEmotion(this.getText()))
			{
				contentType=this.getText();
			}
			break;
		case ChatMessage.TYPE_IMAGE:
			contentType = "发来一张[图片]";
			break;
		case 3:
			contentType = "发来一条[视频]";
			break;
		case ChatMessage.TYPE_AUDIO:
		case 5:
			contentType = "发来一条[语音]";
			break;
		case 6:
		case 7:
			contentType = "发来一条[通知]";
			break;
		case 8:
			contentType = "系统发来一条[通知]";
			break;
		case ChatMessage.TYPE_ADDRESS:
			contentType = "分享了[地理位置]";
			break;
		case ChatMessage.TYPE_APP_SHARE:
			contentType = "发来一条[分享]";
			break;
		case ChatMessage.TYPE_GROUP_SHARE:
			contentType = "发来一条[分享]";
			break;
		case ChatMessage.TYPE_TRANSFER:
			contentType = "发来一笔[网薪]";
			break;
		case ChatMessage.TYPE_REDPACKET:
			contentType = "发来一个[网薪红包]";
			break;
		case ChatMessage.TYPE_QUESTION_ANSWER:
			contentType = "[红包问答]";
			break;
		case ChatMessage.TYPE_NAME_CARD:
			contentType = "分享了[名片]";
			break;
		case ChatMessage.TYPE_NOTICE_NORMAL:
		case ChatMessage.TYPE_NOTICE_AUDIO:
		case ChatMessage.TYPE_NOTICE_IMAGE:
			contentType = "发来一条[通知]";
			break;
		}
		return contentType;
	}
	/**
	 * Compiles the pattern on every call and uses find, which checks for a match anywhere rather
	 * than the whole string: "hi [微笑]" gives true.
	 */
	public boolean isEmotion(String string){
		Pattern pattern=Pattern.compile(REGEX_EMOTION);
		  Matcher matcher = pattern.matcher(string);  
		  if (!matcher.find()) 
			{
			    return false;
			}
		return true;
	}
	@Override
	public List<String> getFuzzySearchContent() {
		return null;
	}

	@Override
	public List<String> getSearchContent() {
		List<String> list=new ArrayList<String>();
		list.add(this.text);
		return list;
	}

	/**
	 * Copies notice fields into a Notices object. text, not noticeContent, supplies the content,
	 * and the raw JSON of noticePhotoUrl goes to images. The time in milliseconds becomes seconds
	 * by integer division, e.g. 123456 becomes 123.
	 */
	public Notices paresToNotices() {
		Notices nt = new Notices();
		nt.noticeId = getNoticeId();
		nt.content = getText();
		nt.createtime = getTime() / 1000;
		nt.images = getNoticePhotoUrl();
		return nt;
	}
	
	/**
	 * Builds the registration frame from the user id as a string and the saved session. Any
	 * exception is logged and "" is returned, so "" means no frame was produced.
	 */
	public static String sendRegMsg(int userId, Context context){
		String regMsg="";
		try {
			String session = JsonResponse.loadSession(context);
			Ybmp ybmp = new Ybmp(new MsgReg(userId + "", session));
			regMsg = ybmp.toJson();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "sendRegMsg: ",e.getCause() );
		}
		return regMsg;
	}
	/**
	 * 用户离线请求
	 */
	public static String sendOflRequest(int userId, Context context) {
		// toJson is called twice, once for the debug log and once for the return value.
		Ybmp ybmp = new Ybmp(new MsgOfl(userId + ""));
		LogManager.getInstance().d("yiban.sendMsg", ybmp.toJson());
		return ybmp.toJson();
	}

	/**
	 * 断开请求
	 */
	public static String sendDisRequest() {
		// Wraps an empty MsgDis in Ybmp and logs the frame before returning it.
		Ybmp ybmp = new Ybmp(new MsgDis());
		LogManager.getInstance().d("yiban.sendMsg", ybmp.toJson());
		return ybmp.toJson();
	}
	
	/**
	 * The session is loaded from the context on each call and passed to MsgUser with the message;
	 * sendGroupMsg does the same and adds the TalkGroup.
	 */
	public static String sendUserMsg(ChatMessage message,Context context) {
		Ybmp ybmp = new Ybmp(new MsgUser(message,JsonResponse.loadSession(context)));
		return ybmp.toJson();
	}
	
	public static String sendGroupMsg(ChatMessage message,TalkGroup group,Context context) {
		Ybmp ybmp = new Ybmp(new MsgGroup(message, group,JsonResponse.loadSession(context)));
		return ybmp.toJson();
	}
	
	/**
	 * Marks the start of a send attempt, which equalsTime later measures against.
	 */
	public void setSendTimeStart(){
		this.sendtime =new Date().getTime();
	}
	/**
	 * True once at least 3000 ms have passed since sendtime: with sendtime 10000, now 12999 gives
	 * false and 13000 gives true. A message whose sendtime was never set (0) is true for any
	 * current time.
	 */
	public boolean equalsTime(long now){
		if(now-this.sendtime>=3000){
			return true;
		}
		return false;
	}
	/**
	 * 获取消息通知报警提示栏显示的发送者名称
	 * 
	 * @param context
	 * @return
	 */
	public String getNotificationAlertName(Context context) {
		// Looks the poster up as a Contact first, and as a Member only if no contact is found;
		// each lookup goes through ChatDatabaseManager. userKind 1 asks for the real-name form,
		// any other kind for the nickname form.
		String notificationAlertName = "";
		Contact contact = ChatDatabaseManager.getInstance(context).readOneContact(this.getPoster());
		if (contact != null) {
			if (this.getUserKind() == 1) {
				notificationAlertName = contact.getPrioriNameWithReal();
			} else {
				notificationAlertName = contact.getPrioriNameWithNick();
			}
		} else {
			Member member = ChatDatabaseManager.getInstance(context).readOneMember(this.getPoster());
			if (member != null) {
				if (this.getUserKind() == 1) {
					notificationAlertName = member.getPrioriNameWithReal();
				} else {
					notificationAlertName = member.getPrioriNameWithNick();
				}
			}
		}
		LogManager.getInstance().d("crt", "getNotificationAlertName()=" + notificationAlertName);
		if (!TextUtils.isEmpty(notificationAlertName)) {
			// For group messages (togroup above 0) the name is wrapped in parentheses, so N
			// becomes (N), ready for getNotificationName to put the group name in front.
			if (this.getTogroup() > 0) {
				notificationAlertName = "(" + notificationAlertName + ")";
			}
		} else {
			// A null or empty name from the lookups becomes "".
			notificationAlertName = "";
		}
		return notificationAlertName;
	}

	/**
	 * 获取消息通知显示的名称
	 * 
	 * @param context
	 * @return
	 */
	public String getNotificationName(Context context) {
		// For one-to-one messages the result is the alert name alone.
		String notificationName = "";
		
		notificationName = this.getNotificationAlertName(context);
		
		// The group name comes from a different lookup depending on userKind, and other kinds
		// leave it empty. With a group name, group Team and poster N give Team(N). Without one,
		// the message's targetName is used and the poster name is dropped.
		if (this.getTogroup() > 0) {
			String groupName = "";
			switch (this.getUserKind()) {
			case 1:
			case 2:
				Group group = ChatDatabaseManager.getInstance(context).readOneGroupFromTalkGroup(this.getTogroup());
				if (group != null) {
					groupName = group.getGroupName();
				}
				break;
			case 3:
				TalkGroup talkgroup = ChatDatabaseManager.getInstance(context).readOneTalkGroup(this.getTogroup());
				if (talkgroup != null) {
					groupName = talkgroup.getTalkGroupName();
				}
				break;
			}
			if (!TextUtils.isEmpty(groupName)) {
				notificationName = groupName + notificationName;
			} else {
				notificationName = this.getTargetName();
			}
		}
		return notificationName;
	}
	
	public String getNotificationContent(Context context) {
		String notificationContent = "";
		
		// getNotificationName runs twice when its result is non-empty, repeating its database
		// reads. The result is the name, a colon and the summary, e.g. Team(N):发来一张[图片] for an
		// image.
		notificationContent = (TextUtils.isEmpty(this.getNotificationName(context)) ? this.getTargetName() : this.getNotificationName(context)) + ":" + this.getMsgTypeByType();
		
		return notificationContent;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Builds an offline-fetch frame by string concatenation rather than through Ybmp. poster and
	 * userId are quoted as JSON strings and the limit is fixed at "20"; for userId 5 and poster 9
	 * the args object is {"order":"OFL","action":"person","poster":"9","limit":"20","userid":"5"}.
	 */
	public static String sendOffline(int userId, int poster){
		return "5:::{\"args\":[{\"order\":\"OFL\",\"action\":\"person\",\"poster\":\""
		+ poster + "\",\"limit\":\"20\",\"userid\":\"" + userId + "\"}],\"name\":\"ybmp\"}";
	}
	
	/**
	 * Same template without action, poster or limit.
	 */
	public static String sendOFLRequest(int userId) {
		return "5:::{\"args\":[{\"order\":\"OFL\",\"userid\":\""
				+ userId + "\"}],\"name\":\"ybmp\"}";
	}
	
	/**
	 * Builds a SYS feedback receipt for one received message, whose messageIds array holds
	 * poster:serverId; e.g. poster 42 and id abc give ["42:abc"]. An empty server id returns "",
	 * and any exception while building is swallowed and also returns "".
	 */
	public static String sendRespondMsg(ChatMessage message){
		String resMsg="";
		if(!TextUtils.isEmpty(message.getMessageIdFromServer())&&!"0".endsWith(message.getMessageIdFromServer())){
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("order", "SYS");
				jsonObject.put("action", "feedback");
				jsonObject.put("userid", User.getCurrentUser().getUserId());
				jsonObject.put("messageIds", createMessageIdArray(message));
				resMsg = Ybmp.toJsonString(jsonObject.toString());
			} catch (Exception e) {
			}
		}
		return resMsg;
	}
	
	/**
	 * The receipt of a notice message (types 529 to 531): a SYS feedback frame that names the
	 * notice id. Returns "" for an empty id or when the frame cannot be built.
	 */
	public static String sendRespondNoticeMsg(String noticeId){
		String resMsg="";
		if(!TextUtils.isEmpty(noticeId)){
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("order", "SYS");
				jsonObject.put("action", "feedback");
				jsonObject.put("userid", User.getCurrentUser().getUserId());
				jsonObject.put("noticeIds", new JSONArray().put(noticeId));
				resMsg = Ybmp.toJsonString(jsonObject.toString());
			} catch (Exception e) {
			}
		}
		return resMsg;
	}
	
	/**
	 * Same receipt for a SystemRequest, built from its poster and server id.
	 */
	public static String sendRespondMsg(SystemRequest request){
		String resMsg="";
		if(!TextUtils.isEmpty(request.getMessageIdFromServer())&&!"0".endsWith(request.getMessageIdFromServer())){
			try {
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("order", "SYS");
				jsonObject.put("action", "feedback");
				jsonObject.put("userid", User.getCurrentUser().getUserId());
				jsonObject.put("messageIds", createMessageIdArray(request));
				resMsg = Ybmp.toJsonString(jsonObject.toString());
			} catch (Exception e) {
			}
		}
		return resMsg;
	}
	
	/**
	 * Batch receipt with one poster:id entry per map, read from the keys poster and
	 * messageIdFromServer. A missing key is written as the text null because of String.valueOf. An
	 * empty list gives an empty messageIds array rather than "".
	 */
	public static String sendRespondMsg(List<Map<String,String>> messageIds){
		String resMsg="";
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("order", "SYS");
			jsonObject.put("action", "feedback");
			jsonObject.put("userid", User.getCurrentUser().getUserId());
			jsonObject.put("messageIds", createMessageIdArray(messageIds));
			resMsg = Ybmp.toJsonString(jsonObject.toString());
		} catch (Exception e) {
		}
		return resMsg;
	}
	
	/**
	 * Single-entry array with the same poster:serverId format as the batch form.
	 */
	public static JSONArray createMessageIdArray(ChatMessage message) throws JSONException{
		JSONArray array = new JSONArray();
		array.put(String.valueOf(message.getPoster())+":"+String.valueOf(message.getMessageIdFromServer()));
		return array;
	}
	public static JSONArray createMessageIdArray(List<Map<String,String>> messageIds) throws JSONException{
		JSONArray array = new JSONArray();
		for (Map<String, String> map : messageIds) {
			array.put(String.valueOf(map.get("poster"))+":"+String.valueOf(map.get("messageIdFromServer")));
		}
		return array;
	}
	
	public static JSONArray createMessageIdArray(SystemRequest request) throws JSONException{
		JSONArray array = new JSONArray();
		array.put(String.valueOf(request.getPoster())+":"+String.valueOf(request.getMessageIdFromServer()));
		return array;
	}
	
	public String getAction() {
		return this.action;
	}

	public String getAddress() {
		return address;
	}

	public String getAddressTitle() {
		return addressTitle;
	}

	public int getAudioLength() {
		return audioLength;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * url holds a JSON object of image variants, whose keys b, m and o are read by getBigUrl,
	 * getMiddleUrl and getOriginalUrl. An empty or malformed url, or a missing key, gives "". For
	 * {"b":"x","m":"y"} this returns x, while getOriginalUrl returns "".
	 */
	public String getBigUrl() {
		if (TextUtils.isEmpty(this.url)) {
			return "";
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(this.url);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.has("b") ? jsonObject.optString("b") : "";
	}

	public int getCode() {
		return code;
	}

	public String getDivice() {
		return divice;
	}

	public String getDiviceinfo() {
		return diviceinfo;
	}

	public int getEmoCode() {
		return emoCode;
	}

	public int getEmoKind() {
		return emoKind;
	}

	public int getEmoType() {
		return emoType;
	}

	/**
	 * Same lookup as getBigUrl, using key m.
	 */
	public String getMiddleUrl() {
		if (TextUtils.isEmpty(this.url)) {
			return "";
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(this.url);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.has("m") ? jsonObject.optString("m") : "";
	}

	/**
	 * Set only when a parser saw a location key or setLocMsg was called; not persisted, so null
	 * after loading from the table.
	 */
	public LocationMsg getLocMsg() {
		return this.location;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMessageIdFromServer() {
		return messageIdFromServer;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMulti() {
		return multi;
	}

	/**
	 * Parses while storing, keeping mMultiMsg in step with multi.
	 */
	public void setMulti(String multi) {
		this.mMultiMsg = MultiMsg.getMultiMsgFromJsonString(multi);
		this.multi = multi;
	}

	private MultiMsg mMultiMsg;

	/**
	 * 获得MultiMsg实体
	 * 
	 * @return
	 */
	public MultiMsg getMultiMsg() {
		// Re-parses multi on every call, so the object cached by setMulti or setMultiMsg is
		// replaced each time.
		this.mMultiMsg = MultiMsg.getMultiMsgFromJsonString(this.multi);
		return this.mMultiMsg;
	}

	/**
	 * 设置json String
	 */
	public void setMultiMsg(MultiMsg multiMsg) {
		// multiMsg must be non-null, since it is serialized into the multi column and kept as the
		// cached object.
		this.multi = multiMsg.tojsonStringValueFromMultiMsg();
		this.mMultiMsg = multiMsg;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public int getNoticeId() {
		return noticeId;
	}

	/**
	 * noticePhotoUrl uses the same b/m/o JSON layout as url; these three getters mirror getBigUrl,
	 * getMiddleUrl and getOriginalUrl.
	 */
	public String getNoticePhotoBigUrl() {
		if (TextUtils.isEmpty(this.noticePhotoUrl)) {
			return "";
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(this.noticePhotoUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.has("b") ? jsonObject.optString("b") : "";
	}

	public String getNoticePhotoMiddleUrl() {
		if (TextUtils.isEmpty(this.noticePhotoUrl)) {
			return "";
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(this.noticePhotoUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.has("m") ? jsonObject.optString("m") : "";
	}

	public String getNoticePhotoOriginalUrl() {
		if (TextUtils.isEmpty(this.noticePhotoUrl)) {
			return "";
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(this.noticePhotoUrl);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.has("o") ? jsonObject.optString("o") : "";
	}

	public String getMenuResponseContent() {
		return this.menuResponseContent;
	}
	
	public String getNoticePhotoUrl() {
		return this.noticePhotoUrl;
	}

	public String getAttachment() {
		return this.attachment;
	}
	
	/**
	 * Holds the msg key of a frame; not persisted.
	 */
	public String getMsg() {
		return this.msg;
	}

	/**
	 * Key o of the url JSON, or "" on an empty url, a parse failure or a missing key.
	 */
	public String getOriginalUrl() {
		if (TextUtils.isEmpty(this.url)) {
			return "";
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(this.url);
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		return jsonObject.has("o") ? jsonObject.optString("o") : "";
	}

	public String getOrder() {
		return order;
	}

	public int getPoster() {
		return poster;
	}

	public String getPosterName() {
		return posterName;
	}

	public int getPosition() {
		return position;
	}

	public int getStatus() {
		return status;
	}

	public String getTargetAvatarUrl() {
		return targetAvatarUrl;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public int getTogroup() {
		return togroup;
	}

	public int getTouser() {
		return touser;
	}

	public String getUrl() {
		return url;
	}

	public int getUserKind() {
		return userKind;
	}
	public boolean isRead() {
		return isRead;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressTitle(String addressTitle) {
		this.addressTitle = addressTitle;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public void setCode(int code) {
		this.code = code;
	}

	public void setDivice(String divice) {
		this.divice = divice;
	}

	public void setDiviceinfo(String diviceinfo) {
		this.diviceinfo = diviceinfo;
	}

	public void setEmoCode(int emoCode) {
		this.emoCode = emoCode;
	}

	public void setEmoKind(int emoKind) {
		this.emoKind = emoKind;
	}

	public void setEmoType(int emoType) {
		this.emoType = emoType;
	}

	public void setLocMsg(LocationMsg location) {
		// Sets only the in-memory object; unlike the parsers, it leaves the address and coordinate
		// columns as they were.
		this.location = location;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMessageIdFromServer(String messageIdFromServer) {
		this.messageIdFromServer = messageIdFromServer;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public void setNoticePhotoUrl(String noticePhotoUrl) {
		this.noticePhotoUrl = noticePhotoUrl;
	}
	
	public void setMenuResponseContent(String menuResponseContent) {
		this.menuResponseContent = menuResponseContent;
	}
	
	public void setAttachment(String  attachment) {
		this.attachment = attachment;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTargetAvatarUrl(String targetAvatarUrl) {
		this.targetAvatarUrl = targetAvatarUrl;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTogroup(int togroup) {
		this.togroup = togroup;
	}

	public void setTouser(int touser) {
		this.touser = touser;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserKind(int userKind) {
		this.userKind = userKind;
	}

	/**
	 * Lists most fields for logging. bill is included, but redpackets, questionAnswer, attachment,
	 * menuResponseContent, specialType and isOriginal are not.
	 */
	@Override
	public String toString() {
		return "ChatMessage [order=" + order + ", divice=" + divice + ", diviceinfo=" + diviceinfo + ", msgId=" + msgId + ", messageIdFromServer=" + messageIdFromServer
				+ ", type=" + type + ", userKind=" + userKind + ", text=" + text + ", status=" + status + ", position=" + position + ", url=" + url + ", isRead="
				+ isRead + ", time=" + time + ", targetName=" + targetName + ", targetAvatarUrl=" + targetAvatarUrl + ", posterName=" + posterName + ", avatarUrl="
				+ avatarUrl + ", poster=" + poster + ", touser=" + touser + ", togroup=" + togroup + ", longitude=" + longitude + ", latitude=" + latitude + ", address="
				+ address + ", audioLength=" + audioLength + ", emoType=" + emoType + ", emoKind=" + emoKind + ", emoCode=" + emoCode + ", noticeId="
				+ noticeId + ", noticeContent=" + noticeContent + ", noticePhotoUrl=" + noticePhotoUrl + ", thinAppShareContent=" + thinAppShareContent +
				", msg=" + msg + ",multi=" + multi + ",bill" + bill + "]";
	}

	public String getThinAppShareContent() {
		return this.thinAppShareContent;
	}

	public void setThinAppShareContent(String thinAppShareContent) {
		this.thinAppShareContent = thinAppShareContent;
	}

	public String getNoti_type() {
		return noti_type;
	}

	public void setNoti_type(String noti_type) {
		this.noti_type = noti_type;
	}

	public String getAudioFile() {
		return audioFile;
	}

	public void setAudioFile(String audioFile) {
		this.audioFile = audioFile;
	}

	public String getBill() {
		return bill;
	}

	/**
	 * Stores only the string; the parsed BillMsg is refreshed by getBillMsg or setBillMsg.
	 */
	public void setBill(String bill) {
		this.bill = bill;
	}

	public String getRedpacket() {
		return this.redpackets;
	}
	/**
	 * Raw red packet JSON, not parsed here.
	 */
	public void setRedpacket(String redpackets) {
		this.redpackets = redpackets;
	}

	public String getQuestionAnswer() {
		return this.questionAnswer;
	}
	public void setQuestionAnswer(String questionAnswer) {
		this.questionAnswer = questionAnswer;
	}
}
