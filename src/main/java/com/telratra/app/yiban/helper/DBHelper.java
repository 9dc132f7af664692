/*
 * Opens a per-user SQLite database through OrmLite with two tables, UuidInfo and NoticeBean, and
 * hands out a DAO for each, built once and then reused. The file path joins the configured
 * database folder, the current user's id, an underscore and yiban_new.db, so the singleton stays
 * bound to whichever user was current on the first getInstance call. A version change drops both
 * tables and recreates them empty.
 */
package com.telratra.app.yiban.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.entity.User;
import com.telratra.app.bean.NoticeBean;
import com.telratra.framework.database.entity.UuidInfo;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Raising this value runs onUpgrade on existing installs, which erases all rows in both
     * tables.
     */
    private static final int DB_VERSION = 7;

    private static final String DATA_BASE_NAME = "yiban_new.db";

    private static DBHelper instance;

    private Dao<UuidInfo, Integer> mUuidInfo = null;
    private Dao<NoticeBean, Integer> mNotice = null;

    private DBHelper(Context context) {
        // For user id 42 the name is the folder path followed directly by 42_yiban_new.db; nothing
        // is put between them, so the folder path needs its own trailing separator.
        super(
                context,
                GlobalSetting.getInstance().getDatebaseFilePath().concat(
                        String.valueOf(User.getCurrentUser().getUserId()).concat("_").concat(DATA_BASE_NAME)
                ),
                null,
                DB_VERSION
        );
    }

    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    // The context is used only on this first creation; later calls ignore their
                    // argument.
                    instance = new DBHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, UuidInfo.class);
            TableUtils.createTable(connectionSource, NoticeBean.class);
        } catch (SQLException e) {
            // A failed create is printed and swallowed, so the database opens without that table.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so a table that does not exist yet does not stop the
            // upgrade.
            TableUtils.dropTable(connectionSource, UuidInfo.class, true);
            TableUtils.dropTable(connectionSource, NoticeBean.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<UuidInfo, Integer> getUuidInfoDao() {
        try {
            // On a lookup failure null is returned and the field stays null, so the next call
            // tries again.
            if (mUuidInfo == null) {
                mUuidInfo = getDao(UuidInfo.class);
            }
            return mUuidInfo;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Dao<NoticeBean, Integer> getNoticeDao() {
        try {
            if (mNotice == null) {
                mNotice = getDao(NoticeBean.class);
            }
            return mNotice;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteDb() {
    }
}
