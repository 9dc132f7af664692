/*
 * Builds one instance of each chat table handler from the application context and calls them under
 * this manager's lock, so a call through here waits for any other synchronized manager call. A few
 * methods do more than pass a call on. The middle-time reads join two handler queries into one
 * list. The message removals delete a row and then rewrite the matching session briefs from the
 * newest message left. readOneGroupFromTalkGroup scans every group. readAllSessionBriefByLevel
 * sorts briefs by user kind and by who owns the group. release() tears down these handlers and
 * several others, drains ORMLite's helper count and clears the instance, so the next getInstance
 * builds everything again.
 */
package com.telratra.app.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.GroupAndMember;
import com.telratra.app.db.entity.GroupDynamic;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.TalkGroupAndMember;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.settings.message.bean.ChatItemBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide facade over the chat database handlers (chat list, messages, contacts, members,
 * groups, talk groups and their members, session briefs, thin apps, group dynamics). Every call
 * is forwarded; most are synchronized on this manager as well as on the handler. A few combine
 * handlers: removing a message also refreshes its session brief.
 */
public class ChatDatabaseManager {

    private static String TAG = ChatDatabaseManager.class.getSimpleName();
    /**
     * Set by the first getInstance call and reset to null by release, after which the next
     * getInstance builds new handlers and borrows a new database helper.
     */
    private static ChatDatabaseManager _instance = null;
    private ChatListHandler mChatListHandler;
    private ChatMessageHandler mChatMessageHandler;
    private ContactHandler mContactHandler;
    private MemberHandler mMemberHandler;
    private GroupHandler mGroupHandler;
    private TalkGroupHandler mTalkGroupHandler;
    private GroupAndMemberHandler mGroupAndMemberHandler;
    private TalkGroupAndMemberHandler mTalkGroupAndMemberHandler;
    private SessionBriefHandler mSessionBriefHandler;
    private ThinAppHandler mThinAppHandler;
    private GroupDynamicHandler mGroupDynamicHandler;

    /**
     * Each handler is fetched through its own getInstance; ChatListHandler's returns its existing
     * singleton when one exists, so that handler is only built here when it is absent.
     */
    private ChatDatabaseManager(Context context) {
        mChatListHandler = ChatListHandler.getInstance(context);
        mChatMessageHandler = ChatMessageHandler.getInstance(context);
        mContactHandler = ContactHandler.getInstance(context);
        mMemberHandler = MemberHandler.getInstance(context);
        mGroupHandler = GroupHandler.getInstance(context);
        mTalkGroupHandler = TalkGroupHandler.getInstance(context);
        mGroupAndMemberHandler = GroupAndMemberHandler.getInstance(context);
        mTalkGroupAndMemberHandler = TalkGroupAndMemberHandler.getInstance(context);
        mSessionBriefHandler = SessionBriefHandler.getInstance(context);
        mThinAppHandler = ThinAppHandler.getInstance(context);
        mGroupDynamicHandler = GroupDynamicHandler.getInstance(context);
    }

    public static ChatDatabaseManager getInstance(Context context) {
        if (_instance == null) {
            // The caller's context is replaced by the application context before the handlers are
            // built, so the handlers made through this path keep the application context rather
            // than whatever the caller passed.
            context = YibanApplication.getContext();
            _instance = new ChatDatabaseManager(context);
        }
        return _instance;
    }

    /**
     * Static synchronized locks the ChatDatabaseManager class, not the instance, so it does not
     * wait for instance methods already running. Each handler's release gives back one ORMLite
     * helper reference and clears that handler's singleton, as ChatListHandler.release shows.
     * ensureReleaseComplete then drops whatever references remain, and only after that is
     * _instance cleared.
     */
    public synchronized static void release() {
        ChatListHandler.release();
        ChatMessageHandler.release();
        ContactHandler.release();
        MemberHandler.release();
        GroupHandler.release();
        TalkGroupHandler.release();
        GroupAndMemberHandler.release();
        TalkGroupAndMemberHandler.release();
        SessionBriefHandler.release();
        ThinAppHandler.release();
        GroupDynamicHandler.release();
        DiscoverHandler.release();
        MobileContactHandler.release();
        SpecialAppHandler.release();
        UuidHandler.release();
        NoticeHandler.release();
        ensureReleaseComplete();
        _instance = null;
    }

    /**
     * 通过反射读取 OpenHelperManager 内部的引用计数，逐次释放直到归零
     */
    private static void ensureReleaseComplete() {
        Field instanceCount;
        Integer count = 0;
        try {
            instanceCount = OpenHelperManager.class.getDeclaredField("instanceCount");
            instanceCount.setAccessible(true);
            // instanceCount is a static field, so the object passed to getInt is ignored by
            // reflection and the class object serves only as a placeholder.
            count = instanceCount.getInt(OpenHelperManager.class);
            Log.d(TAG, "ensureReleaseComplete: count = " + count);
            // The count is read once and releaseHelper is called that many times. In ORMLite the
            // helper is closed when its count reaches zero. For example, a count of 3 left after
            // the handler releases takes three calls to reach 0. If the field is missing or not
            // accessible, the exception is printed and nothing is released.
            while (count > 0) {
                OpenHelperManager.releaseHelper();
                count--;
                Log.d(TAG, "ensureReleaseComplete: releaseHelper 执行");
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void releaseDatabaseHelper(Context context) {
        YibanDatabaseHelper helper = null;
        if (null != context) {
            try {
                helper = OpenHelperManager.getHelper(context,
                        YibanDatabaseHelper.class);
                OpenHelperManager.releaseHelper();
                OpenHelperManager.setHelper(null);
                if (helper != null) {
                    helper.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "releaseDatabaseHelper: 初始化ormlite数据库失败", e.getCause());
            }
        }
    }

    /**
     * Returns the handler itself; calls made on it directly lock only the handler, not this
     * manager.
     */
    public ChatListHandler getChatListHandler() {
        return mChatListHandler;
    }

    /**
     * Locks this manager and then the handler's own monitor inside
     * ChatListHandler.writeOneChatItem.
     */
    public synchronized void writeOneChatItem(ChatItemBean chatItemBean) {
        mChatListHandler.writeOneChatItem(chatItemBean);
    }

    /**
     * Only the bean's lastId is used, looked up as the row id, so the bean must not be null.
     */
    public synchronized ChatItemBean readOneChatItem(ChatItemBean chatItemBean) {
        return mChatListHandler.readOneChatItem(chatItemBean);
    }

    public synchronized ChatItemBean readOneChatItem(int id) {
        return mChatListHandler.readOneChatItem(id);
    }

    public synchronized ChatItemBean readOneChatItemMaxLastId() {
        return mChatListHandler.readOneChatItemMaxLastId();

    }

    /**
     * All rows of the room, oldest createTime first; the bean overload below reads the room id
     * from the bean.
     */
    public synchronized List<ChatItemBean> readAllChatListByRoomId(String chatRoomId) {
        return mChatListHandler.readAllChatListByRoomId(chatRoomId);
    }

    public synchronized List<ChatItemBean> readAllChatListByRoomId(ChatItemBean chatItemBean) {
        return mChatListHandler.readAllChatListByRoomId(chatItemBean);
    }

    public synchronized List<ChatItemBean> readAllChatList() {
        return mChatListHandler.readAllChatList();
    }

    public synchronized void removeOneChatItem(ChatItemBean chatItemBean) {
        mChatListHandler.removeOneChatItem(chatItemBean);
    }

    public synchronized void removeOneChatItem(int id) {
        mChatListHandler.removeOneChatItem(id);
    }

    /**
     * Not synchronized here. ChatListHandler.doCleanAll locks its own FILE_LOCK object, so it can
     * run at the same time as other manager calls and the handler's synchronized methods.
     */
    public void doCleanAll() {
        mChatListHandler.doCleanAll();
    }

    /**
     * Each room appears once, ordered by createTime newest first.
     */
    public synchronized List<ChatItemBean> readAllChatListDistinctRoomId() {
        return mChatListHandler.readAllChatListDistinctRoomId();
    }

    /**
     * Every unread row of the room (status 0) is set to status 1 and saved one row at a time.
     */
    public synchronized void setReadByRoomId(ChatItemBean chatItemBean) {
        mChatListHandler.setReadByRoomId(chatItemBean);
    }

    public synchronized void setReadByRoomId(String chatRoomId) {
        mChatListHandler.setReadByRoomId(chatRoomId);
    }

    /**
     * paper is a zero-based page index with seven rows per page; each page comes back oldest
     * first.
     */
    public synchronized List<ChatItemBean> readChatListByRoomId(String chatRoomId, int paper) {
        return mChatListHandler.readChatListByRoomId(chatRoomId, paper);
    }

    public synchronized List<ChatItemBean> readChatListByRoomId(ChatItemBean chatItemBean, int paper) {
        return mChatListHandler.readChatListByRoomId(chatItemBean, paper);
    }

    /**
     * Returns the first row whose sendUserId matches, with no ordering applied, or null when there
     * is none.
     */
    public synchronized ChatItemBean readOneChatByUserId(int userId) {
        return mChatListHandler.readOneChatByUserId(userId);
    }

    public ChatMessageHandler getChatMessageHandler() {
        return mChatMessageHandler;
    }

    public ContactHandler getContactHandler() {
        return mContactHandler;
    }

    public GroupHandler getGroupHandler() {
        return mGroupHandler;
    }

    public TalkGroupHandler getTalkGroupHandler() {
        return mTalkGroupHandler;
    }

    /* ---------------- chat messages ---------------- */

    /** Stores a message the current user sent in a one-to-one chat; returns its msgId. */
    public synchronized String writeOneChatMessageFromMeToOther(ChatMessage chatMessage) {
        // A null message gives null without touching the table.
        if (chatMessage == null) {
            return null;
        }
        // The position is set on the caller's object before the write, so the stored row and the
        // caller's instance both carry the sender side.
        chatMessage.setPosition(ChatMessage.POSITION_SENDER);
        return mChatMessageHandler.writeOneChatMessageForUser(chatMessage);
    }

    /** Stores a message another user sent to the current user; returns its msgId. */
    public synchronized String writeOneChatMessageFromOtherToMe(ChatMessage chatMessage) {
        if (chatMessage == null) {
            return null;
        }
        // Same as the sender case, but the object is marked as received before it is stored.
        chatMessage.setPosition(ChatMessage.POSITION_RECEIVER);
        return mChatMessageHandler.writeOneChatMessageForUser(chatMessage);
    }

    /**
     * Unlike the two methods above, this leaves the message's position as the caller set it.
     */
    public synchronized String writeOneChatMessageForUser(ChatMessage chatMessage) {
        return mChatMessageHandler.writeOneChatMessageForUser(chatMessage);
    }

    public synchronized String writeOneChatMessageForTalkGroup(ChatMessage chatMessage) {
        return mChatMessageHandler.writeOneChatMessageForTalkGroup(chatMessage);
    }

    public synchronized void updateOneChatMessageByAudioFile(String msgId, String audioFile) {
        mChatMessageHandler.updateOneChatMessageByAudioFile(msgId, audioFile);
    }

    public synchronized void updateOneChatMessageByIsread(String msgId, boolean isread) {
        mChatMessageHandler.updateOneChatMessageByIsread(msgId, isread);
    }

    public synchronized void updateOneChatMessageBySpecialType(String msgId, String text, int status) {
        mChatMessageHandler.updateOneChatMessageBySpecialType(msgId, text, status);
    }

    public synchronized void updateOneChatMessageByRpInfo(String msgId, String rp) {
        mChatMessageHandler.updateOneChatMessageByRpInfo(msgId, rp);
    }

    public synchronized ChatMessage readOneChatMessageBySpecialType(int type) {
        return mChatMessageHandler.readOneChatMessageBySpecialType(type);
    }

    public synchronized ChatMessage readOneChatMessageByServerMsgId(String msgId) {
        return mChatMessageHandler.readOneChatMessageByServerMsgId(msgId);
    }

    public synchronized List<ChatMessage> readChatMessagesBetweenUser(int userId, int otherUserId) {
        return mChatMessageHandler.readChatMessagesBetweenUser(userId, otherUserId);
    }

    public synchronized List<ChatMessage> readChatMessagesBetweenUser(int userId, int otherUserId, long limit) {
        return mChatMessageHandler.readChatMessagesBetweenUser(userId, otherUserId, limit);
    }

    public synchronized List<ChatMessage> readChatMessagesBetweenUserAfterTime(int userId, int otherUserId,
            long timestamp, long limit) {
        return mChatMessageHandler.readChatMessagesBetweenUserAfterTime(userId, otherUserId, timestamp, limit);
    }

    public synchronized List<ChatMessage> readChatMessagesBetweenUserBeforeTime(ChatMessage chatMessage, long limit) {
        return mChatMessageHandler.readChatMessagesBetweenUserBeforeTime(chatMessage, limit);
    }

    /**
     * The messages around time, newest first: up to limit at or after it and up to limit before
     * it (to open a chat at a search hit).
     */
    public synchronized List<ChatMessage> readChatMessagesBetweenUserMiddleTime(int userId, int otherUserId,
            long time, long limit) {
        // Both queries run under this one lock, so no write made through this manager can land
        // between them. Each half may hold up to limit rows, so the result has at most 2 * limit
        // messages.
        List<ChatMessage> after = mChatMessageHandler.readChatMessagesBetweenUserAfterAndCurrentTime(
                userId, otherUserId, time, limit);
        List<ChatMessage> before = mChatMessageHandler.readChatMessagesBetweenUserBeforeTime(
                userId, otherUserId, time, limit);
        return joinMiddle(after, before);
    }

    public synchronized List<ChatMessage> readChatMessagesBetweenUserWithType(int userId, int otherUserId, int type) {
        return mChatMessageHandler.readChatMessagesBetweenUserWithType(userId, otherUserId, type);
    }

    public synchronized List<ChatMessage> readChatMessagesForTalkGroup(int groupId) {
        return mChatMessageHandler.readChatMessagesForTalkGroup(groupId);
    }

    public synchronized List<ChatMessage> readChatMessagesForTalkGroup(int groupId, long limit) {
        return mChatMessageHandler.readChatMessagesForTalkGroup(groupId, limit);
    }

    public synchronized List<ChatMessage> readChatMessagesForTalkGroupAfterTime(int groupId, long timestamp, long limit) {
        return mChatMessageHandler.readChatMessagesForTalkGroupAfterTime(groupId, timestamp, limit);
    }

    public synchronized List<ChatMessage> readChatMessagesForTalkGroupBeforeTime(ChatMessage chatMessage, long limit) {
        return mChatMessageHandler.readChatMessagesForTalkGroupBeforeTime(chatMessage, limit);
    }

    public synchronized List<ChatMessage> readChatMessagesForTalkGroupBeforeTimeWithType(int groupId, int type,
            long timestamp, long limit) {
        return mChatMessageHandler.readChatMessagesForTalkGroupBeforeTimeWithType(groupId, type, timestamp, limit);
    }

    /** As readChatMessagesBetweenUserMiddleTime, for a talk group. */
    public synchronized List<ChatMessage> readChatMessagesForTalkGroupMiddleTime(int groupId, long time, long limit) {
        List<ChatMessage> after = mChatMessageHandler.readChatMessagesForTalkGroupAfterAndCurrentTime(
                groupId, time, limit);
        List<ChatMessage> before = mChatMessageHandler.readChatMessagesForTalkGroupBeforeTime(
                groupId, time, limit);
        return joinMiddle(after, before);
    }

    /** after comes oldest first; the result is newest first, like the other reads. */
    private static List<ChatMessage> joinMiddle(List<ChatMessage> after, List<ChatMessage> before) {
        // The reverse runs right after after is added, while data holds nothing else, so it flips
        // only that half. Example: time 50 and limit 3 give after = [50, 60, 70] and before = [40,
        // 30, 20], and the result is [70, 60, 50, 40, 30, 20]. A null half is skipped, so two null
        // halves give an empty list.
        List<ChatMessage> data = new ArrayList<ChatMessage>();
        if (after != null) {
            data.addAll(after);
            Collections.reverse(data);
        }
        if (before != null) {
            data.addAll(before);
        }
        return data;
    }

    public synchronized List<ChatMessage> readChatMessagesForTalkGroupWithType(int groupId, int type) {
        return mChatMessageHandler.readChatMessagesForTalkGroupWithType(groupId, type);
    }

    public synchronized List<ChatMessage> readChatMessagesForTalkGroupWithType(int groupId, int type, long limit) {
        return mChatMessageHandler.readChatMessagesForTalkGroupWithType(groupId, type, limit);
    }

    public synchronized void removeAllChatMessageBetweenUser(int userId, int otherUserId) {
        mChatMessageHandler.removeAllChatMessageBetweenUser(userId, otherUserId);
    }

    public synchronized void removeAllChatMessageForTalkGroup(int groupId) {
        mChatMessageHandler.removeAllChatMessageForTalkGroup(groupId);
    }

    /** User kinds of a one-to-one session brief (the chat's message type). */
    private static final int[] USER_SESSION_KINDS = {4, 11, 12, 13};
    /** User kinds of a group session brief. */
    private static final int[] GROUP_SESSION_KINDS = {1, 2, 3};

    /**
     * Deletes a one-to-one message, then shows the newest message left (or nothing) in the
     * session brief with otherUserId.
     */
    public synchronized void removeChatMessageRowAndUpdateSessionBetweenUser(ChatMessage chatMessage, int otherUserId) {
        // The row is deleted first so that the one-row read that follows returns the newest
        // message still present, not the one being removed.
        mChatMessageHandler.removeChatMessageRow(chatMessage);
        List<ChatMessage> rest = mChatMessageHandler.readChatMessagesBetweenUser(
                User.getCurrentUser().getUserId(), otherUserId, 1L);
        updateSessionBriefs(otherUserId, USER_SESSION_KINDS, rest);
    }

    /** Deletes a talk group message, then refreshes that group's session brief. */
    public synchronized void removeChatMessageRowAndUpdateSessionForTalkGroup(ChatMessage chatMessage) {
        mChatMessageHandler.removeChatMessageRow(chatMessage);
        // The talk group id comes from the message's togroup field, so the message must carry it.
        int talkGroupId = chatMessage.getTogroup();
        List<ChatMessage> rest = mChatMessageHandler.readChatMessagesForTalkGroup(talkGroupId, 1L);
        updateSessionBriefs(talkGroupId, GROUP_SESSION_KINDS, rest);
    }

    /**
     * Looks up a brief for targetId under each listed kind and rewrites each one it finds. Kinds
     * with no brief are skipped, so this never creates a brief. When messages remain, the poster,
     * text, time, type and status come from the first (newest) one. When none remain, only the
     * text is emptied and the other fields keep their previous values. Example: after deleting the
     * last message with user 7, a stored brief for (7, 4) keeps its time but shows empty text.
     */
    private void updateSessionBriefs(int targetId, int[] kinds, List<ChatMessage> newestFirst) {
        ChatMessage last = (newestFirst == null || newestFirst.isEmpty()) ? null : newestFirst.get(0);
        for (int kind : kinds) {
            SessionBrief sb = mSessionBriefHandler.readOneSessionBrief(targetId, kind);
            if (sb == null) {
                continue;
            }
            if (last != null) {
                sb.setPosterId(last.getPoster());
                sb.setMsgContent(last.getText());
                sb.setTime(last.getTime());
                sb.setType(last.getType());
                sb.setStatus(last.getStatus());
            } else {
                sb.setMsgContent("");
            }
            mSessionBriefHandler.writeOneSessionBrief(sb);
        }
    }

    /* ---------------- contacts and members ---------------- */

    public synchronized void writeOneContact(Contact contact) {
        mContactHandler.writeOneContact(contact);
    }

    public synchronized void updateOneContactByDraft(int userId, String draft) {
        mContactHandler.updateOneContactByDraft(userId, draft);
    }

    public synchronized void updateOneContactByMenuDefine(int userId, String menuDefine) {
        mContactHandler.updateOneContactByMenuDefine(userId, menuDefine);
    }

    public synchronized void updateOneContactByMenuDefine(int userId, String menuDefine, int switchOn) {
        mContactHandler.updateOneContactByMenuDefine(userId, menuDefine, switchOn);
    }

    public synchronized void updateOneContactByReceiveNewMessage(int userId, boolean receive) {
        mContactHandler.updateOneContactByReceiveNewMessage(userId, receive);
    }

    public synchronized void updateOneContactByRemarks(int userId, String remarks) {
        mContactHandler.updateOneContactByRemarks(userId, remarks);
    }

    public synchronized void updateOneContactBySettingVisible(int userId, boolean visible) {
        mContactHandler.updateOneContactBySettingVisible(userId, visible);
    }

    public synchronized Contact readOneContact(int userId) {
        return mContactHandler.readOneContact(userId);
    }

    public synchronized List<Contact> readAllContact() {
        return mContactHandler.readAllContact();
    }

    public synchronized List<Contact> readAllContactForFields() {
        return mContactHandler.readAllContactForFields();
    }

    public synchronized List<Contact> readAllContactForUserkind(int userkind, int other) {
        return mContactHandler.readAllContactForUserkind(userkind, other);
    }

    public synchronized void removeContactRow(int userId) {
        mContactHandler.removeContactRow(userId);
    }

    public synchronized void removeContactRow(Contact contact) {
        mContactHandler.removeContactRow(contact);
    }

    public synchronized void cleanAllContact() {
        mContactHandler.cleanAll();
    }

    public synchronized void writeOneMember(Member member) {
        mMemberHandler.writeOneMember(member);
    }

    public synchronized void writeOneMember(int userId, String nickName, String remark) {
        mMemberHandler.writeOneMember(userId, nickName, remark);
    }

    public synchronized void writeOneMember(int userId, String userName, String nickName, String publicName) {
        mMemberHandler.writeOneMember(userId, userName, nickName, publicName);
    }

    public synchronized void updateOneMemberByBackground(int userId, String background) {
        mMemberHandler.updateOneMemberByBackground(userId, background);
    }

    public synchronized void updateOneMemberByDiscover(int userId, String thinApps, String discoverList) {
        mMemberHandler.updateOneMemberByDiscover(userId, thinApps, discoverList);
    }

    public synchronized void updateOneMemberByReceiveNewMessage(int userId, boolean receive) {
        mMemberHandler.updateOneMemberByReceiveNewMessage(userId, receive);
    }

    public synchronized void updateOneMemberByRemarks(int userId, String remarks) {
        mMemberHandler.updateOneMemberByRemarks(userId, remarks);
    }

    public synchronized void updateOneMemberByUserName(int userId, String userName) {
        mMemberHandler.updateOneMemberByUserName(userId, userName);
    }

    public synchronized Member readOneMember(int userId) {
        return mMemberHandler.readOneMember(userId);
    }

    /* ---------------- groups and talk groups ---------------- */

    public synchronized void writeOneGroup(Group group) {
        mGroupHandler.writeOneGroup(group);
    }

    public synchronized void updateOneGroupByReceiveNewMessage(int groupId, boolean receive) {
        mGroupHandler.updateOneGroupByReceiveNewMessage(groupId, receive);
    }

    public synchronized void updateOneGroupByReceiveNotice(int groupId, boolean receive) {
        mGroupHandler.updateOneGroupByReceiveNotice(groupId, receive);
    }

    public synchronized Group readOneGroup(int groupId) {
        return mGroupHandler.readOneGroup(groupId);
    }

    /** The stored class or public group whose chat is this talk group, or null. */
    public synchronized Group readOneGroupFromTalkGroup(int talkGroupId) {
        // Reads every stored group and returns the first whose talk group id matches, so the cost
        // grows with the number of groups; a null list or no match gives null.
        List<Group> groups = mGroupHandler.readAllGroup();
        if (groups != null) {
            for (Group group : groups) {
                if (group.getTalkGroupId() == talkGroupId) {
                    return group;
                }
            }
        }
        return null;
    }

    public synchronized List<Group> readAllGroup() {
        return mGroupHandler.readAllGroup();
    }

    public synchronized void writeOneTalkGroup(TalkGroup talkGroup) {
        mTalkGroupHandler.writeOneTalkGroup(talkGroup);
    }

    public synchronized void writeOneTalkGroup(int talkGroupId, String talkGroupName, String avatarUrl) {
        mTalkGroupHandler.writeOneTalkGroup(talkGroupId, talkGroupName, avatarUrl);
    }

    public synchronized void updateOneTalkGroupByDraft(int talkGroupId, String draft) {
        mTalkGroupHandler.updateOneTalkGroupByDraft(talkGroupId, draft);
    }

    public synchronized void updateOneTalkGroupByReceiveNewMessage(int talkGroupId, boolean receive) {
        mTalkGroupHandler.updateOneTalkGroupByReceiveNewMessage(talkGroupId, receive);
    }

    public synchronized TalkGroup readOneTalkGroup(int talkGroupId) {
        return mTalkGroupHandler.readOneTalkGroup(talkGroupId);
    }

    public synchronized List<TalkGroup> readAllTalkGroup() {
        return mTalkGroupHandler.readAllTalkGroup();
    }

    public synchronized void writeOneGroupAndMember(GroupAndMember groupAndMember) {
        mGroupAndMemberHandler.writeOneGroupAndMember(groupAndMember);
    }

    public synchronized void writeOneGroupAndMember(int groupId, int userId) {
        mGroupAndMemberHandler.writeOneGroupAndMember(groupId, userId);
    }

    public synchronized List<GroupAndMember> readMembersInGroup(int groupId) {
        return mGroupAndMemberHandler.readMembersInGroup(groupId);
    }

    public synchronized List<GroupAndMember> readGroupsForMember(int userId) {
        return mGroupAndMemberHandler.readGroupsForMember(userId);
    }

    public synchronized void removeGroupAndMemberRow(int groupId, int userId) {
        mGroupAndMemberHandler.removeGroupAndMemberRow(groupId, userId);
    }

    public synchronized void removeAllMembersInGroup(int groupId) {
        mGroupAndMemberHandler.removeAllMembersInGroup(groupId);
    }

    public synchronized void writeOneTalkGroupAndMember(TalkGroupAndMember talkGroupAndMember) {
        mTalkGroupAndMemberHandler.writeOneTalkGroupAndMember(talkGroupAndMember);
    }

    public synchronized void writeOneTalkGroupAndMember(int talkGroupId, int userId) {
        mTalkGroupAndMemberHandler.writeOneTalkGroupAndMember(talkGroupId, userId);
    }

    public synchronized List<TalkGroupAndMember> readMembersInTalkGroup(int talkGroupId) {
        return mTalkGroupAndMemberHandler.readMembersInTalkGroup(talkGroupId);
    }

    public synchronized void removeTalkGroupAndMemberRow(int talkGroupId, int userId) {
        mTalkGroupAndMemberHandler.removeTalkGroupAndMemberRow(talkGroupId, userId);
    }

    public synchronized void removeAllMembersInTalkGroup(int talkGroupId) {
        mTalkGroupAndMemberHandler.removeAllMembersInTalkGroup(talkGroupId);
    }

    public synchronized void writeOneGroupDynamic(int groupId, String json) {
        mGroupDynamicHandler.writeOneGroupDynamic(groupId, json);
    }

    public synchronized GroupDynamic readOneGroupDynamic(int groupId) {
        return mGroupDynamicHandler.readOneGroupDynamic(groupId);
    }

    /* ---------------- session briefs ---------------- */

    public synchronized void writeOneSessionBriefForUser(SessionBrief sessionBrief) {
        mSessionBriefHandler.writeOneSessionBriefForUser(sessionBrief);
    }

    public synchronized void writeOneSessionBriefForTalkGroup(SessionBrief sessionBrief) {
        mSessionBriefHandler.writeOneSessionBriefForTalkGroup(sessionBrief);
    }

    public synchronized void increaseUnreadCountForSessionBrief(int targetId, int userKind, int count) {
        mSessionBriefHandler.increaseUnreadCountForSessionBrief(targetId, userKind, count);
    }

    public synchronized void cleanUnreadCountForSessionBrief(int targetId, int userKind) {
        mSessionBriefHandler.cleanUnreadCountForSessionBrief(targetId, userKind);
    }

    public synchronized SessionBrief readOneSessionBrief(int targetId, int userKind) {
        return mSessionBriefHandler.readOneSessionBrief(targetId, userKind);
    }

    public synchronized List<SessionBrief> readAllSessionBrief() {
        return mSessionBriefHandler.readAllSessionBrief();
    }

    public synchronized List<SessionBrief> readAllSessionBriefByCount(int limit) {
        return mSessionBriefHandler.readAllSessionBriefByCount(limit);
    }

    /**
     * The session briefs of one list level (SessionBrief.SESSIONBRIEF_LEVEL_*), each marked with
     * it: class/public groups (user kind 1) that the current user owns (1001) or not (2001), all
     * of them (6001), organization groups (kind 2, 3001), discussion groups (kind 3, 4001) and
     * one-to-one chats (kinds 4, 11 to 13, 5001). Never null.
     */
    public synchronized List<SessionBrief> readAllSessionBriefByLevel(int level) {
        // Built before the read, so callers get an empty list rather than null when the handler
        // returns null.
        List<SessionBrief> result = new ArrayList<SessionBrief>();
        List<SessionBrief> all = mSessionBriefHandler.readAllSessionBrief();
        if (all == null) {
            return result;
        }
        // Needs a current user; its id decides whether a kind-1 brief counts as one the user
        // manages.
        int me = User.getCurrentUser().getUserId();
        for (SessionBrief sb : all) {
            // levelOf never returns the all-groups level, so the second test is the only way a
            // kind-1 brief is added for that level. levelOf still runs first for every brief,
            // which costs a full group scan for each kind-1 brief.
            if (levelOf(sb, me) == level
                    || (level == SessionBrief.SESSIONBRIEF_LEVEL_ALL_PUBLIC_GROUP && sb.getUserKind() == 1)) {
                // The level is set on the very objects the handler returned, and the result list
                // holds those same objects.
                sb.setSessionBriefLevel(level);
                result.add(sb);
            }
        }
        return result;
    }

    /**
     * For kind 1 the target id is used as a talk group id and looked up among the stored groups; a
     * brief whose group is not stored counts as not owned. Any other unlisted kind maps to -1, so
     * those briefs are only returned when -1 is the requested level.
     */
    private int levelOf(SessionBrief sb, int me) {
        switch (sb.getUserKind()) {
            case 1:
                Group group = readOneGroupFromTalkGroup(sb.getTargetId());
                return group != null && group.getOwnerId() == me
                        ? SessionBrief.SESSIONBRIEF_LEVEL_MY_MANAGED_PUBLIC_GROUP
                        : SessionBrief.SESSIONBRIEF_LEVEL_PUBLIC_GROUP;
            case 2:
                return SessionBrief.SESSIONBRIEF_LEVEL_ORGANIZATION_GROUP;
            case 3:
                return SessionBrief.SESSIONBRIEF_LEVEL_TALK_GROUP;
            case 4:
            case 11:
            case 12:
            case 13:
                return SessionBrief.SESSIONBRIEF_LEVEL_USER;
            default:
                return -1;
        }
    }

    public synchronized void removeSessionBriefRow(int targetId, int userKind) {
        mSessionBriefHandler.removeSessionBriefRow(targetId, userKind);
    }

    public synchronized void removeSessionBriefRow(SessionBrief sessionBrief) {
        mSessionBriefHandler.removeSessionBriefRow(sessionBrief);
    }

    /* ---------------- thin apps ---------------- */

    public synchronized void writeOneThinApp(ThinApp thinApp) {
        mThinAppHandler.writeOneThinApp(thinApp);
    }

    public synchronized ThinApp readOneThinApp(int appId) {
        return mThinAppHandler.readOneThinApp(appId);
    }

    public synchronized List<ThinApp> readAllThinApp() {
        return mThinAppHandler.readAllThinApp();
    }

    public synchronized void removeThinAppRow(ThinApp thinApp) {
        mThinAppHandler.removeThinAppRow(thinApp);
    }
}
