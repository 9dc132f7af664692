/*
 * Reads and writes chat list rows (ChatItemBean) through one ORMLite DAO taken from a
 * YibanDatabaseHelper that the constructor borrows from OpenHelperManager and release hands back.
 * Rows are looked up by id, by room (chatRoomId), by sender or by read status. Pages of seven rows
 * are read newest first and then flipped to oldest first. Errors are printed and swallowed, so
 * reads give null or an empty list and failed writes do nothing. Most methods lock the handler;
 * doCleanAll locks FILE_LOCK instead, and getIterator takes no lock.
 */
package com.telratra.app.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.settings.message.bean.ChatItemBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChatListHandler implements FastSearchAgentHandler<ChatItemBean> {
    private static ChatListHandler _instance;
    private YibanDatabaseHelper mDataHelper;
    private final Context mContext;
    private Dao<ChatItemBean, Integer> mDao;
    /**
     * Locked only by doCleanAll; every other synchronized method locks the handler itself.
     */
    private final Object FILE_LOCK = new Object();
    /**
     * Page size used by readChatListByRoomId, as a long so it can be passed to limit and offset.
     */
    private static final long OFFSET = 7;

    public static ChatListHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new ChatListHandler(context);
        }
        return _instance;
    }

    /**
     * Borrowing the helper adds one to OpenHelperManager's reference count; releaseDataHelper
     * takes it back off.
     */
    private ChatListHandler(Context context) {
        mContext = context;
        this.initDataHelper();
        mDao = mDataHelper.getChatListDao();
    }

    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper = OpenHelperManager.getHelper(this.mContext, YibanDatabaseHelper.class);
        }
    }

    /**
     * Gives back exactly one reference and nulls the field, so a second call does nothing.
     */
    public void releaseDataHelper() {
        if (mDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    /**
     * Clears the singleton so that the next getInstance borrows a fresh helper and DAO.
     */
    public static void release() {
        if (_instance != null) {
            _instance.releaseDataHelper();
        }
        _instance = null;
    }

    /**
     * A null bean is ignored. iniSpecialField runs before the save, so whatever it sets on the
     * bean is stored, and createOrUpdate then inserts or updates by the bean's id.
     */
    public synchronized void writeOneChatItem(ChatItemBean chatItemBean) {
        if (chatItemBean == null) {
            return;
        }
        try {
            chatItemBean.iniSpecialField();

            mDao.createOrUpdate(chatItemBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized ChatItemBean readOneChatItem(ChatItemBean chatItemBean) {
        // Uses the bean's lastId as the row id; a null bean throws before any query runs.
        return readOneChatItem(chatItemBean.getLastId());
    }

    public synchronized ChatItemBean readOneChatItem(int id) {
        ChatItemBean chatItemBean = null;
        try {
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            queryBuilder.where().eq("id", id);
            PreparedQuery<ChatItemBean> userPreparedQuery = queryBuilder.limit(1L).prepare();
            List<ChatItemBean> chatListBeanList = mDao.query(userPreparedQuery);
            if (chatListBeanList != null && chatListBeanList.size() > 0) {
                chatItemBean = chatListBeanList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatItemBean;
    }

    public synchronized ChatItemBean readOneChatItemMaxLastId() {
        ChatItemBean chatItemBean = null;
        try {
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            // Sorting by id descending and taking one row returns the row with the highest id, or
            // null when the table is empty.
            queryBuilder.orderBy("id", false);
            PreparedQuery<ChatItemBean> userPreparedQuery = queryBuilder.limit(1L).prepare();
            List<ChatItemBean> chatListBeanList = mDao.query(userPreparedQuery);
            if (chatListBeanList != null && chatListBeanList.size() > 0) {
                chatItemBean = chatListBeanList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatItemBean;

    }


    public synchronized List<ChatItemBean> readAllChatListByRoomId(String chatRoomId) {
        List<ChatItemBean> chatListBeanList = new ArrayList<>();
        try {
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            // All rows of the room, oldest createTime first, with no limit.
            queryBuilder.orderBy("createTime", true).where().eq("chatRoomId", chatRoomId);
            PreparedQuery<ChatItemBean> preparedQuery = queryBuilder.prepare();
            chatListBeanList = mDao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatListBeanList;
    }

    public synchronized List<ChatItemBean> readAllChatListDistinctRoomId() {
        List<ChatItemBean> chatListBeanList = new ArrayList<>();
        try {
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            // groupBy collapses the rows to one per chatRoomId, and the rooms are listed by
            // createTime newest first.
            queryBuilder.distinct().orderBy("createTime", false).groupBy("chatRoomId");
            PreparedQuery<ChatItemBean> preparedQuery = queryBuilder.prepare();
            chatListBeanList = mDao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatListBeanList;
    }

    public synchronized List<ChatItemBean> readChatListByRoomId(ChatItemBean chatItemBean, int paper) {
        return readChatListByRoomId(chatItemBean.getChatRoomId(), paper);
    }

    public synchronized List<ChatItemBean> readChatListByRoomId(String chatRoomId, int paper) {
        List<ChatItemBean> chatListBeanList = new ArrayList<>();
        try {
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            // The query sorts newest first, skips paper * 7 rows and takes 7; for example, paper 2
            // skips the 14 newest and returns rows 15 to 21. The reverse then puts that page
            // oldest first. paper * OFFSET is computed as a long.
            queryBuilder.orderBy("createTime", false).limit(OFFSET).offset(paper * OFFSET).where().eq("chatRoomId", chatRoomId);
            PreparedQuery<ChatItemBean> preparedQuery = queryBuilder.prepare();
            chatListBeanList = mDao.query(preparedQuery);
            Collections.reverse(chatListBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatListBeanList;
    }

    public synchronized List<ChatItemBean> readAllChatListByRoomId(ChatItemBean chatItemBean) {
        return readAllChatListByRoomId(chatItemBean.getChatRoomId());
    }

    public synchronized ChatItemBean readOneChatByUserId(int userId) {
        ChatItemBean chatItemBean = null;
        try {
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            queryBuilder.where().eq("sendUserId", userId);
            PreparedQuery<ChatItemBean> userPreparedQuery = queryBuilder.limit(1L).prepare();
            List<ChatItemBean> chatListBeanList = mDao.query(userPreparedQuery);
            if (chatListBeanList != null && chatListBeanList.size() > 0) {
                chatItemBean = chatListBeanList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatItemBean;
    }

    public synchronized void setReadByRoomId(ChatItemBean chatItemBean) {
        setReadByRoomId(chatItemBean.getChatRoomId());
    }

    public synchronized void setReadByRoomId(String chatRoomId) {
        try {
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            // Only unread rows (status 0) are fetched. Each is set to 1 and saved through
            // writeOneChatItem, which re-enters this handler's monitor, as Java allows.
            queryBuilder.where().eq("chatRoomId", chatRoomId).and().eq("status", 0);
            PreparedQuery<ChatItemBean> preparedQuery = queryBuilder.prepare();
            List<ChatItemBean> userList = mDao.query(preparedQuery);
            if (userList != null && userList.size() > 0) {
                for (ChatItemBean chatItemBean : userList) {
                    chatItemBean.setStatus(1);
                    writeOneChatItem(chatItemBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<ChatItemBean> readAllChatList() {
        List<ChatItemBean> chatListBeanList = new ArrayList<>();
        try {
            PreparedQuery<ChatItemBean> preparedQuery = mDao.queryBuilder().prepare();
            chatListBeanList = mDao.query(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatListBeanList;
    }

    public synchronized void removeOneChatItem(ChatItemBean chatItemBean) {
        removeOneChatItem(chatItemBean.getLastId());
    }

    public synchronized void removeOneChatItem(int id) {
        try {
            ChatItemBean chatItemBean = null;
            QueryBuilder<ChatItemBean, Integer> queryBuilder = mDao.queryBuilder();
            // The row is fetched first and then deleted as an object; an id with no row deletes
            // nothing.
            queryBuilder.where().eq("id", id);
            PreparedQuery<ChatItemBean> userPreparedQuery = queryBuilder.limit(1L).prepare();
            List<ChatItemBean> chatListBeanList = mDao.query(userPreparedQuery);
            if (chatListBeanList != null && chatListBeanList.size() > 0) {
                chatItemBean = chatListBeanList.get(0);
                mDao.delete(chatItemBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            try {
                // A delete built with no where clause removes every row in the table.
                PreparedDelete<ChatItemBean> preparedDelete = mDao.deleteBuilder().prepare();
                mDao.delete(preparedDelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public Iterator<ChatItemBean> getIterator() {
        CloseableIterator<ChatItemBean> iterator = null;
        try {
            PreparedQuery<ChatItemBean> preparedQuery = this.mDao.queryBuilder().prepare();
            iterator = this.mDao.iterator(preparedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iterator;
    }

}
