/*
 * Holds one system notification (group pull or kick, member add or remove, creator change, group
 * or friend info change, friend add or remove) and turns it into a system-type ChatMessage. There
 * are four ways to build an instance. The JSONObject constructor and the String constructor fill
 * nearly every field and the nested objects. paresJosnToSystemRequest copies only the flat scalar
 * fields onto a no-arg instance. The no-arg constructor sets defaults. toChatMessage,
 * toInfoChatMessage and toChatRDMessage then read the fields; getContent relies on membersList and
 * memberNickslist being aligned by index.
 */
package com.telratra.app.db.entity;

import android.content.Context;

import com.telratra.app.entity.GroupInfo;
import com.telratra.app.utils.NameUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and also reachable through getters and setters, so both paths read and write
 * the same state. Serializable lets instances travel through Java serialization.
 */
public class SystemRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable; changing it makes
     * their deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6677918826081924857L;
    /**
     * These are case-sensitive action values compared with equals against the parsed action.
     * GroupPull and GroupKick enable groupinfo parsing. GInfoChange and FInfoChange enable
     * modifier and changed parsing. GMemberAdd, GMemberRemove and GCreaterChange pick the text
     * suffix in getContent. SendSysMessageToGroup and YMESSAGE make the converters use text as it
     * is.
     */
    public static final String GroupPull = "groupPull";
    public static final String GroupKick = "groupKick";
    public static final String SendSysMessageToGroup = "sendSysMessageToGroup";
    public static final String YMESSAGE = "YMessage";
    public static final String GInfoChange = "GInfoChange";
    public static final String FInfoChange = "FInfoChange";
    public static final String GMemberAdd = "GMemberAdd";
    public static final String GMemberRemove = "GMemberRemove";
    public static final String GCreaterChange = "GCreaterChange";
    //system message json object
    public String order;
    public String noti_type;
    public String action;
    public int hostid;
    public String hostavatar;
    public String guestid;
    public String guestname;
    public String guestvatar;
    public String groupid;
    public String groupname;
    public int groupType;
    /**
     * Only the no-arg constructor creates this list; both JSON constructors leave it null, so
     * getUserids can return null for parsed instances.
     */
    public List<String> userids;
    public String creatorid;
    public String creatorname;
    public String creatoravatar;
    /**
     * Epoch milliseconds. The JSONObject constructor and paresJosnToSystemRequest stamp the device
     * clock at parse time, while the String constructor takes the payload's "time", or 0 when it
     * is missing.
     */
    public long time;
    /**
     * Both messageId and messageIdFromServer are read from the same "messageId" key. The no-arg
     * constructor sets only messageId, leaving messageIdFromServer null.
     */
    public String messageId;
    public String poster;
    public int touser;
    /**
     * Holds a single numeric member id. It is 0 when the "member" value is a comma-separated list;
     * the individual ids then live in membersList.
     */
    public int member;
    /**
     * Holds string ids split from "member". Entry i pairs with entry i of memberNickslist when
     * getContent builds display names.
     */
    public List<String> membersList;
    public Group group;
    /**
     * Filled from the "togroup" key, not from a key of the same name.
     */
    public int talkgroupid;
    public String memberNick;
    public List<String> memberNickslist;
    public String messageIdFromServer;
    /**
     * guestinfo and userinfo stay null unless their nested JSON is present; their getters then
     * create empty Contacts on demand.
     */
    public Contact guestinfo;
    public Contact userinfo;
    public GroupInfo groupinfo;
    public int appId;
    public String hostname;
    public String text;
    public String message;
    public int status;
    public String messageType;
    /**
     * modifierId through changedImage are parsed only for GInfoChange and FInfoChange. After a
     * JSON constructor they stay null otherwise, whereas the no-arg constructor sets them to "".
     */
    public String modifierId;
    public String modifierName;
    public String changedName;
    public String changedDesc;
    public String changedImage;
    /**
     * Each scalar uses an isNull guard, so a missing key and an explicit JSON null both give "" or
     * 0; a non-numeric value read with optInt also gives 0. A JSONException from a nested parse
     * jumps to the catch. Fields already assigned are kept and the rest stay at their Java
     * defaults.
     */
    public SystemRequest(JSONObject object) {
        try {
            // The lists are created before any parsing, so they are non-null even if a later
            // nested parse throws.
            membersList = new ArrayList<String>();
            memberNickslist = new ArrayList<String>();
            order = object.isNull("order") ? "" : object.optString("order");
            noti_type = object.isNull("noti_type") ? "" : object.optString("noti_type");
            hostid = object.isNull("hostid") ? 0 : object.optInt("hostid");
            action = object.isNull("action") ? "" : object.optString("action");

            hostavatar = object.isNull("hostavatar") ? "" : object.optString("hostavatar");
            guestid = object.isNull("guestid") ? "" : object.optString("guestid");
            guestname = object.isNull("guestname") ? "" : object.optString("guestname");
            guestvatar = object.isNull("guestvatar") ? "" : object.optString("guestvatar");
            groupid = object.isNull("groupid") ? "" : object.optString("groupid");
            groupType = object.isNull("group_type") ? 0 : object.optInt("group_type");
            groupname = object.isNull("groupname") ? "" : object.optString("groupname");
            creatorid = object.isNull("creatorid") ? "" : object.optString("creatorid");
            creatorname = object.isNull("creatorname") ? "" : object.optString("creatorname");
            creatoravatar = object.isNull("creatoravatar") ? "" : object.optString("creatoravatar");

            // Uses receipt time on this device; any "time" in the payload is ignored here.
            time = new Date().getTime();
            messageId = object.isNull("messageId") ? "" : object.optString("messageId");
            poster = object.isNull("poster") ? "" : object.optString("poster");
            touser = object.isNull("touser") ? 0 : object.optInt("touser");
            // For example, "member":"12,34" contains a comma, so member is 0. "member":"12" or 12
            // both yield 12, because optInt converts numeric strings.
            member = !object.isNull("member") && !object.optString("member").contains(",") ? object.optInt("member") : 0;
            memberNick = object.isNull("memberNick") ? "" : object.optString("memberNick");
            messageIdFromServer = object.isNull("messageId") ? "" : object.optString("messageId");
            message = object.isNull("message") ? "" : object.optString("message");
            status = object.isNull("status") ? 0 : object.optInt("status");
            messageType = object.isNull("messageType") ? "" : object.optString("messageType");

            // Splitting "" would yield one empty element, so a missing "member" is not split and
            // leaves an empty list.
            String members = object.isNull("member") ? "" : object.optString("member");
            String[] memberList = members.isEmpty() ? new String[0] : members.split(",");
            for (String item : memberList) {
                membersList.add(item);
            }
            memberNick = object.isNull("memberNick") ? "" : object.optString("memberNick");
            // This runs even when memberNick is empty. Splitting "" yields one empty element, so
            // memberNickslist becomes [""] with no members; getContent reads nicks only by member
            // index, so the extra entry is harmless.
            String[] memberNickList = memberNick.split(",");
            for (String item : memberNickList) {
                memberNickslist.add(item);
            }
            // split() drops a trailing empty nick, so pad it back to match the member count
            if (memberNick.endsWith(",") && memberNickslist.size() == (membersList.size() - 1)) {
                // For example, member "1,2,3" and memberNick "a,b," split into three ids and
                // [a,b]. The sizes are 2 and 3 - 1, so "" is appended to reach [a,b,""].
                memberNickslist.add("");
            }
            talkgroupid = object.isNull("togroup") ? 0 : object.optInt("togroup");
            appId = object.isNull("appId") ? 0 : object.optInt("appId");
            hostname = object.isNull("hostname") ? "" : object.optString("hostname");
            text = object.isNull("text") ? "" : object.optString("text");

            // userinfo is parsed only for the friend actions. optString returns the nested object
            // as JSON text, which is parsed again into a JSONObject.
            if (action.equals("addFriend") || action.equals("removeFriend")) {
                if (object.has("userinfo") && !object.optString("userinfo").equals("")) {
                    String userinfoJson = object.optString("userinfo");
                    userinfo = Contact
                            .getContectFromJsonObj(new JSONObject(userinfoJson));
                }
            }
            // guestinfo is parsed for any action whenever the key is present and non-empty.
            if (object.has("guestinfo") && !object.optString("guestinfo").equals("")) {
                String guestinfoJson = object.optString("guestinfo");
                // If the value is a plain string rather than JSON object text, this throws
                // JSONException. That skips groupinfo, talkgroupid and the info-change fields too.
                JSONObject guestinfoObj = new JSONObject(guestinfoJson);
                if (!guestinfoObj.toString().equals(""))
                    guestinfo = Contact.getContectFromJsonObj(guestinfoObj);
            }
            if (action.equals(GroupPull) || action.equals(GroupKick)) {
                // groupinfo is parsed only for pull and kick actions, and only when the key is
                // present.
                if (object.has("groupinfo")) {
                    String groupinfoJson = object.optString("groupinfo");
                    JSONObject groupinfoObj = new JSONObject(groupinfoJson);
                    if (!groupinfoObj.toString().equals(""))
                        groupinfo = GroupInfo.getGroupInfoFromJsonObj(groupinfoObj);
                }
            }
            if (action.equals(GInfoChange) || action.equals(FInfoChange)) {
                // optString gives "" for a missing key, so the nested parse is skipped and
                // modifierId and modifierName stay null.
                String modifierInfoJson = object.optString("modifier");
                if (!modifierInfoJson.equals("")) {
                    JSONObject modifierInfoObj = new JSONObject(modifierInfoJson);
                    modifierId = modifierInfoObj.optString("id");
                    modifierName = modifierInfoObj.optString("name");
                }

                String changedInfoJson = object.optString("changed");
                if (!changedInfoJson.equals("")) {
                    JSONObject changedInfoObj = new JSONObject(changedInfoJson);
                    changedName = changedInfoObj.optString("name");
                    changedDesc = changedInfoObj.optString("desc");
                    changedImage = changedInfoObj.optString("image");
                }
            }
        } catch (JSONException e) {
            // Parsing errors are only printed, so callers receive a partly filled object rather
            // than an exception.
            e.printStackTrace();
        }
    }

    /**
     * This constructor sets defaults: strings are "", numbers are 0, the lists are empty and group
     * is a new Group. messageIdFromServer, hostname, text, guestinfo, userinfo and groupinfo stay
     * null, and appId stays 0.
     */
    public SystemRequest() {
        order = "";
        noti_type = "";
        action = "";
        hostid = 0;
        hostavatar = "";
        guestid = "";
        guestname = "";
        guestvatar = "";
        groupid = "";
        groupname = "";
        groupType = 0;
        creatorid = "";
        creatorname = "";
        creatoravatar = "";
        time = 0;
        messageId = "";
        poster = "";
        touser = 0;
        member = 0;
        membersList = new ArrayList<String>();
        group = new Group();
        talkgroupid = 0;
        memberNick = "";
        memberNickslist = new ArrayList<String>();
        userids = new ArrayList<String>();
        message = "";
        status = 0;
        messageType = "";
        modifierId = "";
        modifierName = "";
        changedName = "";
        changedDesc = "";
        changedImage = "";
    }

    /**
     * Parses raw JSON text. It differs from the JSONObject constructor in four ways. time comes
     * from the payload. A missing trailing nickname is not padded. talkgroupid can fall back to
     * the group info's talk id. Invalid JSON text throws at the first parse, leaving only the two
     * empty lists set.
     */
    public SystemRequest(String jsonPayload) {
        try {
            membersList = new ArrayList<String>();
            memberNickslist = new ArrayList<String>();
            JSONObject object = new JSONObject(jsonPayload);
            order = object.isNull("order") ? "" : object.optString("order");
            noti_type = object.isNull("noti_type") ? "" : object.optString("noti_type");
            hostid = object.isNull("hostid") ? 0 : object.optInt("hostid");
            action = object.isNull("action") ? "" : object.optString("action");

            hostavatar = object.isNull("hostavatar") ? "" : object.optString("hostavatar");
            guestid = object.isNull("guestid") ? "" : object.optString("guestid");
            guestname = object.isNull("guestname") ? "" : object.optString("guestname");
            guestvatar = object.isNull("guestvatar") ? "" : object.optString("guestvatar");
            groupid = object.isNull("groupid") ? "" : object.optString("groupid");
            groupType = object.isNull("group_type") ? 0 : object.optInt("group_type");
            groupname = object.isNull("groupname") ? "" : object.optString("groupname");
            creatorid = object.isNull("creatorid") ? "" : object.optString("creatorid");
            creatorname = object.isNull("creatorname") ? "" : object.optString("creatorname");
            creatoravatar = object.isNull("creatoravatar") ? "" : object.optString("creatoravatar");

            // Keeps the sender's timestamp, so this path does not use local receipt time.
            time = object.isNull("time") ? 0 : object.optLong("time");
            messageId = object.isNull("messageId") ? "" : object.optString("messageId");
            messageIdFromServer = object.isNull("messageId") ? "" : object.optString("messageId");
            poster = object.isNull("poster") ? "" : object.optString("poster");
            touser = object.isNull("touser") ? 0 : object.optInt("touser");
            // Gives the same results as the single-expression form in the other constructor: a
            // comma list gives 0, otherwise optInt on the raw value.
            String tempMember = object.isNull("member") ? "" : object.optString("member");
            if (tempMember.contains(",")) {
                member = 0;
            } else {
                member = object.isNull("member") ? 0 : object.optInt("member");
            }
            message = object.isNull("message") ? "" : object.optString("message");
            status = object.isNull("status") ? 0 : object.optInt("status");
            messageType = object.isNull("messageType") ? "" : object.optString("messageType");

            String members = object.isNull("member") ? "" : object.optString("member");
            String[] memberList = members.isEmpty() ? new String[0] : members.split(",");
            for (String item : memberList) {
                membersList.add(item);
            }
            memberNick = object.isNull("memberNick") ? "" : object.optString("memberNick");
            // There is no trailing-empty padding here. With member "1,2,3" and memberNick "a,b,",
            // memberNickslist is [a,b]; getContent's bounds check then uses "" for the third
            // member.
            String[] memberNickList = memberNick.split(",");
            for (String item : memberNickList) {
                memberNickslist.add(item);
            }
            talkgroupid = object.isNull("togroup") ? 0 : object.optInt("togroup");
            appId = object.isNull("appId") ? 0 : object.optInt("appId");
            hostname = object.isNull("hostname") ? "" : object.optString("hostname");
            text = object.isNull("text") ? "" : object.optString("text");
            if (action.equals("addFriend") || action.equals("removeFriend")) {
                if (object.has("userinfo") && !object.optString("userinfo").equals("")) {
                    String userinfoJson = object.optString("userinfo");
                    userinfo = Contact
                            .getContectFromJsonObj(new JSONObject(userinfoJson));
                }
            }
            if (object.has("guestinfo") && !object.optString("guestinfo").equals("")) {
                String guestinfoJson = object.optString("guestinfo");
                JSONObject guestinfoObj = new JSONObject(guestinfoJson);
                if (!guestinfoObj.toString().equals(""))
                    guestinfo = Contact.getContectFromJsonObj(guestinfoObj);
            }
            if (action.equals(GroupPull) || action.equals(GroupKick)) {
                if (object.has("groupinfo")) {
                    String groupinfoJson = object.optString("groupinfo");
                    JSONObject groupinfoObj = new JSONObject(groupinfoJson);
                    // fall back to the group info's talk id when no togroup was given
                    if (!groupinfoObj.toString().equals("") && (groupinfo = GroupInfo.getGroupInfoFromJsonObj(groupinfoObj)) != null && talkgroupid <= 0) {
                        // groupinfo is assigned inside the condition whenever the factory returns
                        // non-null. talkgroupid is replaced only when it is not positive. For
                        // example, with no "togroup", talkgroupid 0 becomes groupinfo.talkid; with
                        // "togroup":5 it stays 5.
                        talkgroupid = groupinfo.talkid;
                    }
                }
            }
            if (action.equals(GInfoChange) || action.equals(FInfoChange)) {
                String modifierInfoJson = object.optString("modifier");
                if (!modifierInfoJson.equals("")) {
                    JSONObject modifierInfoObj = new JSONObject(modifierInfoJson);
                    modifierId = modifierInfoObj.optString("id");
                    modifierName = modifierInfoObj.optString("name");
                }

                String changedInfoJson = object.optString("changed");
                if (!changedInfoJson.equals("")) {
                    JSONObject changedInfoObj = new JSONObject(changedInfoJson);
                    changedName = changedInfoObj.optString("name");
                    changedDesc = changedInfoObj.optString("desc");
                    changedImage = changedInfoObj.optString("image");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds on the no-arg instance, so uncopied fields keep its defaults. The lists stay empty,
     * and message, status and messageType stay "" or 0. No nested objects are parsed, so no
     * JSONException is possible. It returns null when object is null.
     */
    public static SystemRequest paresJosnToSystemRequest(JSONObject object) {
        if (object != null && !object.toString().equals("")) {
            SystemRequest request = new SystemRequest();
            request.order = object.isNull("order") ? "" : object.optString("order");
            request.noti_type = object.isNull("noti_type") ? "" : object.optString("noti_type");
            request.hostid = object.isNull("hostid") ? 0 : object.optInt("hostid");
            request.action = object.isNull("action") ? "" : object.optString("action");

            request.hostavatar = object.isNull("hostavatar") ? "" : object.optString("hostavatar");
            request.guestid = object.isNull("guestid") ? "" : object.optString("guestid");
            request.guestname = object.isNull("guestname") ? "" : object.optString("guestname");
            request.guestvatar = object.isNull("guestvatar") ? "" : object.optString("guestvatar");
            request.groupid = object.isNull("groupid") ? "" : object.optString("groupid");
            request.groupType = object.isNull("group_type") ? 0 : object.optInt("group_type");
            request.groupname = object.isNull("groupname") ? "" : object.optString("groupname");
            request.creatorid = object.isNull("creatorid") ? "" : object.optString("creatorid");
            request.creatorname = object.isNull("creatorname") ? "" : object.optString("creatorname");
            request.creatoravatar = object.isNull("creatoravatar") ? "" : object.optString("creatoravatar");

            // Stamps the local clock, like the JSONObject constructor.
            request.time = new Date().getTime();
            request.messageId = object.isNull("messageId") ? "" : object.optString("messageId");

            request.poster = object.isNull("poster") ? "" : object.optString("poster");
            request.touser = object.isNull("touser") ? 0 : object.optInt("touser");
            // This uses optInt without the comma check, but "12,34" cannot be parsed as a number,
            // so optInt's fallback still gives 0.
            request.member = object.isNull("member") ? 0 : object.optInt("member");
            request.appId = object.isNull("appId") ? 0 : object.optInt("appId");
            request.hostname = object.isNull("hostname") ? "" : object.optString("hostname");
            request.text = object.isNull("text") ? "" : object.optString("text");
            return request;
        }
        return null;
    }

    public String getGuestname() {
        return guestname;
    }

    public void setGuestname(String guestname) {
        this.guestname = guestname;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<String> getUserids() {
        return userids;
    }

    public void setUserids(List<String> userids) {
        this.userids = userids;
    }

    public String getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(String creatorid) {
        this.creatorid = creatorid;
    }

    public String getCreatorname() {
        return creatorname;
    }

    public void setCreatorname(String creatorname) {
        this.creatorname = creatorname;
    }

    public String getCreatoravatar() {
        return creatoravatar;
    }

    public void setCreatoravatar(String creatoravatar) {
        this.creatoravatar = creatoravatar;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getNoti_type() {
        return noti_type;
    }

    public void setNoti_type(String noti_type) {
        this.noti_type = noti_type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getHostid() {
        return hostid;
    }

    public void setHostid(int hostid) {
        this.hostid = hostid;
    }

    public String getHostavatar() {
        return hostavatar;
    }

    public void setHostavatar(String hostavatar) {
        this.hostavatar = hostavatar;
    }

    public String getGuestid() {
        return guestid;
    }

    public void setGuestid(String guestid) {
        this.guestid = guestid;
    }

    public String getGuestvatar() {
        return guestvatar;
    }

    public void setGuestvatar(String guestvatar) {
        this.guestvatar = guestvatar;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public int getTouser() {
        return touser;
    }

    public void setTouser(int touser) {
        this.touser = touser;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public String getMemberNick() {
        return memberNick;
    }

    public void setMemberNick(String memberNick) {
        this.memberNick = memberNick;
    }

    public int getTalkgroupid() {
        return talkgroupid;
    }

    public void setTalkgroupid(int talkgroupid) {
        this.talkgroupid = talkgroupid;
    }

    public String getMessageIdFromServer() {
        return messageIdFromServer;
    }

    public void setMessageIdFromServer(String messageIdFromServer) {
        this.messageIdFromServer = messageIdFromServer;
    }

    /**
     * This getter never returns null. It creates an empty Contact on first use and stores it, so
     * later calls get the same instance.
     */
    public Contact getGuestinfo() {
        if (guestinfo == null) guestinfo = new Contact();
        return guestinfo;
    }

    public void setGuestinfo(Contact guestinfo) {
        this.guestinfo = guestinfo;
    }

    /**
     * Lazily creates and stores an empty Contact, so callers can read userinfo fields without a
     * null check.
     */
    public Contact getUserinfo() {
        if (userinfo == null) userinfo = new Contact();
        return userinfo;
    }

    public void setUserinfo(Contact userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Returns the stored Group, creating and keeping an empty one if group is null.
     */
    public Group getGroup() {
        if (group == null) group = new Group();
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * Unlike the other nested-object getters, this can return null, because groupinfo is set only
     * for pull and kick actions with parsable group info.
     */
    public GroupInfo getGroupinfo() {
        return groupinfo;
    }

    public void setGroupinfo(GroupInfo groupinfo) {
        this.groupinfo = groupinfo;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Builds a system-type message for the group from this request. The text is the raw text for
     * SendSysMessageToGroup; otherwise getContent builds it from member names and the action.
     */
    public ChatMessage toChatMessage(Context context) {
        ChatMessage message = new ChatMessage();
        message.setTargetName(getGroupname());
        message.setMsgId(getMessageId());
        message.setTogroup(getTalkgroupid());
        message.setUserKind(getGroupType());
        message.setType(ChatMessage.TYPE_SYS);
        message.setTime(getTime());
        if (getAction().equals(SendSysMessageToGroup)) {
            message.setText(getText());
        } else {
            // For actions without a suffix in getContent, the text is just the names.
            message.setText(getContent(context));
        }
        return message;
    }

    /**
     * Same mapping as toChatMessage, but the text is always the "message" field, which may be ""
     * or null depending on how the instance was built.
     */
    public ChatMessage toInfoChatMessage(Context context) {
        ChatMessage message = new ChatMessage();
        message.setTargetName(getGroupname());
        message.setMsgId(getMessageId());
        message.setTogroup(getTalkgroupid());
        message.setUserKind(getGroupType());
        message.setType(ChatMessage.TYPE_SYS);
        message.setTime(getTime());
        message.setText(getMessage());
        return message;
    }

    /**
     * For example, membersList ["12","34"] with memberNickslist ["Ann"] gives i=0 with memberName
     * "Ann" and i=1 with "". Each name is followed by a space, then the action suffix is appended.
     * Integer.parseInt throws NumberFormatException for a non-numeric id, and nothing here catches
     * it.
     */
    private String getContent(Context context) {
        String nickName = "";
        if (membersList.size() > 0) {
            for (int i = 0; i < membersList.size(); i++) {
                String memberName = "";
                // The size check guards against nickname lists shorter than the member list, such
                // as the unpadded result of the String constructor.
                if (memberNickslist != null && memberNickslist.size() > 0 && i < memberNickslist.size()) {
                    memberName = memberNickslist.get(i);
                }
                // NameUtil resolves the shown name from the numeric member id, with the nickname
                // passed alongside.
                nickName += NameUtil.getRemarkNameBeforeRealName(context, Integer.parseInt(membersList.get(i)), memberName) + " ";
            }
        } else {
            // With no split ids, for example after the no-arg constructor or
            // paresJosnToSystemRequest, the single member id and memberNick are used instead.
            // member is 0 when none was given.
            nickName = NameUtil.getRemarkNameBeforeRealName(context, getMember(), getMemberNick());
        }
        String operation = "";
        // The suffixes are Chinese UI text for joining the group, leaving, and becoming the group
        // owner. Any other action leaves the suffix empty.
        if (getAction().equals(SystemRequest.GMemberAdd)) {
            operation = "加入了该群";
        } else if (getAction().equals(SystemRequest.GMemberRemove)) {
            operation = "离开了这里";
        } else if (getAction().equals(SystemRequest.GCreaterChange)) {
            operation = "成为了群主";
        }
        return nickName + operation;
    }

    private boolean isPublicGoup() {
        // True only when groupType equals 1.
        return getGroupType() == 1;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getModifierName() {
        return modifierName;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public String getChangedName() {
        return changedName;
    }

    public void setChangedName(String changedName) {
        this.changedName = changedName;
    }

    public String getChangedDesc() {
        return changedDesc;
    }

    public void setChangedDesc(String changedDesc) {
        this.changedDesc = changedDesc;
    }

    public String getChangedImage() {
        return changedImage;
    }

    public void setChangedImage(String changedImage) {
        this.changedImage = changedImage;
    }

    /**
     * The text is set only for YMESSAGE; for any other action it keeps ChatMessage's default.
     */
    public ChatMessage toChatRDMessage() {
        ChatMessage message = new ChatMessage();
        message.setTargetName(getGroupname());
        message.setTouser(getTouser());
        // Integer.parseInt throws NumberFormatException when poster is "", which is the value for
        // a missing key or after the no-arg constructor, or when poster is non-numeric.
        message.setPoster(Integer.parseInt(getPoster()));
        message.setMsgId(getMessageId());
        message.setTogroup(getTalkgroupid());
        message.setUserKind(getGroupType());
        message.setType(ChatMessage.TYPE_SYS);
        message.setTime(getTime());
        if (getAction().equals(SystemRequest.YMESSAGE)) {
            message.setText(getText());
        }
        return message;
    }
}
