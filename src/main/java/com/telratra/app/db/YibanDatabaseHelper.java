package com.telratra.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.utils.SPUtil;
import com.telratra.framework.database.DatabaseHelper;
import com.telratra.framework.database.entity.UuidInfo;

import java.sql.SQLException;

/**
 * ORMLite helper for the notice, uuid and chat tables. It caches one DAO per table until close.
 */
public class YibanDatabaseHelper extends DatabaseHelper {

    private static final String TAG = "YibanDatabaseHelper";

    private Dao<NoticeBean, Integer> mNoticeDao = null;
    private Dao<UuidInfo, Integer> mUuidInfoDao = null;
    private Dao<ChatItemBean, Integer> mChatListDao = null;

    public YibanDatabaseHelper(Context context) {
        // The USERID preference is read once, when the helper is built, and passed as a string, or
        // "-1" when unset. A new value takes effect only after the helper is released and rebuilt.
        super(context, String.valueOf(SPUtil.instance().App().getInt("USERID",-1)));
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The base class runs first. If one createTable fails, the tables after it are not
        // created.
        super.onCreate(database, connectionSource);
        try {
            TableUtils.createTable(connectionSource, UuidInfo.class);
            TableUtils.createTable(connectionSource, NoticeBean.class);
            TableUtils.createTable(connectionSource, ChatItemBean.class);
        } catch (SQLException e) {
            Log.e(TAG, "onCreate: 创建数据库表失败", e.getCause());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        super.onUpgrade(database, connectionSource, oldVersion, newVersion);
        try {
            // Upgrading drops these three tables, ignoring errors, and recreates them, so their
            // stored rows are lost.
            TableUtils.dropTable(connectionSource, UuidInfo.class, true);
            TableUtils.dropTable(connectionSource, NoticeBean.class, true);
            TableUtils.dropTable(connectionSource, ChatItemBean.class, true);
            onCreate(database, connectionSource);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade: 数据库表更新失败", e.getCause());
        }
    }

    @Override
    public void close() {
        // The cached DAOs are cleared so later getters do not hand out DAOs tied to the closed
        // connection source.
        super.close();
        mNoticeDao = null;
        mUuidInfoDao = null;
        mChatListDao = null;
    }

    /**
     * 获取当前数据库消息列表Dao对象
     *
     * @return 消息列表Dao对象
     */
    public Dao<ChatItemBean, Integer> getChatListDao() {
        // Returns null on failure without logging. ChatListHandler then holds a null DAO, and
        // every query fails inside its catch blocks.
        try {
            if (mChatListDao == null) {
                mChatListDao = getDao(ChatItemBean.class);
            }
            return mChatListDao;
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * 获取当前数据库消息通知Dao对象
     *
     * @return 消息通知Dao对象
     */
    public Dao<NoticeBean, Integer> getNoticeDao() {
        try {
            if (mNoticeDao == null) {
                mNoticeDao = getDao(NoticeBean.class);
            }
            return mNoticeDao;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得当前数据库Uuid Dao对象
     *
     * @return Uuid Dao对象
     */
    public Dao<UuidInfo, Integer> getUuidInfoDao() {
        try {
            if (mUuidInfoDao == null) {
                mUuidInfoDao = getDao(UuidInfo.class);
            }
            return mUuidInfoDao;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
