/*
 * Keeps one process-wide instance that stores server entries (ip, port, method, description) as
 * ServerInfo rows through the shared OrmLite helper, addressing each row by a key made of version
 * and type. Writes look the key up and either update the found row or insert a new one, reads
 * return null when nothing matches or a query fails, and errors are caught inside each method.
 * Clearing the whole table runs on a background AsyncTask. releaseDataHelper returns the helper to
 * OpenHelperManager and drops the instance, so the next getInstance opens a new one.
 */
package com.telratra.app.framework.database;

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
import com.telratra.framework.database.entity.ServerInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class ServerInfoHandler {
	private static final String TAG = ServerInfoHandler.class.getSimpleName();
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
	/**
	 * Monitor taken only by doCleanAll, separate from the instance monitor held by the
	 * synchronized methods.
	 */
	private Object FILE_LOCK = new Object();
	private static ServerInfoHandler _instance = null;

	private static final String APP_MAIN_DIR = "yiban";
	private static final String CACHE_DIR = "cache";
	private static final String CACHE_FILE_EXTNAME = ".dat";
	private DatabaseHelper mDataHelper;
	private Context mContext;
	private Dao<ServerInfo, Integer> mDao;

	private CleanDataTask mCleanDataTask;
	private CleanAllDataTask mCleanAllTask;

	private ServerInfoHandler(Context c) {
		this.mContext = c;
		initDataHelper();
		// The DAO is held separately. releaseDataHelper drops this instance, so the next
		// getInstance opens a new helper and DAO.
		mDao = mDataHelper.getServerInfoDao();
	}

	/**
	 * Not synchronized. The Context from the first call is kept until releaseDataHelper.
	 */
	public static ServerInfoHandler getInstance(Context c) {
		if (_instance == null) {
			_instance = new ServerInfoHandler(c);
		}
		return _instance;
	}

	private void initDataHelper() {
		if (mDataHelper == null) {
			// Each instance takes one OpenHelperManager usage count here and returns it in
			// releaseDataHelper.
			mDataHelper = OpenHelperManager.getHelper(mContext,
					DatabaseHelper.class);
		}
	}

	/**
	 * 用完一定要调用，不然一直持有DAO对象，消耗内存
	 */
	public void releaseDataHelper() {
		if (mDataHelper != null) {
			OpenHelperManager.releaseHelper();
			mDataHelper = null;
		}
		// The static reference is cleared whenever it points to this instance, even if the helper
		// was already released.
		if (_instance == this) {
			_instance = null;
		}
	}

	public synchronized void writeRecords(List<ServerInfo> serverInfos) {
		// A null or empty list is a no-op; each entry is written on its own with errors caught
		// inside each write, so a failed database write does not stop the rest, and the nested
		// synchronized calls re-enter the monitor already held.
		if (serverInfos != null && !serverInfos.isEmpty()) {
			for (ServerInfo serverInfo : serverInfos) {
				writeOneRecord(serverInfo);
			}
		}
	}

	public synchronized void writeOneRecord(ServerInfo serverInfo) {
		this.writeOneRecord(serverInfo.version, serverInfo.type,
				serverInfo.ip, serverInfo.port,
				serverInfo.method, serverInfo.description);
	}

	public synchronized void writeOneRecord(String version, long type,
			String ip, String port, String method, String description) {
		// Key example: version "v1" and type 4 give "v1_4"; a null version gives "null_4".
		String key = version + "_" + type;
		try {
			QueryBuilder<ServerInfo, Integer> qb = mDao.queryBuilder();
			qb.where().eq("key", key);
			PreparedQuery<ServerInfo> query = qb.limit(1L).prepare();
			List<ServerInfo> result = mDao.query(query);
			ServerInfo serverInfo = new ServerInfo();
			// Reusing the found row keeps its id, so createOrUpdate replaces its fields instead of
			// inserting a duplicate key.
			if ((result != null) && (result.size() > 0)) {
				serverInfo = result.get(0);
			}
			serverInfo.key = key;
			serverInfo.version = version;
			serverInfo.type = type;
			serverInfo.ip = ip;
			serverInfo.port = port;
			serverInfo.method = method;
			serverInfo.description = description;

			mDao.createOrUpdate(serverInfo);

		} catch (Exception e) {
		}
	}

	public synchronized ServerInfo readOneRecord(ServerInfo serverInfo) {
		return this.readOneRecord(serverInfo.version, serverInfo.type);
	}

	public synchronized ServerInfo readOneRecord(String version, long type) {
		String key = version + "_" + type;
		ServerInfo serverInfo = null;
		try {
			QueryBuilder<ServerInfo, Integer> qb = mDao.queryBuilder();
			qb.where().eq("key", key);
			PreparedQuery<ServerInfo> query = qb.limit(1L).prepare();
			List<ServerInfo> result = mDao.query(query);
			// Null when no row matches or the query throws.
			if ((result != null) && (result.size() > 0)) {
				serverInfo = result.get(0);
			}
		} catch (Exception e) {
		}
		return serverInfo;
	}

	public synchronized List<ServerInfo> readRecordsByVersion(String version) {
		List<ServerInfo> result = null;
		try {
			QueryBuilder<ServerInfo, Integer> qb = mDao.queryBuilder();
			// Matches on the version column alone, so every type for that version is returned, up
			// to 30 rows; null if the query throws.
			qb.where().eq("version", version);
			PreparedQuery<ServerInfo> query = qb.limit(30L).prepare();
			result = mDao.query(query);
			if (result != null) {
				result.size();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public synchronized List<ServerInfo> readAllRecord() {
		List<ServerInfo> result = null;
		try {
			QueryBuilder<ServerInfo, Integer> qb = mDao.queryBuilder();
			PreparedQuery<ServerInfo> query = qb.prepare();
			// Null only if the query throws.
			result = mDao.query(query);
		} catch (Exception e) {
		}
		return result;
	}

	public synchronized void removeRecordRow(String version, long type) {
		// Deletes at most the first row whose key matches version and type; when no row matches,
		// the table is unchanged.
		String key = version + "_" + type;
		try {
			QueryBuilder<ServerInfo, Integer> qb = mDao.queryBuilder();
			qb.where().eq("key", key);
			PreparedQuery<ServerInfo> query = qb.limit(1L).prepare();
			List<ServerInfo> result = mDao.query(query);
			if ((result != null) && (result.size() > 0)) {
				ServerInfo serverInfo = result.get(0);
				mDao.delete(serverInfo);
			}
		} catch (Exception e) {
		}
	}

	public synchronized void removeRecordRow(ServerInfo serverInfo) {
		this.removeRecordRow(serverInfo.version, serverInfo.type);
	}

	/**
	 * 清除所有记录
	 */
	public synchronized void cleanAll() {
		// Starts a new clean-up task only when none exists or the last one has finished; calls
		// made while one is pending or running are ignored.
		if ((mCleanAllTask == null)
				|| (mCleanAllTask.getStatus() == AsyncTask.Status.FINISHED)) {
			mCleanAllTask = new CleanAllDataTask(this);
			mCleanAllTask.execute();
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
		// Size is SQLite's page count times its page size, both read as strings and parsed, e.g.
		// 25 pages of 4096 bytes give 102,400; any query or parse failure leaves 0.
		StringBuffer sql = new StringBuffer("PRAGMA ");
		sql.append("page_count");
		try {
			GenericRawResults<String[]> rawResult = mDao.queryRaw(sql
					.toString());
			GenericRawResults<String[]> sizeResult = mDao.queryRaw("PRAGMA page_size");
			contentLength = Long.parseLong((rawResult.getResults().get(0))[0])
					* Long.parseLong((sizeResult.getResults().get(0))[0]);
		} catch (Exception e) {
		}
		return contentLength;
	}

	/*------------------------inner class--------------------------*/
	private static class CleanDataTask extends AsyncTask<Long, Void, Void> {

		private ServerInfoHandler cahceHandler;

		public CleanDataTask(ServerInfoHandler handler) {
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

	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {

		private ServerInfoHandler cahceHandler;

		public CleanAllDataTask(ServerInfoHandler handler) {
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
			DeleteBuilder<ServerInfo, Integer> db = mDao.deleteBuilder();
			PreparedDelete<ServerInfo> delete = db.prepare();
			mDao.delete(delete);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void doCleanAll() {

		// Reads all rows and deletes them as a collection under FILE_LOCK, so it does not wait for
		// the synchronized read and write methods.
		synchronized (FILE_LOCK) {
			try {
				List<ServerInfo> data = mDao.queryForAll();
				mDao.delete(data);
			} catch (SQLException e) {
			}
		}
	}

}
