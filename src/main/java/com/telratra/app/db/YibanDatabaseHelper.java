/*
 * Opens the per-user database and defines its tables. onCreate makes the notice, uuid and chat
 * list tables and then each class in CHAT_TABLES. onUpgrade drops all of them and recreates them,
 * which discards every stored row. Handlers ask this helper for DAOs: the chat tables share one
 * map-backed cache filled by getChatDao, and the other three tables each have their own field.
 * close() empties all of these caches, so DAOs are made again on next use.
 */
package com.telratra.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.GroupAndMember;
import com.telratra.app.db.entity.GroupDynamic;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.MobileContact;
import com.telratra.app.db.entity.SessionBrief;
import com.telratra.app.db.entity.SpecialApp;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.TalkGroupAndMember;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.stepcount.data.StepData;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.framework.database.DatabaseHelper;
import com.telratra.framework.database.entity.UuidInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite helper for the notice, uuid and chat list tables and the chat database tables
 * (messages, contacts, members, groups, talk groups and their members, session briefs, thin apps,
 * dynamics, mobile contacts, special apps, step counts). It caches one DAO per table until close.
 */
public class YibanDatabaseHelper extends DatabaseHelper {

    private static final String TAG = "YibanDatabaseHelper";

    /**
     * Each of these stays null until its getter first succeeds, and close resets it to null.
     */
    private Dao<NoticeBean, Integer> mNoticeDao = null;
    private Dao<UuidInfo, Integer> mUuidInfoDao = null;
    private Dao<ChatItemBean, Integer> mChatListDao = null;
    /** The DAOs of the chat database tables, by entity class. */
    private final Map<Class<?>, Dao<?, Integer>> mChatDaos = new HashMap<>();

    /** The chat database tables, in creation order. */
    private static final Class<?>[] CHAT_TABLES = {
            ChatMessage.class, Contact.class, Member.class, Group.class, TalkGroup.class,
            GroupAndMember.class, TalkGroupAndMember.class, SessionBrief.class, ThinApp.class,
            GroupDynamic.class, DiscoverInfo.class, MobileContact.class, SpecialApp.class,
            StepData.class
    };

    public YibanDatabaseHelper(Context context) {
        // The database prefix is the stored USERID as a string, or "-1" when none is stored, so
        // each user id gets its own database; for example, user 1234 gets prefix "1234".
        super(context, String.valueOf(SPUtil.instance().App().getInt("USERID",-1)));
    }

    /**
     * A helper on the database "prefix + database.db" (the guard handlers open the copy kept
     * under the configured database path).
     */
    public YibanDatabaseHelper(Context context, String prefixDatabaseName) {
        super(context, prefixDatabaseName);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        super.onCreate(database, connectionSource);
        try {
            // createTable fails if the table already exists. All the creations share one try, so a
            // failure here skips every later table; the chat tables use createTableIfNotExists
            // instead.
            TableUtils.createTable(connectionSource, UuidInfo.class);
            TableUtils.createTable(connectionSource, NoticeBean.class);
            TableUtils.createTable(connectionSource, ChatItemBean.class);
            for (Class<?> table : CHAT_TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            Log.e(TAG, "onCreate: 创建数据库表失败", e.getCause());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        super.onUpgrade(database, connectionSource, oldVersion, newVersion);
        try {
            // Dropping with ignoreErrors set to true means a missing table does not stop the
            // drops; onCreate then rebuilds every table empty.
            TableUtils.dropTable(connectionSource, UuidInfo.class, true);
            TableUtils.dropTable(connectionSource, NoticeBean.class, true);
            TableUtils.dropTable(connectionSource, ChatItemBean.class, true);
            for (Class<?> table : CHAT_TABLES) {
                TableUtils.dropTable(connectionSource, table, true);
            }
            onCreate(database, connectionSource);
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade: 数据库表更新失败", e.getCause());
        }
    }

    @Override
    public void close() {
        // After the base close, the caches are emptied so that later getters call getDao again.
        super.close();
        mNoticeDao = null;
        mUuidInfoDao = null;
        mChatListDao = null;
        mChatDaos.clear();
    }

    /** The cached DAO of a chat table; null when it cannot be made (the handlers then fail soft). */
    @SuppressWarnings("unchecked")
    private <T> Dao<T, Integer> getChatDao(Class<T> table) {
        try {
            // The unchecked cast holds because each entry is stored under its own entity class.
            Dao<T, Integer> dao = (Dao<T, Integer>) mChatDaos.get(table);
            if (dao == null) {
                // When getDao throws, nothing is cached, so the next call tries again.
                dao = getDao(table);
                mChatDaos.put(table, dao);
            }
            return dao;
        } catch (SQLException e) {
            Log.e(TAG, "getChatDao: " + table.getSimpleName(), e);
            return null;
        }
    }

    public Dao<ChatMessage, Integer> getChatMessageDao() {
        return getChatDao(ChatMessage.class);
    }

    public Dao<Contact, Integer> getContactDao() {
        return getChatDao(Contact.class);
    }

    public Dao<Member, Integer> getMemberDao() {
        return getChatDao(Member.class);
    }

    public Dao<Group, Integer> getGroupDao() {
        return getChatDao(Group.class);
    }

    public Dao<TalkGroup, Integer> getTalkGroupDao() {
        return getChatDao(TalkGroup.class);
    }

    public Dao<GroupAndMember, Integer> getGroupAndMemberDao() {
        return getChatDao(GroupAndMember.class);
    }

    public Dao<TalkGroupAndMember, Integer> getTalkGroupAndMemberDao() {
        return getChatDao(TalkGroupAndMember.class);
    }

    public Dao<SessionBrief, Integer> getSessionBriefDao() {
        return getChatDao(SessionBrief.class);
    }

    public Dao<ThinApp, Integer> getThinAppDao() {
        return getChatDao(ThinApp.class);
    }

    public Dao<GroupDynamic, Integer> getGroupDynamicDao() {
        return getChatDao(GroupDynamic.class);
    }

    public Dao<DiscoverInfo, Integer> getDiscoverDao() {
        return getChatDao(DiscoverInfo.class);
    }

    public Dao<MobileContact, Integer> getMobileContactDao() {
        return getChatDao(MobileContact.class);
    }

    public Dao<SpecialApp, Integer> getSpecialAppDao() {
        return getChatDao(SpecialApp.class);
    }

    public Dao<StepData, Integer> getStepDataDao() {
        return getChatDao(StepData.class);
    }

    /**
     * 获取当前数据库消息列表Dao对象
     *
     * @return 消息列表Dao对象
     */
    public Dao<ChatItemBean, Integer> getChatListDao() {
        // Unlike the notice and uuid getters, a failure here is not printed; it just returns null.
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
