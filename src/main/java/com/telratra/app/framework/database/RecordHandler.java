/*
 * Keeps one process-wide instance that reads and writes Record rows through the DAO of a shared
 * OrmLite helper, addressing each row by a key built from its date and type. Writes look the key
 * up first and update the row in place, reads return null when nothing matches, and failures are
 * caught inside each method. Clearing every row runs on a background AsyncTask, and
 * releaseDataHelper drops the instance so the next getInstance builds a fresh one.
 */
package com.telratra.app.framework.database;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.framework.database.entity.Record;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class RecordHandler {
	private static final String TAG = RecordHandler.class.getSimpleName();
	/** 最小100K */
	private final static int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
	/** 最大内置为10M */
	private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1024 * 1024;
	/** 最大sd卡为100M */
	private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1024 * 1024;
	/** 缓存可用的磁盘空间,这里取20M */
	private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;
	/** 缓存分界,3K */
	private static final int CACHE_STORE_BIG = 3 * 1024;
	private Object FILE_LOCK = new Object();
	private static RecordHandler _instance = null;

	private static final String APP_MAIN_DIR = "yiban";
	private static final String CACHE_DIR = "cache";
	private static final String CACHE_FILE_EXTNAME = ".dat";
	private DatabaseHelper mRecordDataHelper;
	private Context mContext;
	private Dao<Record, Integer> mRecordDao;

	private CleanRecordTask mCleanRecordTask;
	private CleanAllRecordsTask mCleanAllRecordsTask;

	private RecordHandler(Context c) {
		this.mContext = c;
		initDataHelper();
		// The DAO is held separately. releaseDataHelper drops this instance, so the next
		// getInstance opens a new helper and DAO.
		mRecordDao = mRecordDataHelper.getCacheDao();
	}

	/**
	 * Not synchronized. The Context from the first call is kept until releaseDataHelper.
	 */
	public static RecordHandler getInstance(Context c) {
		if (_instance == null) {
			_instance = new RecordHandler(c);
		}
		return _instance;
	}

	private void initDataHelper() {
		if (mRecordDataHelper == null) {
			// OpenHelperManager counts each getHelper call; each instance takes one count here and
			// gives it back in releaseDataHelper.
			mRecordDataHelper = OpenHelperManager.getHelper(mContext,
					DatabaseHelper.class);
		}
	}

	/**
	 * 用完一定要调用，不然一直持有DAO对象，消耗内存
	 */
	public void releaseDataHelper() {
		if (mRecordDataHelper != null) {
			OpenHelperManager.releaseHelper();
			mRecordDataHelper = null;
			// The static reference is cleared only by the instance it points to, and only while a
			// helper is still held, so a second call does nothing.
			if (_instance == this) {
				_instance = null;
			}
		}
	}

	public synchronized void writeOneRecord(Record record) {
		this.writeOneRecord(record.date, record.type, record.status);
	}

	public synchronized void writeOneRecord(long date, long type, boolean status) {
		// Key example: date 5 and type 2 give "5_2"; status is not part of the key, so records
		// that differ only in status share one row.
		String key = date + "_" + type;
		try {
			QueryBuilder<Record, Integer> qb = mRecordDao.queryBuilder();
			qb.where().eq("key", key);
			PreparedQuery<Record> query = qb.limit(1L).prepare();
			List<Record> result = mRecordDao.query(query);
			Record record = new Record();
			// Reusing the found row keeps its id, so createOrUpdate updates it instead of
			// inserting a second row with the same key; with no match a new Record is inserted.
			if ((result != null) && (result.size() > 0)) {
				record = result.get(0);
			}
			record.key = key;
			record.date = date;
			record.type = type;
			record.status = status;

			// recordTime is set to the current time on each create or update.
			record.recordTime = System.currentTimeMillis();

			mRecordDao.createOrUpdate(record);

		} catch (Exception e) {
		}
	}

	public synchronized Record readOneRecord(Record record) {
		return this.readOneRecord(record.date, record.type);
	}

	public synchronized Record readOneRecord(long date, long type) {
		String key = date + "_" + type;
		Record record = null;
		try {
			QueryBuilder<Record, Integer> qb = mRecordDao.queryBuilder();
			qb.where().eq("key", key);
			PreparedQuery<Record> query = qb.limit(1L).prepare();
			List<Record> result = mRecordDao.query(query);
			// Null is returned both when no row has this key and when the query throws.
			if ((result != null) && (result.size() > 0)) {
				record = result.get(0);
			}
		} catch (Exception e) {
		}
		return record;
	}

	public synchronized List<Record> readAllRecord() {
		List<Record> result = null;
		try {
			QueryBuilder<Record, Integer> qb = mRecordDao.queryBuilder();
			PreparedQuery<Record> query = qb.prepare();
			// Null is returned only if the query throws.
			result = mRecordDao.query(query);
		} catch (Exception e) {
		}
		return result;
	}

	public synchronized void removeRecordRow(long date, long type,
			boolean status) {
		// The status argument is not used; only date and type select the row, and at most one
		// matching row is deleted.
		String key = date + "_" + type;
		try {
			QueryBuilder<Record, Integer> qb = mRecordDao.queryBuilder();
			qb.where().eq("key", key);
			PreparedQuery<Record> query = qb.limit(1L).prepare();
			List<Record> result = mRecordDao.query(query);
			if ((result != null) && (result.size() > 0)) {
				Record record = result.get(0);
				mRecordDao.delete(record);
			}
		} catch (Exception e) {
		}
	}

	public synchronized void removeRecordRow(Record record) {
		this.removeRecordRow(record.date, record.type, record.status);
	}

	/**
	 * 清除所有记录
	 */
	public synchronized void cleanAll() {
		// A new clean-up task starts only when none exists or the last one has finished; a call
		// while one is pending or running is ignored.
		if ((mCleanAllRecordsTask == null)
				|| (mCleanAllRecordsTask.getStatus() == AsyncTask.Status.FINISHED)) {
			mCleanAllRecordsTask = new CleanAllRecordsTask(this);
			mCleanAllRecordsTask.execute();
		}
	}

	/**
	 * 获取ROM可用空间
	 * 
	 * @return ROM可用空间
	 */
	private long getCacheSizeOnBoard() {
		File root = Environment.getDataDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();

		// Free bytes on the data partition as available blocks times block size, e.g. 1000 blocks
		// of 4096 bytes give 4,096,000.
		long lAvailableBytes = availCount * blockSize;
		return lAvailableBytes;
	}

	/**
	 * 获取数据库的总大小
	 */
	public long getDataBaseSize() {
		long contentLength = 0;
		try {
			// Size of the database file on disk; 0 when the lookup throws, for example after
			// releaseDataHelper has set the helper to null.
			File dbFile = mContext.getDatabasePath(mRecordDataHelper
					.getDatabaseName());
			contentLength = dbFile.length();
		} catch (Exception e) {
		}
		return contentLength;
	}

	/*------------------------inner class--------------------------*/
	private static class CleanRecordTask extends AsyncTask<Long, Void, Void> {

		private RecordHandler cahceHandler;

		public CleanRecordTask(RecordHandler handler) {
			this.cahceHandler = handler;
		}

		@Override
		protected Void doInBackground(Long... params) {
			try {
				// Runs doCleanAllRecord on a worker thread; errors are ignored.
				this.cahceHandler.doCleanAllRecord();
			} catch (Exception e) {
			}
			return null;
		}
	}

	private static class CleanAllRecordsTask extends
			AsyncTask<Void, Void, Void> {

		private RecordHandler cahceHandler;

		public CleanAllRecordsTask(RecordHandler handler) {
			this.cahceHandler = handler;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs doCleanAll on a worker thread; errors are ignored.
				this.cahceHandler.doCleanAll();
			} catch (Exception e) {
			}
			return null;
		}
	}

	private synchronized void doCleanAllRecord() {
		try {
			// One unconditional DELETE statement removes every row.
			DeleteBuilder<Record, Integer> db = mRecordDao.deleteBuilder();
			PreparedDelete<Record> delete = db.prepare();
			mRecordDao.delete(delete);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void doCleanAll() {

		// Loads all rows and deletes them as a collection; holding FILE_LOCK rather than this
		// object's monitor means it does not wait for the synchronized read and write methods.
		synchronized (FILE_LOCK) {
			try {
				List<Record> data = mRecordDao.queryForAll();
				mRecordDao.delete(data);
			} catch (SQLException e) {
			}
		}
	}

}
