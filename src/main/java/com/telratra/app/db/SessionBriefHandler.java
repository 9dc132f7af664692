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
import com.telratra.app.db.entity.SessionBrief;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton access to the session_brief table. A row is found by the pair target_id and user_kind,
 * not by target_id alone.
 */
public class SessionBriefHandler{
	private static final String TAG = SessionBriefHandler.class.getSimpleName();
	private static SessionBriefHandler _instance = null;

	private static final String CACHE_FILE_EXTNAME = ".dat";
	private static final String APP_MAIN_DIR = "yiban";
	private static final String CACHE_DIR = "cache";
	private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1048576; // 20M
	private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1048576;
	private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1048576;
	private static final int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
	private static final int CACHE_STORE_BIG = 3 * 1024;

	private Context mContext;
	private Dao<SessionBrief, Integer> mDao;

	private Object FILE_LOCK = new Object();
	private CleanAllDataTask mCleanAllDataTask;
	private YibanDatabaseHelper mDataHelper;

	private SessionBriefHandler(Context context) {
		mContext = context;
		initDataHelper();
		mDao = mDataHelper.getSessionBriefDao();
	}

	/**
	 * Returns the one shared handler. Only the context given on the first call is kept, until
	 * release() clears the instance.
	 */
	public static SessionBriefHandler getInstance(Context context) {
		if (_instance == null) {
			_instance = new SessionBriefHandler(context);
		}
		return _instance;
	}

	private void initDataHelper() {
		if (mDataHelper == null) {
			mDataHelper = OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
		}
	}

	public void releaseDataHelper() {
		if (mDataHelper != null) {
			OpenHelperManager.releaseHelper();
			mDataHelper = null;
		}
	}

	/**
	 * Gives back the shared helper and drops the instance, so the next getInstance takes the
	 * helper again.
	 */
	public static void release() {
		if (_instance != null)
			_instance.releaseDataHelper();
		_instance = null;
	}

	/**
	 * Stores exactly as writeOneSessionBrief does. User and talk-group sessions differ only by the
	 * userKind carried in sb.
	 */
	public synchronized void writeOneSessionBriefForUser(SessionBrief sb) {
		if (sb == null)
			return;
		writeOneSessionBrief(sb);
	}

	public synchronized void writeOneSessionBriefForTalkGroup(SessionBrief sb) {
		if (sb == null)
			return;
		writeOneSessionBrief(sb);
	}

	public synchronized void writeOneSessionBrief(SessionBrief sb) {
		if (sb == null)
			return;
		writeOneSessionBrief(sb.getTargetId(), sb.getTargetName(), sb.getUserKind(), sb.getTargetAvatarUrl(),
				sb.getPosterId(), sb.getMsgContent(), sb.getTime(), sb.getType(), sb.getStatus(), sb.getUnreadCount());
	}

	/**
	 * Upsert keyed by (target_id, user_kind). The unread argument is not stored here. An existing
	 * row keeps its count, and a new row gets SessionBrief's default. Errors are swallowed.
	 */
	public synchronized void writeOneSessionBrief(int userId, String name, int userKind, String targetAvatarUrl,
			int posterId, String content, long time, int type, int status, int unread) {
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("target_id", userId).and().eq("user_kind", userKind);
			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.limit(1l).prepare();
			List<SessionBrief> list = mDao.query(preparedQuery);
			SessionBrief obj = new SessionBrief();
			// Reusing the row found makes createOrUpdate update it rather than insert a second row
			// for the same pair.
			if (list != null && list.size() > 0) {
				obj = list.get(0);
			}
			obj.setTargetId(userId);
			obj.setTargetName(name);
			obj.setUserKind(userKind);
			obj.setTargetAvatarUrl(targetAvatarUrl);
			obj.setPosterId(posterId);
			obj.setMsgContent(content);
			obj.setTime(time);
			obj.setType(type);
			obj.setStatus(status);
			mDao.createOrUpdate(obj);
		} catch (Exception e) {
		}
	}

	/**
	 * 增加未读计数
	 * 
	 * @param userId
	 * @param userKind
	 * @param count
	 */
	public synchronized void increaseUnreadCountForSessionBrief(int userId, int userKind, int count) {
		// Adds count only to an existing row. No row is created when none matches. No bound is
		// applied, e.g. 3 + 2 = 5 and 3 + (-5) = -2.
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("target_id", userId).and().eq("user_kind", userKind);
			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.limit(1l).prepare();
			List<SessionBrief> list = mDao.query(preparedQuery);
			SessionBrief obj = new SessionBrief();
			if (list != null && list.size() > 0) {
				obj = list.get(0);
				obj.setUnreadCount(obj.getUnreadCount() + count);
				mDao.createOrUpdate(obj);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 清除未读计数
	 * 
	 * @param userId
	 * @param userKind
	 */
	public synchronized void cleanUnreadCountForSessionBrief(int userId, int userKind) {
		// Resets the count to 0 only when the row exists.
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("target_id", userId).and().eq("user_kind", userKind);
			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.limit(1l).prepare();
			List<SessionBrief> list = mDao.query(preparedQuery);
			SessionBrief obj = new SessionBrief();
			if (list != null && list.size() > 0) {
				obj = list.get(0);
				obj.setUnreadCount(0);
				mDao.createOrUpdate(obj);
			}
		} catch (Exception e) {
		}
	}

	public synchronized SessionBrief readOneSessionBrief(SessionBrief sb) {
		return readOneSessionBrief(sb.getTargetId(), sb.getUserKind());
	}

	/**
	 * 读取
	 * 
	 * @param userId
	 * @param userKind
	 */
	public synchronized SessionBrief readOneSessionBrief(int userId, int userKind) {
		// Stays null when no row matches or the query throws.
		SessionBrief ret = null;
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("target_id", userId).and().eq("user_kind", userKind);
			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.limit(1l).prepare();
			List<SessionBrief> list = mDao.query(preparedQuery);
			if (list != null && list.size() > 0) {
				ret = list.get(0);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 读取指定用户类型的所有最近会话
	 * 
	 * @param userKind
	 */
	public synchronized List<SessionBrief> readAllSessionBriefByUserKind(int userKind) {
		// Stays an empty list if the query throws.
		List<SessionBrief> resultList = new ArrayList<SessionBrief>();
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("user_kind", userKind);

			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.prepare();
			resultList = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return resultList;
	}

	public synchronized List<SessionBrief> readAllSessionBriefByCount(int limit) {
		List<SessionBrief> resultList = new ArrayList<SessionBrief>();
		// A limit of zero or less returns an empty list without querying.
		if (limit <= 0) {
			return resultList;
		}
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			// Descending on time, so a limit of 5 gives the five most recent sessions.
			queryBuilder.orderBy("time", false);

			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.limit((long) limit).prepare();
			resultList = mDao.query(preparedQuery);
		} catch (Exception e) {

		}
		return resultList;
	}

	public synchronized List<SessionBrief> readAllSessionBrief() {
		List<SessionBrief> resultList = new ArrayList<SessionBrief>();
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			// Newest first, all rows.
			queryBuilder.orderBy("time", false);
			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.prepare();
			resultList = mDao.query(preparedQuery);
		} catch (Exception e) {
		}
		return resultList;
	}

	/**
	 * 删除指定帐号记录
	 * */
	public synchronized void removeSessionBriefRow(int id, int userKind) {
		// Deletes at most one row matching the pair. Nothing happens when none match.
		try {
			QueryBuilder<SessionBrief, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("target_id", id).and().eq("user_kind", userKind);
			PreparedQuery<SessionBrief> preparedQuery = queryBuilder.limit(1l).prepare();
			List<SessionBrief> list = mDao.query(preparedQuery);
			SessionBrief sb = null;
			if (list != null && list.size() > 0) {
				sb = list.get(0);
			}
			if (sb != null) {
				mDao.delete(sb);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 删除指定帐号记录
	 * */
	public synchronized void removeSessionBriefRow(SessionBrief user) {
		removeSessionBriefRow(user.getTargetId(), user.getUserKind());
	}

	/**
	 * 清除所有缓存
	 */
	public synchronized void cleanAll() {
		// A clean that is pending or running is not started again. A new task starts only when
		// none exists or the last one has finished.
		if (mCleanAllDataTask == null || mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			mCleanAllDataTask = new CleanAllDataTask(this);
			mCleanAllDataTask.execute();
		}
	}

	private long getCacheSizeOnBoard() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long singleByte = stat.getAvailableBlocks();
		// Free bytes on the data partition, e.g. 4096-byte blocks × 25,000 available =
		// 102,400,000.
		long availableSize = blockSize * singleByte;
		return availableSize;
	}

	public long getDataBaseSize() {
		StringBuffer sb = new StringBuffer();
		sb.append("select sum(target_id) ");
		sb.append("from session_brief");
		long size = 0;

		try {
			GenericRawResults<String[]> rawResults = mDao.queryRaw(sb.toString());

			List<String[]> results = rawResults.getResults();
			// The raw result has one row with one column. On an empty table the sum is null, so
			// parsing throws and 0 is returned.
			size = Long.parseLong(results.get(0)[0]);
		} catch (Exception e) {
		}

		return size;
	}

	/**
	 * Runs doCleanAll off the calling thread. Exceptions are swallowed, so the task always reaches
	 * FINISHED.
	 */
	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
		private SessionBriefHandler cahceHandler;

		public CleanAllDataTask(SessionBriefHandler cahceHandler) {
			this.cahceHandler = cahceHandler;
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

	/**
	 * Deletes every row in one statement. FILE_LOCK only orders overlapping calls to this method
	 * and is not the monitor of the synchronized methods.
	 */
	public void doCleanAll() {
		synchronized (FILE_LOCK) {
			try {

				DeleteBuilder<SessionBrief, Integer> deleteBuilder = mDao.deleteBuilder();
				PreparedDelete<SessionBrief> preparedDelete = deleteBuilder.prepare();
				mDao.delete(preparedDelete);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
