/*
 * Stores chat messages in a local ORMLite table and reads them back for one-to-one conversations
 * or group chats, matched by poster, recipient user or group, type and time. A single shared
 * instance holds one database helper and one DAO; every query and update method is synchronized on
 * that instance. Writes look a row up by msg_id and then create or update it, so msg_id serves as
 * the lookup key. Read methods build a WHERE clause, order by time and cap rows with a limit,
 * returning an empty list or null when the query fails. Deleting every row runs on a background
 * AsyncTask.
 */
package com.telratra.app.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.support.FastSearchAgentHandler;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatMessageHandler implements FastSearchAgentHandler<ChatMessage> {
    private static final String TAG = ChatMessageHandler.class.getSimpleName();
    private static final String APP_MAIN_DIR = "yiban";
    private static final String CACHE_DIR = "cache";
    private static final String CACHE_FILE_EXTNAME = ".dat";
    private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;
    private static final int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
    private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1024 * 1024;
    private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1024 * 1024;
    private static final int CACHE_STORE_BIG = 3 * 1024;

    /**
     * Process-wide instance created on the first getInstance call and cleared by release().
     */
    private static ChatMessageHandler _instance = null;

    /**
     * Context captured from the first getInstance call; it is used only to obtain the database
     * helper.
     */
    private Context mContext;
    private Object FILE_LOCK = new Object();
    private YibanDatabaseHelper mDataHelper;
    /**
     * DAO for the chat message table, keyed by an Integer id; every read, write and delete below
     * goes through it.
     */
    private Dao<ChatMessage, Integer> mDao;
    /**
     * Most recent clean-all task, kept so that cleanAll can tell whether one is still pending or
     * running.
     */
    private CleanAllDataTask mCleanAllDataTask;

    /**
     * Acquires the helper first, because the DAO is taken from it; swapping these two steps would
     * dereference a null helper.
     */
    private ChatMessageHandler(Context context) {
        mContext = context;
        initDataHelper();
        mDao = mDataHelper.getChatMessageDao();
    }

    /**
     * Builds the handler lazily on first use; the Context passed on later calls is ignored,
     * because the instance already exists.
     */
    public static ChatMessageHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new ChatMessageHandler(context);
        }

        return _instance;
    }

    /**
     * OpenHelperManager keeps a usage count for the helper, so each getHelper made here must be
     * matched by exactly one releaseHelper in releaseDataHelper; the null check stops a repeated
     * call from raising the count twice.
     */
    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper = OpenHelperManager.getHelper(mContext, YibanDatabaseHelper
                    .class);
        }
    }

    /**
     * Gives back the helper reference taken in initDataHelper and clears the field, so a second
     * call does not release it again.
     */
    public void releaseDataHelper() {
        if (mDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    /**
     * Tears down the singleton: the helper is released and the static reference is dropped, so the
     * next getInstance builds a fresh handler and acquires a new helper.
     */
    public static void release() {
        if (_instance != null) {
            _instance.releaseDataHelper();
        }

        _instance = null;
    }

    /**
     * Saves a one-to-one message and returns its msg_id, or null when the input is null or the
     * write fails. The caller's object is changed in place: it may get a new msg_id, and togroup
     * is overwritten.
     */
    public String writeOneChatMessageForUser(ChatMessage chatMessage) {
        if (null == chatMessage) {
            return null;
        }

        // A message without an id gets a random UUID, so the upsert below always has a msg_id to
        // match on.
        if (TextUtils.isEmpty(chatMessage.getMsgId())) {
            chatMessage.setMsgId(UUID.randomUUID().toString());
        }
        // -1 in togroup keeps a direct message out of the group queries, which filter on togroup
        // equal to a group id.
        chatMessage.setTogroup(-1);
        return writeOneChatMessage(chatMessage);
    }

    /**
     * Group counterpart of writeOneChatMessageForUser: the same null and id handling, but touser
     * is set to -1 instead of togroup, so the message is found through togroup.
     */
    public String writeOneChatMessageForTalkGroup(ChatMessage
                                                          chatMessage) {
        if (null == chatMessage) {
            return null;
        }

        if (TextUtils.isEmpty(chatMessage.getMsgId())) {
            chatMessage.setMsgId(UUID.randomUUID().toString());
        }
        // -1 in touser keeps group messages out of the one-to-one queries, which match on poster
        // and touser.
        chatMessage.setTouser(-1);
        return writeOneChatMessage(chatMessage);
    }

    /**
     * Spreads every field of the message into the synchronized overload, which performs the actual
     * lookup and upsert.
     */
    private String writeOneChatMessage(ChatMessage chatMessage) {
        return writeOneChatMessage(chatMessage.getMsgId(), chatMessage
                .getMessageIdFromServer(), chatMessage.getType(),
                chatMessage.getUserKind(), chatMessage.getText(),
                chatMessage.getStatus(), chatMessage.getPosition(),
                chatMessage.getUrl(), chatMessage
                        .isRead(), chatMessage
                        .getTime(), chatMessage.getPoster(), chatMessage
                        .getTouser(), chatMessage.getTogroup(),
                chatMessage.getLongitude(), chatMessage.getLatitude(), chatMessage
                        .getAddressTitle(), chatMessage.getAddress(), chatMessage
                        .getAudioLength(), chatMessage.getAudioFile(), chatMessage
                        .getEmoType(), chatMessage.getEmoKind(),
                chatMessage.getEmoCode(), chatMessage
                        .getNoticeId(), chatMessage.getNoticeContent(), chatMessage
                        .getNoticePhotoUrl(), chatMessage.getThinAppShareContent(),
                chatMessage.getMulti(), chatMessage
                        .getMenuResponseContent(), chatMessage.getAttachment(), chatMessage
                        .getSpecialType(), chatMessage.getisOriginal(), chatMessage
                        .getBill(), chatMessage.getRedpacket(), chatMessage.getQuestionAnswer());
    }

    /**
     * Upserts by msg_id and returns that id, or null if any step throws. An existing row is loaded
     * and all of its fields are overwritten; otherwise a new ChatMessage is filled in the same
     * way. Every column is replaced on each call, so a caller that changes one field must pass all
     * the others unchanged or they will be overwritten.
     */
    private synchronized String writeOneChatMessage(String msgId, String
            messageIdFromServer, int type, int userKind,
                                                    String text, int status, int position,
                                                    String
                                                            url, boolean
                                                            isread, long time, int
                                                            poster, int touser,
                                                    int togroup, double longitude, double
                                                            latitude, String
                                                            addressTitle, String address,
                                                    int
                                                            audioLength, String
                                                            audioFile, int
                                                            emoType, int emoKind, int emoCode, int
                                                            noticeId, String noticeContent, String
                                                            noticePhotoUrl, String thinAppShareContent, String
                                                            multi, String menuResponseContent, String
                                                            attachment, int
                                                            specialType, int isOriginal, String
                                                            bill, String
                                                            redpacket, String
                                                            questionAnswer) {

        ChatMessage chatMessage = null;
        try {
            // Only the first match is needed: limit 1 avoids loading duplicates if several rows
            // share a msg_id.
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);
            // A new object is built for the insert case; it is discarded below when a stored row
            // is found.
            chatMessage = new ChatMessage(userKind);

            // Reusing the loaded row keeps its database id, so createOrUpdate updates that row
            // instead of inserting a second row with the same msg_id.
            if (chatMessageList != null && chatMessageList.size() > 0)
                chatMessage = chatMessageList.get(0);

            chatMessage.setMsgId(msgId);
            chatMessage.setMessageIdFromServer(messageIdFromServer);
            chatMessage.setType(type);

            chatMessage.setUserKind(userKind);

            chatMessage.setText(text);
            chatMessage.setStatus(status);
            chatMessage.setPosition(position);
            chatMessage.setUrl(url);
            chatMessage.setRead(isread);
            chatMessage.setTime(time);
            chatMessage.setPoster(poster);
            chatMessage.setTouser(touser);
            chatMessage.setTogroup(togroup);

            chatMessage.setLongitude(longitude);
            chatMessage.setLatitude(latitude);
            chatMessage.setAddressTitle(addressTitle);
            chatMessage.setAddress(address);
            chatMessage.setAudioLength(audioLength);
            chatMessage.setAudioFile(audioFile);

            chatMessage.setEmoType(emoType);
            chatMessage.setEmoKind(emoKind);
            chatMessage.setEmoCode(emoCode);

            chatMessage.setNoticeId(noticeId);
            chatMessage.setNoticeContent(noticeContent);
            chatMessage.setNoticePhotoUrl(noticePhotoUrl);
            chatMessage.setMulti(multi);
            chatMessage.setThinAppShareContent(thinAppShareContent);
            chatMessage.setMenuResponseContent(menuResponseContent);
            chatMessage.setAttachment(attachment);

            chatMessage.setSpecialType(specialType);

            chatMessage.setIsOriginal(isOriginal);

            chatMessage.setBill(bill);

            chatMessage.setRedpacket(redpacket);

            chatMessage.setQuestionAnswer(questionAnswer);

            // createOrUpdate inserts when the object has no stored id and updates when it does;
            // this is the only call in the method that writes to the database.
            mDao.createOrUpdate(chatMessage);
        } catch (Exception e) {
            return null;
        }

        // For an existing row this is the msgId passed in, because setMsgId ran just before the
        // write.
        return chatMessage.getMsgId();
    }

    /**
     * Changes only the audio file column of the row with this msg_id. If no row matches, or the
     * query throws, nothing happens and no error reaches the caller.
     */
    public synchronized void updateOneChatMessageByAudioFile(String msgId, String audioFile) {
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            // An empty result means there is no row to patch; this method never inserts one.
            if (chatMessageList != null && chatMessageList.size() > 0) {
                ChatMessage chatMessage = chatMessageList.get(0);

                chatMessage.setAudioFile(audioFile);

                // The loaded row carries its id, so createOrUpdate always takes the update path
                // here.
                mDao.createOrUpdate(chatMessage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the read flag on the row with this msg_id; like the other single-field updates, it does
     * nothing when the row is absent and ignores errors.
     */
    public synchronized void updateOneChatMessageByIsread(String msgId, boolean isread) {
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                ChatMessage chatMessage = chatMessageList.get(0);

                chatMessage.setRead(isread);

                mDao.createOrUpdate(chatMessage);
            }
        } catch (Exception e) {
        }
    }

    public synchronized void updateOneChatMessageBySpecialType(String msgId, String text, int
            status) {
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                ChatMessage chatMessage = chatMessageList.get(0);

                chatMessage.setText(text);

                chatMessage.setPoster(status);

                mDao.createOrUpdate(chatMessage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the redpacket column of the matching row and leaves every other column as stored;
     * it does nothing if no row has this msg_id.
     */
    public synchronized void updateOneChatMessageByRpInfo(String msgId, String rp) {
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                ChatMessage chatMessage = chatMessageList.get(0);

                chatMessage.setRedpacket(rp);

                mDao.createOrUpdate(chatMessage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks the message up again by its msg_id and returns the stored row, or null; the argument
     * must not be null, because its getter is called directly.
     */
    public synchronized ChatMessage readOneChatMessage(ChatMessage chatMessage) {
        return readOneChatMessage(chatMessage.getMsgId());
    }

    /**
     * Returns the first row whose msg_id equals the argument, or null when none matches or the
     * query fails.
     */
    public synchronized ChatMessage readOneChatMessage(String msgId) {
        ChatMessage chatMessage = null;
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                chatMessage = chatMessageList.get(0);
            }
        } catch (Exception e) {
        }

        return chatMessage;
    }

    /**
     * Returns one row with the given special_type, or null. No ordering is applied, so when
     * several rows share the type, which one comes back is up to the database.
     */
    public synchronized ChatMessage readOneChatMessageBySpecialType(int type) {
        ChatMessage chatMessage = null;
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("special_type", type);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                chatMessage = chatMessageList.get(0);
            }
        } catch (Exception e) {
        }

        return chatMessage;
    }

    /**
     * Looks a message up by the id assigned by the server (msg_id_from_server) instead of the
     * local msg_id; it returns null when nothing matches.
     */
    public synchronized ChatMessage readOneChatMessageByServerMsgId(String msgId) {
        ChatMessage chatMessage = null;
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id_from_server", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                chatMessage = chatMessageList.get(0);
            }
        } catch (Exception e) {
        }

        return chatMessage;
    }

    /**
     * Whole conversation between the two users; Long.MAX_VALUE as the limit means no practical
     * cap.
     */
    public List<ChatMessage> readChatMessagesBetweenUser(int userId,
                                                         int otherUserId) {
        return readChatMessagesBetweenUser(userId, otherUserId, Long.MAX_VALUE);
    }

    /**
     * Returns the messages exchanged in either direction between the two users, newest first,
     * capped at limit rows. A limit of zero or less returns an empty list without touching the
     * database. If the query throws, the empty list created here is returned.
     */
    public synchronized List<ChatMessage> readChatMessagesBetweenUser
            (int userId, int otherUserId, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);

            // The two AND clauses cover both directions, userId to otherUserId and the reverse;
            // the or call below joins them, so the final filter is (poster=u AND touser=o) OR
            // (poster=o AND touser=u).
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);

            // Descending order combined with the limit keeps the newest rows: with limit 20 and 50
            // messages stored, the 20 most recent come back.
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Uses the message's poster, touser and time as the anchor; a null message yields an empty
     * list.
     */
    public List<ChatMessage>
    readChatMessagesBetweenUserAfterTime(ChatMessage chatMessage, long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesBetweenUserAfterTime(chatMessage.getPoster(),
                chatMessage.getTouser(), chatMessage.getTime(), limit);
    }

    /**
     * Messages between the two users with time strictly greater than timestamp, oldest first, up
     * to limit rows. Example: timestamp 1000, limit 2, and stored times 990, 1000, 1010, 1050,
     * 1100 give 1010 and 1050; the row at 1000 is excluded.
     */
    public synchronized List<ChatMessage>
    readChatMessagesBetweenUserAfterTime(int userId, int otherUserId,
                                         long timestamp, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", true);
            // The time condition is ANDed onto the OR of both directions, so it applies to both
            // halves of the conversation.
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().gt("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe wrapper that takes the anchor time and both users from the given message.
     */
    public List<ChatMessage>
    readChatMessagesBetweenUserAfterAndCurrentTime(ChatMessage chatMessage,
                                                   long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesBetweenUserAfterAndCurrentTime(chatMessage
                        .getPoster(), chatMessage.getTouser(),
                chatMessage.getTime(), limit);
    }

    /**
     * Like readChatMessagesBetweenUserAfterTime but inclusive (time >= timestamp), so the anchor
     * message itself is part of the result; ascending order with the limit gives the earliest
     * matches.
     */
    public synchronized List<ChatMessage>
    readChatMessagesBetweenUserAfterAndCurrentTime(int userId,
                                                   int otherUserId,
                                                   long timestamp, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", true);
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().ge("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe entry point for paging backwards from a given message in a one-to-one
     * conversation.
     */
    public List<ChatMessage>
    readChatMessagesBetweenUserBeforeTime(ChatMessage chatMessage, long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesBetweenUserBeforeTime(chatMessage.getPoster(),
                chatMessage.getTouser(), chatMessage.getTime(), limit);
    }

    /**
     * Messages older than timestamp (strictly less), newest first, up to limit rows. Example:
     * timestamp 1000, limit 2, times 900, 950, 1000 give 950 and then 900, so each call returns
     * the page just before the anchor.
     */
    public synchronized List<ChatMessage> readChatMessagesBetweenUserBeforeTime
            (int userId, int otherUserId, long timestamp, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().lt("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe wrapper taking users and anchor time from the message.
     */
    public List<ChatMessage>
    readChatMessagesBetweenUserBeforeAndCurrentTime(ChatMessage chatMessage,
                                                    long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesBetweenUserBeforeAndCurrentTime(chatMessage
                        .getPoster(), chatMessage.getTouser(),
                chatMessage.getTime(), limit);
    }

    /**
     * Inclusive form of the before query: time <= timestamp, newest first, so the anchor row comes
     * back first when it matches the users.
     */
    public synchronized List<ChatMessage>
    readChatMessagesBetweenUserBeforeAndCurrentTime
            (int userId, int otherUserId, long timestamp, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().le("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * All messages of one type between the two users in either direction, newest first, with no
     * limit.
     */
    public synchronized List<ChatMessage> readChatMessagesBetweenUserWithType
            (int userId, int otherUserId, int type) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().eq("type", type);
            // No limit is applied here, so every matching row is loaded into memory.
            PreparedQuery<ChatMessage> preQuery = builder.prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Same filter as the three-argument overload, but capped at limit rows; a limit of zero or
     * less returns an empty list at once.
     */
    public synchronized List<ChatMessage> readChatMessagesBetweenUserWithType
            (int userId, int otherUserId, int type, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().eq("type", type);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Messages of one type with time >= timestamp between the two users. Unlike the untyped after
     * query, this sorts newest first, so when more than limit rows match, the newest ones are kept
     * and the ones nearest the anchor are dropped.
     */
    public synchronized List<ChatMessage>
    readChatMessagesBetweenUserAfterAndCurrentTimeWithType(int userId,
                                                           int otherUserId,
                                                           int type,
                                                           long timestamp,
                                                           long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            // Descending order here, ascending in readChatMessagesBetweenUserAfterAndCurrentTime;
            // callers that combine both must not assume the same order.
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().eq("type", type);
            where.and().ge("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Typed backward page: rows of the given type with time strictly before timestamp, newest
     * first, up to limit rows.
     */
    public synchronized List<ChatMessage>
    readChatMessagesBetweenUserBeforeTimeWithType
            (int userId, int otherUserId, int type, long timestamp,
             long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            where.and().eq("type", type);
            where.and().lt("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Entire history of a group, with Long.MAX_VALUE as the limit.
     */
    public List<ChatMessage> readChatMessagesForTalkGroup(int groupId) {
        return readChatMessagesForTalkGroup(groupId, Long.MAX_VALUE);
    }

    /**
     * Messages whose togroup equals groupId, newest first, up to limit rows. Direct messages are
     * stored with togroup -1, so they never match a real group id.
     */
    public synchronized List<ChatMessage> readChatMessagesForTalkGroup
            (int groupId, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);

            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);

            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Group messages at or after timestamp, newest first, with no limit. This differs from the
     * three-argument overload of the same name, which sorts oldest first and applies a cap.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupAfterAndCurrentTime(int groupId, long
            timestamp) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().ge("time", timestamp);
            // No limit: every matching row from the timestamp onward is loaded.
            PreparedQuery<ChatMessage> preQuery = builder.prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe wrapper that pages backwards in a group from the given message's togroup and time.
     */
    public List<ChatMessage>
    readChatMessagesForTalkGroupBeforeTime(ChatMessage chatMessage,
                                           long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesForTalkGroupBeforeTime(chatMessage.getTogroup(),
                chatMessage.getTime(), limit);
    }

    /**
     * Group messages with time strictly below timestamp, newest first, up to limit rows, i.e. the
     * page of history just before the anchor.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupBeforeTime(int groupId, long timestamp, long
            limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().lt("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe wrapper around the inclusive backward group query.
     */
    public List<ChatMessage>
    readChatMessagesForTalkGroupBeforeAndCurrentTime(ChatMessage
                                                             chatMessage, long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesForTalkGroupBeforeAndCurrentTime(chatMessage
                .getTogroup(), chatMessage.getTime(), limit);
    }

    /**
     * Like the before query but with time <= timestamp, so a message at exactly the anchor time is
     * included.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupBeforeAndCurrentTime(int groupId, long
            timestamp, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().le("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe wrapper that fetches group messages newer than the given one.
     */
    public List<ChatMessage>
    readChatMessagesForTalkGroupAfterTime(ChatMessage chatMessage,
                                          long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesForTalkGroupAfterTime(chatMessage.getTogroup(),
                chatMessage.getTime(), limit);
    }

    /**
     * Group messages strictly after timestamp, oldest first, up to limit rows. Example: anchor
     * 1000, limit 1, times 1000, 1020, 1030 give only 1020.
     */
    public synchronized List<ChatMessage> readChatMessagesForTalkGroupAfterTime
            (int groupId, long timestamp, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            // Ascending order makes the limit keep the messages nearest the anchor rather than the
            // newest ones.
            builder.orderBy("time", true);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().gt("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe wrapper for the inclusive forward group query with a limit.
     */
    public List<ChatMessage> readChatMessagesForTalkGroupAfterAndCurrentTime
            (ChatMessage chatMessage, long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesForTalkGroupAfterAndCurrentTime(chatMessage
                .getTogroup(), chatMessage.getTime(), limit);
    }

    /**
     * Group messages with time >= timestamp, oldest first, capped at limit; a limit of zero or
     * less returns an empty list.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupAfterAndCurrentTime(int groupId, long
            timestamp, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            // Ascending, unlike the two-argument overload, which sorts descending and has no cap.
            builder.orderBy("time", true);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().ge("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Every group message of one type, newest first, with no limit.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupWithType(int groupId, int type) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().eq("type", type);
            PreparedQuery<ChatMessage> preQuery = builder.prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Capped form of the typed group query; it returns the newest limit rows of that type.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupWithType(int groupId, int type, long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().eq("type", type);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Typed group messages at or after timestamp. The descending sort keeps the newest rows when
     * the limit cuts the result.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupAfterAndCurrentTimeWithType(int groupId,
                                                            int type,
                                                            long timestamp,
                                                            long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            // Example: times 1000, 1100 and 1200 with timestamp 1000 and limit 2 give 1200, then
            // 1100.
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().eq("type", type);
            where.and().ge("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Typed backward page in a group: the type matches and time is strictly below timestamp,
     * newest first.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupBeforeTimeWithType(int groupId, int type,
                                                   long timestamp, long
                                                           limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.eq("togroup", groupId);
            where.and().eq("type", type);
            where.and().lt("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Messages one user posted to one group, newest first, up to limit rows.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupByUser(int userId, int groupId, long
            limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            // The AND result needs no variable, because it stays on the builder's clause stack as
            // the whole WHERE.
            Where<ChatMessage, Integer> where = builder.where();
            where.and(where.eq(
                    "poster", userId), where.eq("togroup", groupId));
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Null-safe wrapper: the anchor's poster, group and time select the same user's earlier posts
     * in that group.
     */
    public List<ChatMessage>
    readChatMessagesForTalkGroupByUserBeforeTimeByUser(ChatMessage
                                                               chatMessage, long limit) {
        if (chatMessage == null) {
            return new ArrayList<ChatMessage>();
        }

        return readChatMessagesForTalkGroupByUserBeforeTimeByUser
                (chatMessage.getPoster(), chatMessage.getTogroup(),
                        chatMessage.getTime(),
                        limit);
    }

    /**
     * One user's posts in one group with time strictly below timestamp, newest first, capped at
     * limit.
     */
    public synchronized List<ChatMessage>
    readChatMessagesForTalkGroupByUserBeforeTimeByUser(int userId,
                                                       int groupId,
                                                       long
                                                               timestamp,
                                                       long limit) {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();
        if (limit <= 0) {
            return chatMessageList;
        }

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            Where<ChatMessage, Integer> where = builder.where();
            where.and(where.eq(
                    "poster", userId), where.eq("togroup", groupId));
            where.and().lt("time", timestamp);
            PreparedQuery<ChatMessage> preQuery = builder.limit(
                    limit).prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Every stored message, newest first and with no limit, so the whole table is loaded into one
     * list.
     */
    public synchronized List<ChatMessage> readAllChatMessage() {
        List<ChatMessage> chatMessageList = new ArrayList<ChatMessage>();

        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.orderBy("time", false);
            PreparedQuery<ChatMessage> preQuery = builder.prepare();
            chatMessageList = mDao.query(preQuery);
        } catch (Exception e) {
        }

        return chatMessageList;
    }

    /**
     * Iterator over all rows in no particular order, or null if it cannot be opened. The caller
     * owns the returned CloseableIterator and must close it to release the underlying cursor.
     */
    @Override
    public synchronized CloseableIterator<ChatMessage> getIterator() {
        CloseableIterator<ChatMessage> iterator = null;
        try {
            PreparedQuery<ChatMessage> preQuery = mDao
                    .queryBuilder().prepare();
            iterator = mDao.iterator(preQuery);
        } catch (Exception e) {
        }

        return iterator;
    }

    /**
     * Deletes the first row whose msg_id matches. It does nothing when none exists and ignores
     * errors.
     */
    public synchronized void removeChatMessageRow(String msgId) {
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("msg_id", msgId);
            PreparedQuery<ChatMessage> preQuery = builder
                    .limit((long) 1).prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                ChatMessage chatMessage = chatMessageList.get(0);
                // Deletion goes by the loaded object's database id, so it takes a lookup to turn
                // msg_id into that id first.
                mDao.delete(chatMessage);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The argument must not be null; only its msg_id is used.
     */
    public synchronized void removeChatMessageRow(ChatMessage chatMessage) {
        removeChatMessageRow(chatMessage.getMsgId());
    }

    /**
     * Deletes every message exchanged in either direction between the two users, using the same
     * two-direction filter as the read queries.
     */
    public synchronized void
    removeAllChatMessageBetweenUser(int userId, int otherUserId) {
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            Where<ChatMessage, Integer> where = builder.where();
            Where<ChatMessage, Integer> where1 = where.and(where.eq(
                    "poster", userId), where.eq("touser", otherUserId));
            Where<ChatMessage, Integer> where2 = where.and(where.eq(
                    "poster", otherUserId), where.eq("touser", userId));
            where.or(where1, where2);
            PreparedQuery<ChatMessage> preQuery = builder.prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                // Passing the whole list deletes all matching rows in one DAO call, by id.
                mDao.delete(chatMessageList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes all messages whose togroup equals groupId; direct messages are left alone, because
     * their togroup is -1.
     */
    public synchronized void removeAllChatMessageForTalkGroup(int
                                                                      groupId) {
        try {
            QueryBuilder<ChatMessage, Integer> builder = mDao
                    .queryBuilder();
            builder.where().eq("togroup", groupId);
            PreparedQuery<ChatMessage> preQuery = builder.prepare();
            List<ChatMessage> chatMessageList = mDao
                    .query(preQuery);

            if (chatMessageList != null && chatMessageList.size() > 0) {
                mDao.delete(chatMessageList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts one background wipe of the table. A call made while an earlier task is still pending
     * or running is ignored; a new task is created only when none exists or the last one has
     * finished, since an AsyncTask can be executed only once.
     */
    public synchronized void cleanAll() {
        if (mCleanAllDataTask == null || mCleanAllDataTask.getStatus() ==
                AsyncTask.Status.FINISHED) {
            mCleanAllDataTask = new CleanAllDataTask(this);
            mCleanAllDataTask.execute();
        }
    }

    @SuppressWarnings("unused")
    private long getCacheSizeOnBoard() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public long getDataBaseSize() {
        StringBuffer sql = new StringBuffer();
        sql.append("select sum(msg_id) ").append("from chat_message");

        long size = 0L;
        try {
            String[] result = mDao.queryRaw(sql.toString())
                    .getResults().get(0);
            size = Long.parseLong(result[0]);
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Deletes every row of the chat message table through a delete with no WHERE clause. A
     * SQLException is printed and not rethrown.
     */
    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            try {
                PreparedDelete<ChatMessage> preDelete = mDao
                        .deleteBuilder().prepare();
                // The prepared delete has no conditions, so the whole table is emptied, both
                // one-to-one and group messages.
                mDao.delete(preDelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs doCleanAll off the calling thread. Being a static nested class, it reaches the handler
     * only through the reference passed to its constructor.
     */
    private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
        private ChatMessageHandler cahceHandler;

        public CleanAllDataTask(ChatMessageHandler cahceHandler) {
            this.cahceHandler = cahceHandler;
        }

        /**
         * Any exception from the wipe is swallowed, so the task always finishes normally and
         * cleanAll can start a new one afterwards.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                cahceHandler.doCleanAll();
            } catch (Exception e) {
            }

            return null;
        }
    }
}
