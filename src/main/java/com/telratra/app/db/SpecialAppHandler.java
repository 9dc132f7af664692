/*
 * Keeps a local table of SpecialApp rows keyed by their app id, through an ORMLite DAO taken from
 * the shared YibanDatabaseHelper. A single instance is created lazily by getInstance and holds the
 * helper until release drops it, so release must come after the last use of the DAO. Writes first
 * look up the row by the app_Id column and then create or update it. Reads give null or an empty
 * list when nothing matches or a query throws. cleanAll clears the whole table on a background
 * AsyncTask that calls back into doCleanAll.
 */
package com.telratra.app.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.entity.SpecialApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部应用
 * 
 */
public class SpecialAppHandler {

	final static private String TAG = SpecialAppHandler.class.getSimpleName();

	/**
	 * Monitor held only by doCleanAll; the read and write methods lock on the instance instead,
	 * not on this object.
	 */
	private Object FILE_LOCK = new Object();
	private YibanDatabaseHelper mDataHelper;
	private Dao<SpecialApp, Integer> mDao;
	private Context mContext;
	/**
	 * Most recent clear task; cleanAll reads its status to decide whether a new one may start.
	 */
	private CleanAllDataTask mCleanAllDataTask;

	private static SpecialAppHandler _instance = null;
	private final static String APP_MAIN_DIR = "yiban";
	private final static String CACHE_DIR = "cache";
	/**
	 * 100 * 1024 * 1024 is 104,857,600 bytes; the internal limit below is a tenth of that, and the
	 * minimum is 102,400 bytes.
	 */
	private final static int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1024 * 1024;
	private final static int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1024 * 1024;
	private final static int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
	private final static int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;
	private final static String CACHE_FILE_EXTNAME = ".dat";
	private final static int CACHE_STORE_BIG = 3 * 1024;

	/**
	 * Builds the shared instance on the first call with that call's context; later calls return it
	 * and ignore their context until release sets it back to null.
	 */
	public static SpecialAppHandler getInstance(Context context) {
		if (_instance == null) {
			_instance = new SpecialAppHandler(context);
		}
		return _instance;
	}

	/**
	 * The helper must be obtained before the DAO, since the DAO is read from it.
	 */
	private SpecialAppHandler(Context context) {
		mContext = context;
		initDataHelper();
		mDao = mDataHelper.getSpecialAppDao();
	}

	/**
	 * Fetches a helper only when none is held, so each instance takes at most one
	 * OpenHelperManager reference.
	 */
	private void initDataHelper() {
		if (mDataHelper == null) {
			mDataHelper = OpenHelperManager.getHelper(mContext,
					YibanDatabaseHelper.class);
		}
	}

	/**
	 * Gives the helper reference back and clears the field, so a second call does nothing; mDao
	 * keeps its old value.
	 */
	public void releaseDataHelper() {
		if (mDataHelper != null) {
			OpenHelperManager.releaseHelper();
			mDataHelper = null;
		}
	}

	/**
	 * Releases the current instance's helper and forgets the instance, so the next getInstance
	 * builds a new one with a new helper and DAO.
	 */
	public static void release() {
		if (_instance != null) {
			_instance.releaseDataHelper();
		}
		_instance = null;
	}

	/**
	 * A null argument is ignored; otherwise each field is copied out and handed to the
	 * field-by-field overload, which does the lookup and the save.
	 */
	public synchronized void writeOneSpecialApp(SpecialApp mSpecialApp) {
		if (mSpecialApp == null) {
			return;
		}
		writeOneSpecialApp(mSpecialApp.getAppId(),
				mSpecialApp.getAppName(), 
				mSpecialApp.getStoreUrl(),
				mSpecialApp.getSchemesUrl(), 
				mSpecialApp.getAppIcon(),
				mSpecialApp.getInstalledCount(),
				mSpecialApp.getTipType(),
				mSpecialApp.getAppType(),
				mSpecialApp.getAppCategory());
	}

	/**
	 * Upsert by app id: queries at most one row whose app_Id equals appId, reuses it if found or
	 * starts from a new object, overwrites every field and saves with createOrUpdate. For example,
	 * writing appId 7 twice leaves one row for 7 holding the second call's values. Any exception
	 * is dropped, so the caller cannot tell a failed write from a good one.
	 */
	public synchronized void writeOneSpecialApp(int appId, String appName,
			String storeUrl, String schemesUrl, String appIcon,
			int installedCount, int tipType, int appType, int appCategory) {
		try {
			QueryBuilder<SpecialApp, Integer> query = mDao.queryBuilder();
			query.where().eq("app_Id", appId);
			PreparedQuery<SpecialApp> pquery = query.limit(1L).prepare();
			List<SpecialApp> list = mDao.query(pquery);
			SpecialApp cache = new SpecialApp();
			if (list != null && list.size() > 0) {
				cache = list.get(0);
			}
			cache.setAppId(appId);
			cache.setAppName(appName);
			cache.setStoreUrl(storeUrl);
			cache.setSchemesUrl(schemesUrl);
			cache.setAppIcon(appIcon);
			cache.setInstalledCount(installedCount);
			cache.setTipType(tipType);
			cache.setAppType(appType);
			cache.setAppCategory(appCategory);
			mDao.createOrUpdate(cache);
		} catch (Exception e) {
		}
	}

	/**
	 * Same as writeOneSpecialApp except that it never inserts; the inner overload saves only when
	 * a row with the app id already exists.
	 */
	public synchronized void updateOneSpecialApp(SpecialApp mSpecialApp) {
		if (mSpecialApp == null) {
			return;
		}
		updateOneSpecialApp(mSpecialApp.getAppId(),
				mSpecialApp.getAppName(), 
				mSpecialApp.getStoreUrl(),
				mSpecialApp.getSchemesUrl(), 
				mSpecialApp.getAppIcon(),
				mSpecialApp.getInstalledCount(),
				mSpecialApp.getTipType(),
				mSpecialApp.getAppType(),
				mSpecialApp.getAppCategory());
	}

	/**
	 * Looks up one row by app_Id; if there is none, nothing is saved. Otherwise every field of
	 * that row is overwritten and saved, and exceptions are dropped.
	 */
	public synchronized void updateOneSpecialApp(int appId, String appName,
			String storeUrl, String schemesUrl, String appIcon,
			int installedCount, int tipType, int appType, int appCategory) {
		try {
			QueryBuilder<SpecialApp, Integer> query = mDao.queryBuilder();
			query.where().eq("app_Id", appId);
			PreparedQuery<SpecialApp> pquery = query.limit(1L).prepare();
			List<SpecialApp> list = mDao.query(pquery);
			if (list != null && list.size() > 0) {
				SpecialApp cache = list.get(0);
				cache.setAppId(appId);
				cache.setAppName(appName);
				cache.setStoreUrl(storeUrl);
				cache.setSchemesUrl(schemesUrl);
				cache.setAppIcon(appIcon);
				cache.setInstalledCount(installedCount);
				cache.setTipType(tipType);
				cache.setAppType(appType);
				cache.setAppCategory(appCategory);
				mDao.createOrUpdate(cache);
			}
		} catch (Exception e) {
		}
	}

	// 读
	public synchronized SpecialApp readOneSpecialApp(SpecialApp mSpecialApp) {
		// Looks up by the argument's app id alone; the argument must not be null.
		SpecialApp cache = null;
		cache = readOneSpecialApp(mSpecialApp.getAppId());
		return cache;
	}

	/**
	 * Returns the first row whose app_Id matches, or null when none matches or the query throws.
	 */
	public synchronized SpecialApp readOneSpecialApp(int appId) {
		SpecialApp cache = null;

		try {
			QueryBuilder<SpecialApp, Integer> query = mDao.queryBuilder();
			query.where().eq("app_Id", appId);
			PreparedQuery<SpecialApp> pquery = query.limit(1L).prepare();
			List<SpecialApp> list = mDao.query(pquery);
			if (list != null && list.size() > 0) {
				cache = list.get(0);
			}

		} catch (Exception e) {

		}

		return cache;

	}

	/**
	 * Returns every row, or the empty list made here if the query throws.
	 */
	public synchronized List<SpecialApp> readAllSpecialApp() {
		List<SpecialApp> items = new ArrayList<SpecialApp>();

		try {
			PreparedQuery<SpecialApp> query = mDao.queryBuilder().prepare();
			items = mDao.query(query);
		} catch (Exception e) {

		}
		return items;

	}

	/**
	 * Returns an iterator over all rows, or null if it cannot be opened; the caller must close it
	 * to free the database cursor behind it.
	 */
	public synchronized CloseableIterator<SpecialApp> getIterator() {
		CloseableIterator<SpecialApp> cache = null;
		try {
			PreparedQuery<SpecialApp> query = mDao.queryBuilder().prepare();
			cache = mDao.iterator(query);
		} catch (Exception e) {

		}
		return cache;
	}

	/**
	 * Loads at most one row with this app_Id and deletes that object, so if several rows share the
	 * id, one call removes only one of them.
	 */
	public synchronized void removeSpecialAppRow(int appId) {
		try {
			QueryBuilder<SpecialApp, Integer> query = mDao.queryBuilder();
			query.where().eq("app_Id", appId);
			PreparedQuery<SpecialApp> pquery = query.limit(1L).prepare();
			List<SpecialApp> list = mDao.query(pquery);
			if (list != null && list.size() > 0) {
				SpecialApp cache = list.get(0);
				mDao.delete(cache);// 直接删除
			}
		} catch (Exception e) {
		}

	}

	public synchronized void removeSpecialAppRow(SpecialApp mSpecialApp) {
		if (mSpecialApp == null) {
			return;
		}
		removeSpecialAppRow(mSpecialApp.getAppId());

	}

	/**
	 * Starts a background clear unless the last task is still pending or running, in which case
	 * the call is ignored. It returns before any rows are deleted.
	 */
	public synchronized void cleanAll() {

		if (mCleanAllDataTask == null
				|| mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
			mCleanAllDataTask = new CleanAllDataTask(this);
			mCleanAllDataTask.execute();
		}
	}

	/**
	 * Free bytes on the data partition are available blocks times block size, e.g. 1000 blocks of
	 * 4096 bytes give 4,096,000.
	 */
	private long getCacheSizeOnBoard() {

		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Returns the sum of app_Id over all rows, or 0 if the query fails.
	 */
	public long getDataBaseSize() {
		// The first column of the first result row holds the sum as text. On an empty table SQL
		// SUM yields NULL, so Long.parseLong throws and 0 is returned.
		StringBuffer buffer = new StringBuffer("select sum(app_Id) ")
				.append("from special_app");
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
	 * Deletes every row with one unconditional prepared delete while holding FILE_LOCK.
	 * CleanAllDataTask calls it on a worker thread; a direct call blocks until the delete ends.
	 */
	public void doCleanAll() {
		synchronized (FILE_LOCK) {
			try {
				DeleteBuilder<SpecialApp, Integer> db = mDao
						.deleteBuilder();
				PreparedDelete<SpecialApp> deletePrepare = db.prepare();
				mDao.delete(deletePrepare);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static nested task, so it holds only the handler passed in and no hidden outer reference;
	 * doInBackground runs doCleanAll off the main thread and discards any exception.
	 */
	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
		private SpecialAppHandler cahceHandler;

		public CleanAllDataTask(SpecialAppHandler handler) {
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
