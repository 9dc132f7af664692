/*
 * Gives lazily created single access to the ChatMessage table. The first getInstance call opens a
 * YibanDatabaseHelper on the database path from GlobalSetting and takes its ChatMessage DAO.
 * iterator walks the rows through that DAO. releaseDataHelper closes the helper and clears the
 * shared instance, so the next getInstance opens a fresh one.
 */
package com.telratra.app.db;

import android.content.Context;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.ChatMessage;

public class ChatMessageGuardHandler {
    private static final String TAG = ChatMessageGuardHandler.class.getSimpleName();
    private static ChatMessageGuardHandler _instance = null; 

    private YibanDatabaseHelper mDataHelper = null;
    private Dao<ChatMessage, Integer> mDao = null;
    
    /**
     * The context is used only when no instance exists; later calls return the cached instance
     * whatever context is passed.
     */
    public static ChatMessageGuardHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new ChatMessageGuardHandler(context);
        }
        return _instance;
    }

    private ChatMessageGuardHandler(Context context) {
        mDataHelper = new YibanDatabaseHelper(context, GlobalSetting.getInstance().getDatebaseFilePath());
        mDao = mDataHelper.getChatMessageDao();
    }
    
    /**
     * Returns null when no DAO was obtained; otherwise the ORMLite iterator holds a database
     * cursor until it is closed.
     */
    public CloseableIterator<ChatMessage> iterator() {
        CloseableIterator<ChatMessage> iterator = null;
        if (null != mDao) {
            iterator = mDao.iterator();
        }
        return iterator;
    }
    
    /**
     * Clearing _instance after closing the helper makes the next getInstance build a new helper
     * and DAO instead of reusing the closed one.
     */
    public void releaseDataHelper() {
        if (null != mDataHelper) {
            mDataHelper.close();
            mDataHelper = null;
        }
        _instance = null;
    }
}
