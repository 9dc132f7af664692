/*
 * OrmLite helper that owns the SQLite file holding the Record and ServerInfo tables and hands out
 * one lazily created DAO per table. The schema version comes from a static value floored at 6, so
 * setDatabaseVersion must run before a helper is constructed to have any effect. Raising the
 * version drops both tables and recreates them empty.
 */
package com.telratra.app.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telratra.framework.database.entity.Record;
import com.telratra.framework.database.entity.ServerInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DatabaseHelper.class.getSimpleName();
	private Dao<Record, Integer> mRecorDao = null;
	private Dao<ServerInfo, Integer> mServerInfoDao = null;
	private static int mDatabaseVersion = 6;

	// 版本过低用6
	public DatabaseHelper(Context context, String prefixDatabaseName) {
		// A null or empty prefix gives "database.db"; prefix "a_" gives "a_database.db", so each
		// prefix opens a separate file.
		super(
				context,
				TextUtils.isEmpty(prefixDatabaseName) ? "database.db"
						: prefixDatabaseName + "database.db", null,
				getDatabaseVersion());
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Record.class);
			TableUtils.createTable(connectionSource, ServerInfo.class);
		} catch (SQLException e) {
			// ignore exception
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Both tables are dropped, with errors for missing ones ignored, then recreated, so
			// every stored row is lost on upgrade.
			TableUtils.dropTable(connectionSource, Record.class, true);
			TableUtils.dropTable(connectionSource, ServerInfo.class, true);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			// ignore exception
		}
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		super.close();
		mRecorDao = null;
		mServerInfoDao = null;
	}

	public Dao<Record, Integer> getCacheDao() {

		try {
			// If getDao throws, the field stays null and null is returned; the next call tries
			// again.
			if (mRecorDao == null) {
				mRecorDao = getDao(Record.class);
			}
		} catch (java.sql.SQLException e) {
			// FALL THROUGH
		}

		return mRecorDao;
	}

	public Dao<ServerInfo, Integer> getServerInfoDao() {

		try {
			if (mServerInfoDao == null) {
				mServerInfoDao = getDao(ServerInfo.class);
			}
		} catch (java.sql.SQLException e) {
			// FALL THROUGH
		}

		return mServerInfoDao;
	}

	public static void setDatabaseVersion(int databaseVersion) {
		// Example: 3 becomes 6, while 8 stays 8.
		mDatabaseVersion = databaseVersion < 6 ? 6 : databaseVersion;
	}

	public static int getDatabaseVersion() {
		return mDatabaseVersion >= 6 ? mDatabaseVersion : 6;
	}

}
