/*
 * Stores talk group id and user id pairs in the talkgroup_member table, one row per membership,
 * through an ORMLite DAO taken from the shared YibanDatabaseHelper. A lazily created single
 * instance holds the helper until release. Writes and single-row deletes find a pair by matching
 * both columns, and reads filter by one column to list a group's members or a member's groups.
 * Bulk deletes either drop one group's rows in a single prepared delete or clear the whole table
 * on a background AsyncTask through cleanAll.
 */
package com.telratra.app.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.entity.TalkGroupAndMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TalkGroupAndMemberHandler {

	final static private String TAG = TalkGroupAndMemberHandler.class
			.getSimpleName();

	/**
	 * Monitor held only by doCleanAll, apart from the instance lock the other methods use.
	 */
	private Object FILE_LOCK = new Object();
	private YibanDatabaseHelper mDataHelper;
	private Dao<TalkGroupAndMember, Integer> mDao;
	private Context mContext;
	private CleanAllDataTask mCleanAllDataTask;

	private static TalkGroupAndMemberHandler _instance = null;
	private final static String APP_MAIN_DIR = "yiban";
	private final static String CACHE_DIR = "cache";
	private final static int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1024 * 1024;
	private final static int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1024 * 1024;
	private final static int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
	private final static int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;
	private final static String CACHE_FILE_EXTNAME = ".dat";
	private final static int CACHE_STORE_BIG = 3 * 1024;

	/**
	 * Builds the instance on the first call; later contexts are ignored until release clears it.
	 */
	public static TalkGroupAndMemberHandler getInstance(Context context) {
		if (_instance == null) {
			_instance = new TalkGroupAndMemberHandler(context);
		}
		return _instance;
	}

	/**
	 * The helper must exist before the DAO can be read from it.
	 */
	private TalkGroupAndMemberHandler(Context context) {
		mContext = context;
		initDataHelper();
		mDao = mDataHelper.getTalkGroupAndMemberDao();
	}

	private void initDataHelper() {
		if (mDataHelper == null) {
			mDataHelper = OpenHelperManager.getHelper(mContext,
					YibanDatabaseHelper.class);
		}
	}

	/**
	 * The field is cleared so a repeat call does nothing; mDao is left as is.
	 */
	public void releaseDataHelper() {
		if (mDataHelper != null) {
			OpenHelperManager.releaseHelper();
			mDataHelper = null;
		}
	}

	/**
	 * The next getInstance after this builds a new instance with a fresh helper.
	 */
	public static void release() {
		if (_instance != null) {
			_instance.releaseDataHelper();
		}
		_instance = null;
	}

	// 加入讨论组群成员
	public synchronized void writeOneTalkGroupAndMember(
			TalkGroupAndMember talkGroupAndMember) {
		if (talkGroupAndMember == null) {
			return;
		}
		writeOneTalkGroupAndMember(talkGroupAndMember.getTalkGroupId(),
				talkGroupAndMember.getUserId());
	}

	/**
	 * Adds the membership unless it already exists. A row matching both talk_group_id and user_id
	 * is reused and saved again; otherwise a new object with the two ids is created. So adding
	 * member 9 to group 5 twice still leaves one row for that pair.
	 */
	public synchronized void writeOneTalkGroupAndMember(int talkGroupId,
			int memberId) {
		try {
			QueryBuilder<TalkGroupAndMember, Integer> query = mDao
					.queryBuilder();
			query.where().eq("talk_group_id", talkGroupId).and()
					.eq("user_id", memberId);
			PreparedQuery<TalkGroupAndMember> pquery = query.limit(1L).prepare();
			List<TalkGroupAndMember> list = mDao.query(pquery);
			TalkGroupAndMember cache = new TalkGroupAndMember();
			if (list != null && list.size() > 0) {
				cache = list.get(0);
			}
			cache.setTalkGroupId(talkGroupId);
			cache.setUserId(memberId);
			mDao.createOrUpdate(cache);
		} catch (Exception e) {

		}
	}

	// 获取讨论组的成员列表
	public synchronized List<TalkGroupAndMember> readMembersInTalkGroup(
			int talkGroupId) {
		// Returns every row for the group, with no limit, or an empty list if none match or the
		// query throws.
		List<TalkGroupAndMember> items = new ArrayList<TalkGroupAndMember>();

		try {
			QueryBuilder<TalkGroupAndMember, Integer> query = mDao.queryBuilder();
			query.where().eq("talk_group_id", talkGroupId);
			PreparedQuery<TalkGroupAndMember> pquery = query.prepare();
			items = mDao.query(pquery);
		} catch (Exception e) {

		}
		return items;

	}

	// 获取成员加入的讨论组列表
	public synchronized List<TalkGroupAndMember> readTalkGroupsForMember(
			int memberId) {
		// Inverse of the group lookup: all rows for this user, one for each group joined.
		List<TalkGroupAndMember> items = new ArrayList<TalkGroupAndMember>();

		try {
			QueryBuilder<TalkGroupAndMember, Integer> query = mDao.queryBuilder();
			query.where().eq("user_id", memberId);
			PreparedQuery<TalkGroupAndMember> pquery = query.prepare();
			items = mDao.query(pquery);
		} catch (Exception e) {

		}
		return items;

	}
	
	public synchronized List<TalkGroupAndMember> readAllTalkGroupAndMember() {
		List<TalkGroupAndMember> items = new ArrayList<TalkGroupAndMember>();

		try {
			PreparedQuery<TalkGroupAndMember> query = mDao.queryBuilder().prepare();
			items = mDao.query(query);
		} catch (Exception e) {

		}
		return items;

	}

	/**
	 * Deletes only the first row matching both ids; the member's other groups and the group's
	 * other members stay.
	 */
	public synchronized void removeTalkGroupAndMemberRow(int talkGroupId,
			int memberId) {
		try {
			QueryBuilder<TalkGroupAndMember, Integer> query = mDao.queryBuilder();
			query.where().eq("talk_group_id", talkGroupId).and()
					.eq("user_id", memberId);
			PreparedQuery<TalkGroupAndMember> pquery = query.limit(1L).prepare();
			List<TalkGroupAndMember> list = mDao.query(pquery);
			if (list != null && list.size() > 0) {
				TalkGroupAndMember cache = list.get(0);
				mDao.delete(cache);// 直接删除
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The argument must not be null, since its ids are read before the lookup.
	 */
	public synchronized void removeTalkGroupAndMemberRow(
			TalkGroupAndMember talkGroupAndMember) {
		removeTalkGroupAndMemberRow(talkGroupAndMember.getTalkGroupId(),
				talkGroupAndMember.getUserId());
	}
	
	/**
	 * Removes every row of the group in one DELETE with a WHERE clause instead of loading them
	 * first; failures are ignored.
	 */
	public synchronized void removeAllMembersInTalkGroup(int talkGroupId) {
		try {
			DeleteBuilder<TalkGroupAndMember, Integer> deleteBuilder = mDao.deleteBuilder();
			deleteBuilder.where().eq("talk_group_id", talkGroupId);
			PreparedDelete<TalkGroupAndMember> preparedDelete = deleteBuilder.prepare();
			mDao.delete(preparedDelete);
		} catch (Exception e) {
		}
	}

	/**
	 * Ignored while the previous clear task is pending or running; it returns before the delete
	 * happens.
	 */
	public synchronized void cleanAll() {
		if (mCleanAllDataTask == null
				|| mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			mCleanAllDataTask = new CleanAllDataTask(this);
			mCleanAllDataTask.execute();
		}
	}

	/**
	 * Free bytes on the data partition, e.g. 500 available blocks of 4096 bytes give 2,048,000.
	 */
	private long getCacheSizeOnBoard() {

		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Returns the sum of talk_group_id over all rows, or 0 if the query fails.
	 */
	public long getDataBaseSize() {
		// SUM over an empty table is NULL, so parsing throws and 0 is returned.
		StringBuffer buffer = new StringBuffer("select sum(talk_group_id) ")
				.append("from talkgroup_member");
		long size = 0;

		try {
			GenericRawResults<String[]> rawResults = mDao.queryRaw(buffer
					.toString());
			size = Long.parseLong(rawResults.getResults().get(0)[0]);
		} catch (Exception e) {

		}

		return size;
	}

	/**
	 * Catches only SQLException, so other exceptions reach the caller; CleanAllDataTask catches
	 * those itself.
	 */
	public void doCleanAll() {
		synchronized (FILE_LOCK) {
			try {
				DeleteBuilder<TalkGroupAndMember, Integer> db = mDao
						.deleteBuilder();
				PreparedDelete<TalkGroupAndMember> deletePrepare = db.prepare();
				mDao.delete(deletePrepare);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs doCleanAll on a worker thread and drops anything it throws; being static, it holds only
	 * the handler it is given.
	 */
	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
		private TalkGroupAndMemberHandler cahceHandler;

		public CleanAllDataTask(TalkGroupAndMemberHandler handler) {
			cahceHandler = handler;
		}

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
