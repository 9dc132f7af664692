/*
 * Stores and reads phone contact rows through an ORMLite DAO for MobileContact, matching rows by
 * the contact_id column. One shared instance is built on the first getInstance call. It takes the
 * database helper from OpenHelperManager and the DAO from that helper, and release gives the
 * helper back and drops the instance. Reads and writes run on the caller's thread, while cleanAll
 * deletes every row on an AsyncTask. Most methods catch database errors rather than throwing them.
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
import com.telratra.app.db.entity.MobileContact;
import com.telratra.framework.log.LogManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MobileContactHandler {
	private static final String TAG = MobileContactHandler.class.getSimpleName();
	private static MobileContactHandler _instance = null;

	private static final String CACHE_FILE_EXTNAME = ".dat";
	private static final String APP_MAIN_DIR = "yiban";
	private static final String CACHE_DIR = "cache";
	private static final int CACHE_AVAILABLE_DISK_MEMORY = 20* 1048576; // 20M
	private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 100* 1048576;
	private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10* 1048576;
	private static final int CACHE_LIMIT_SIZE_MIN = 100* 1024;
	private static final int CACHE_STORE_BIG = 3 * 1024; 

	private Context mContext;
	private Dao<MobileContact, Integer> mDao;

	private Object FILE_LOCK = new Object();
	private CleanAllDataTask mCleanAllDataTask; 
	private YibanDatabaseHelper mDataHelper;

	/**
	 * initDataHelper must run first, because mDao is read from mDataHelper.
	 */
	private MobileContactHandler(Context context) {
		mContext = context;
		initDataHelper();
		mDao = mDataHelper.getMobileContactDao();
	}

	public static MobileContactHandler getInstance(Context context) {
		if (_instance == null) {
			_instance = new MobileContactHandler(context);
		}
		return _instance;
	}

	private void initDataHelper() {
		// Fetches only when the helper is unset, so the helper is taken once until
		// releaseDataHelper clears it.
		if (mDataHelper == null) {
			mDataHelper = OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
		}
	}

	public void releaseDataHelper() {
		if (mDataHelper != null) {
			// Hands back the reference that OpenHelperManager counts, and nulling the field lets
			// initDataHelper fetch a new one.
			OpenHelperManager.releaseHelper();
			mDataHelper = null;
		}
	}

	public static void release() {
		if (_instance != null)
			_instance.releaseDataHelper();
		// Dropping the instance makes the next getInstance build a new handler with a freshly
		// obtained helper and DAO.
		_instance = null;
	}

	public synchronized void writeOneMobileContact(MobileContact btn){
		if(btn == null)
			return;
		writeOneMobileContact(btn.getContactId(),btn.getName(),btn.getMobile());
	}
	
	public synchronized void writeOneMobileContact(int contactId, String name, String mobile) {
		try {
			// Looks up an existing row by contact_id and reuses the first match. That way
			// createOrUpdate updates that row instead of inserting a second row for the same
			// contact, and with no match a fresh object is inserted.
			QueryBuilder<MobileContact, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("contact_id", contactId);
			PreparedQuery<MobileContact> preparedQuery = queryBuilder.prepare();
			List<MobileContact> list = mDao.query(preparedQuery);
			MobileContact obj = new MobileContact();
			if (list!=null&&list.size()>0) {
				obj = list.get(0);
			}
			obj.setContactId(contactId);
			obj.setName(name);
			obj.setMobile(mobile);
			mDao.createOrUpdate(obj);
		} catch (Exception e) {
			// Failures are only logged at debug level, and the caller gets no signal.
			LogManager.getInstance().d(TAG, e.getMessage());
		}
	}

	/**
	 * 读取
	 * @param user
	 */
	public synchronized MobileContact readOneMobileContact(MobileContact user){
		return readOneMobileContact(user.getContactId());
	}
	
	/**
	 * 读取
	 * @param userId
	 */
	public synchronized MobileContact readOneMobileContact(int userId) {
		MobileContact ret = null;
		try {
			QueryBuilder<MobileContact, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("contact_id", userId);
			// Limits the query to one row, and returns null when no row matches or the query
			// throws.
			PreparedQuery<MobileContact> preparedQuery = queryBuilder.limit(1l).prepare();
			List<MobileContact> list = mDao.query(preparedQuery);
			if (list!=null&&list.size()>0) {
				ret = list.get(0);
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	public synchronized List<MobileContact> readAllMobileContact() {
		List<MobileContact> resultList = new ArrayList<MobileContact>();
		try {
			QueryBuilder<MobileContact, Integer> queryBuilder = mDao.queryBuilder();
			PreparedQuery<MobileContact> preparedQuery = queryBuilder.prepare();
			// On any exception, the empty list made above is returned instead of null.
			resultList =  mDao.query(preparedQuery);
		} catch (Exception  e) {
		}
		return resultList;
	}

	/**
	 * 删除指定帐号记录
	 * */
	public void removeMobileContactRow(int id) {
		// Not synchronized, unlike the read and write methods. It deletes only the first row whose
		// contact_id matches and does nothing if none does.
		try {
			QueryBuilder<MobileContact, Integer> queryBuilder = mDao.queryBuilder();
			queryBuilder.where().eq("contact_id", id);
			PreparedQuery<MobileContact> preparedQuery = queryBuilder.limit(1l).prepare();
			List<MobileContact> list = mDao.query(preparedQuery);
			MobileContact mobileContact = null;
			if(list!=null&&list.size()>0){
				mobileContact = list.get(0);
			}
			if(mobileContact!=null){
				mDao.delete(mobileContact);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 *删除指定帐号记录
	 * */
	public void removeMobileContactRow(MobileContact user) {
		removeMobileContactRow(user.getContactId());
	}
	
    /**
     * 清除所有缓存
     */
    public synchronized void cleanAll() {
        // A new task starts only when none exists or the last one has FINISHED, so calls made
        // while a clean is pending or running are ignored.
        if (mCleanAllDataTask == null || mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
        	mCleanAllDataTask = new CleanAllDataTask(this);
        	mCleanAllDataTask.execute();
        }
    }

    private long getCacheSizeOnBoard() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long singleByte = stat.getAvailableBlocks();
        // Free bytes on the data partition: for example, 4096-byte blocks times 1000 free blocks
        // gives 4,096,000.
        long availableSize = blockSize * singleByte;
        return availableSize;
    }
    
    public long getDataBaseSize() {
        StringBuffer sb = new StringBuffer();
        sb.append("select sum(contact_id) ");
        sb.append("from mobile_contact");
        long size =0;
        
        try {
        	 GenericRawResults<String[]> rawResults = mDao.queryRaw(sb.toString());

             List<String[]> results = rawResults.getResults();
             // Reads the sum of contact_id from the only cell of the only row. An empty table
             // yields a null sum, which throws when parsed and leaves 0.
             size = Long.parseLong(results.get(0)[0]);
		} catch (Exception e) {
		}
        

        return size;
    }

	/**
	 * Static, so the task holds the handler only through the explicit field set in its
	 * constructor.
	 */
	private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
		private MobileContactHandler cahceHandler;

		public CleanAllDataTask(MobileContactHandler cahceHandler) {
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

	public void doCleanAll() {
		// FILE_LOCK is a different monitor from the one the synchronized methods use, so it orders
		// doCleanAll calls only against each other.
		synchronized (FILE_LOCK) {
			try {
				
				// A delete builder with no where clause removes every mobile_contact row.
				DeleteBuilder<MobileContact, Integer> deleteBuilder = mDao.deleteBuilder();
				PreparedDelete<MobileContact> preparedDelete = deleteBuilder.prepare();
				mDao.delete(preparedDelete);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
