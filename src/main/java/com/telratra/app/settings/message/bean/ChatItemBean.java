/*
 * Models one chat message both as an OrmLite row of the chat_list table and as a Serializable
 * object. Sender and recipient profiles are stored only as JSON strings in columns;
 * getSendUserInfo and getRecUserInfo parse them into beans on first use and cache them, and
 * iniSpecialField serializes the beans into empty JSON columns. sendBean2ChatItem derives a new
 * outgoing message from an existing item of the same conversation.
 */
package com.telratra.app.settings.message.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = ChatItemBean.DATABASE_TABLE_NAME)
public class ChatItemBean implements Serializable {

    public static final String DATABASE_TABLE_NAME = "chat_list";
    public static final String FIELD_NAME_CHAT_ROOM_ID = "chatRoomId";//do not delete
    public static final String FIELD_NAME_STATUS = "status";     //do not delete
    public static final String FIELD_NAME_LAST_ID = "id";    //do not delete
    public static final String FIELD_NAME_CREATE_TIME = "createTime";    //do not delete
    public static final String FIELD_NAME_SEND_USER_ID = "sendUserId";    //do not delete

    private static final long serialVersionUID = -2873053752126506152L;

    /**
     * Primary key of the row; sendBean2ChatItem parses it from its id argument and leaves 0 if
     * that is not a number.
     */
    @DatabaseField(columnName = FIELD_NAME_LAST_ID, id = true)
    private int lastId;

    @DatabaseField(columnName = "sendUserId")
    private int sendUserId;

    @DatabaseField(columnName = "recUserId")
    private int recUserId;

    /**
     * JSON text of the sender profile; this column, not the sendUserInfo bean, is what the table
     * stores.
     */
    @DatabaseField(columnName = "sendUserInfo")
    private String sendUserInfoPeer;

    @DatabaseField(columnName = "recUserInfo")
    private String recUserInfoPeer;

    /**
     * Not a column: a cache parsed from sendUserInfoPeer on demand or set directly, and turned
     * back into JSON only by initSendUserInfoPeer.
     */
    private SendUserInfoBean sendUserInfo;

    private RecUserInfoBean recUserInfo;

    @DatabaseField(columnName = "msgTextId")
    private int msgTextId;

    /**
     * 0 marks a message sent by the current user, as isMe reads it; any other value counts as
     * received.
     */
    @DatabaseField(columnName = "isToMe")
    private int isToMe;

    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "msgType")
    private String msgType;

    @DatabaseField(columnName = FIELD_NAME_CREATE_TIME, dataType = DataType.LONG)
    private long createTime;

    @DatabaseField(columnName = FIELD_NAME_STATUS)
    private int status;

    @DatabaseField(columnName = FIELD_NAME_CHAT_ROOM_ID)
    private String chatRoomId;


    public int getSendUserId() {

        return sendUserId;
    }

    public void setSendUserId(int sendUserId) {

        this.sendUserId = sendUserId;
    }

    public int getRecUserId() {

        return recUserId;
    }

    public void setRecUserId(int recUserId) {

        this.recUserId = recUserId;
    }

    public int getMsgTextId() {

        return msgTextId;
    }

    public void setMsgTextId(int msgTextId) {

        this.msgTextId = msgTextId;
    }

    public int getIsToMe() {

        return isToMe;
    }

    public void setIsToMe(int isToMe) {

        this.isToMe = isToMe;
    }

    public String getContent() {

        return content;
    }

    public void setContent(String content) {

        this.content = content;
    }

    public String getMsgType() {

        return msgType;
    }

    public void setMsgType(String msgType) {

        this.msgType = msgType;
    }

    public long getCreateTime() {

        return createTime;
    }

    public void setCreateTime(long createTime) {

        this.createTime = createTime;
    }

    public int getStatus() {

        return status;
    }

    public void setStatus(int status) {

        this.status = status;
    }

    public String getChatRoomId() {

        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {

        this.chatRoomId = chatRoomId;
    }

    public int getLastId() {

        return lastId;
    }

    public void setLastId(int lastId) {

        this.lastId = lastId;
    }

    public SendUserInfoBean getSendUserInfo() {

        // Parses the JSON only while the cache is null, so a later setSendUserInfoPeer does not
        // change a bean already parsed; if the result is null, the parse runs again on the next
        // call.
        if (sendUserInfo == null) {
            sendUserInfo = GsonHelper.fromJson(sendUserInfoPeer, SendUserInfoBean.class);
        }
        return sendUserInfo;
    }

    public void setSendUserInfo(SendUserInfoBean sendUserInfo) {

        this.sendUserInfo = sendUserInfo;
    }

    public RecUserInfoBean getRecUserInfo() {

        if (recUserInfo == null) {
            recUserInfo = GsonHelper.fromJson(recUserInfoPeer, RecUserInfoBean.class);
        }
        return recUserInfo;
    }

    public void setRecUserInfo(RecUserInfoBean recUserInfo) {

        this.recUserInfo = recUserInfo;
    }

    public String getSendUserInfoPeer() {

        return sendUserInfoPeer;
    }

    public void initSendUserInfoPeer() {

        // Existing JSON wins: the bean is serialized only when the column text is null or empty,
        // so a bean changed after that is not written back.
        if (TextUtils.isEmpty(sendUserInfoPeer)) {
            sendUserInfoPeer = GsonHelper.toJson(sendUserInfo);
        }
    }

    public void setSendUserInfoPeer(String sendUserInfoPeer) {

        this.sendUserInfoPeer = sendUserInfoPeer;
    }

    public String getRecUserInfoPeer() {

        return recUserInfoPeer;
    }

    public void initRecUserInfoPeer() {

        if (TextUtils.isEmpty(recUserInfoPeer)) {
            recUserInfoPeer = GsonHelper.toJson(recUserInfo);
        }
    }

    public void setRecUserInfoPeer(String recUserInfoPeer) {

        this.recUserInfoPeer = recUserInfoPeer;
    }

    /**
     * Fills both JSON columns from their beans, because only the strings are database columns and
     * the beans would otherwise not be stored.
     */
    public void iniSpecialField() {

        initRecUserInfoPeer();
        initSendUserInfoPeer();
    }

    public String timeString() {
        // Passes the current time and createTime to DateUtil; items built by sendBean2ChatItem
        // hold createTime in seconds.
        return DateUtil.getShortTimeFormatText(new Date(System.currentTimeMillis()), createTime, false);
    }


    /**
     * 将发送的消息转换成聊天item bean对象
     */
    public ChatItemBean sendBean2ChatItem(String id, String content, int msgType) {
        // Builds a fresh item for a message the current user just sent, reusing this item's
        // conversation data; this item itself is not changed.
        ChatItemBean chatItemBean = new ChatItemBean();
        // Orients the copy so the current user is the sender: if this item is already mine, ids
        // and profiles are copied as they are, otherwise they are swapped, e.g. sendUserId 5 and
        // recUserId 9 on a received item give 9 and 5.
        if (isMe()) {
            chatItemBean.setSendUserInfoPeer(sendUserInfoPeer);
            chatItemBean.setRecUserInfoPeer(recUserInfoPeer);
            chatItemBean.setSendUserId(sendUserId);
            chatItemBean.setRecUserId(recUserId);
        } else {
            chatItemBean.setSendUserInfoPeer(recUserInfoPeer);
            chatItemBean.setRecUserInfoPeer(sendUserInfoPeer);
            chatItemBean.setSendUserId(recUserId);
            chatItemBean.setRecUserId(sendUserId);
        }
        chatItemBean.setMsgTextId(msgTextId);
        // 0 marks the new item as sent by the current user, matching the orientation above.
        chatItemBean.setIsToMe(0);
        chatItemBean.setContent(content);
        chatItemBean.setMsgType("" + msgType);
        // Integer division turns milliseconds into whole seconds, e.g. 1500 ms gives 1.
        chatItemBean.setCreateTime(System.currentTimeMillis() / 1000);
        chatItemBean.setStatus(status);
        chatItemBean.setChatRoomId(chatRoomId);
        // A non-numeric or null id is only logged: lastId stays 0 and the item is still returned.
        try {
            chatItemBean.setLastId(Integer.parseInt(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatItemBean;
    }

    /**
     * 是否是自己发送的消息
     */
    public boolean isMe() {
        return isToMe == 0;
    }

    /**
     * 是否已读
     */
    public boolean isRead() {
        // 已读
        return 1 == this.status;
    }
}
