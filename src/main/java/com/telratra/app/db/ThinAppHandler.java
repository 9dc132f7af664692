/*
 * Keeps a local database table of thin apps through an ORMLite DAO taken from the shared database
 * helper, behind a lazily created single instance. Rows are addressed by the app_id column: each
 * write, update, read and remove first runs a one-row query on it, then saves the loaded entity
 * with createOrUpdate or deletes it. Row methods share the handler's monitor, while clearing the
 * whole table runs on an AsyncTask under a separate lock. Most database errors are caught and
 * dropped, so failures surface only as no change, null, an empty list or 0.
 */
package com.telratra.app.db;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.entity.ThinApp;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ThinAppHandler {

    private final static String TAG = ThinAppHandler.class.getSimpleName();

    private Context mContext;

    private YibanDatabaseHelper mDataHelper;


    /**
     * DAO for ThinApp rows, read once from the helper in the constructor and used by every query
     * here.
     */
    private Dao<ThinApp, Integer> mDao;

    private static ThinAppHandler _instance = null;

    /**
     * Lock for doCleanAll only; the synchronized methods use the handler's own monitor.
     */
    private Object FILE_LOCK = new Object();


    private static final int CACHE_STORE_BIG = 1024 * 3;

    private static final String CACHE_DIR = "cache";

    private static final String APP_MAIN_DIR = "yiban";

    private static final int CACHE_LIMIT_SIZE_MIN = 1024 * 100;

    private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 1024 * 1024 * 100;

    private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 1024 * 1024 * 10;

    private static final int CACHE_AVAILABLE_DISK_MEMORY = 1024 * 1024 * 20;

    private static final String CACHE_FILE_EXTNAME = ".dat";

    /**
     * Private so instances come from getInstance; the helper is acquired before its DAO is read.
     */
    private ThinAppHandler(Context context) {
        mContext = context;

        initDataHelper();
        mDao = mDataHelper.getThinAppDao();
    }

    /**
     * The context given on the first call is kept; later arguments are ignored until release
     * resets the instance.
     */
    public static ThinAppHandler getInstance(Context context) {
        if (null == _instance) {
            _instance = new ThinAppHandler(context);
        }
        return _instance;
    }

    /**
     * Acquires a helper reference only when none is held, so a single release balances it.
     */
    private void initDataHelper() {
        if (null == mDataHelper) {
            mDataHelper = OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
        }
    }


    public void releaseDataHelper() {
        if (null != mDataHelper) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    /**
     * Releases the helper and clears the instance, so the next getInstance starts over with a
     * fresh helper and DAO; with no instance, only the field is reset.
     */
    public static void release() {
        if (null != _instance) {
            _instance.releaseDataHelper();
        }
        _instance = null;
    }

    /**
     * Null items are ignored; all the listed fields of item go to the long overload, which inserts
     * or overwrites.
     */
    public synchronized void writeOneThinApp(ThinApp item) {
        if (null == item) {
            return;
        }
        writeOneThinApp(item.getAppId(),
                item.getAppName(),
                item.getAuthor(),
                item.getVersion(),
                item.getDetail(),
                item.getType(),
                item.getCategory(),
                item.getPhotoUrl(),
                item.getLinkUrl(),
                item.isAuthorization(),
                item.getAuthorizationTime(),
                item.getPriorityNumber(),
                item.getHotLevel(),
                item.getSource());
    }

    /**
     * Upserts by app_id: a matching row is loaded and overwritten, otherwise a new entity is
     * filled. Keeping the loaded entity keeps its DAO key, so createOrUpdate updates that row
     * rather than adding another.
     */
    public synchronized void writeOneThinApp(int appId, String appName, String author, String version, String detail,
                                             String type, String category, String photoUrl, String linkUrl, boolean authorization, long authorizationTime,
                                             long priorityNumber, long hotLevel, int source) {
        try {
            QueryBuilder<ThinApp, Integer> qb = mDao.queryBuilder();
            qb.where().eq("app_id", appId);
            PreparedQuery<ThinApp> pq = qb.limit((long) 1).prepare();
            List<ThinApp> rst = mDao.query(pq);
            ThinApp item = new ThinApp();
            if (rst != null && rst.size() > 0) {
                item = rst.get(0);
            }

            item.setAppId(appId);
            item.setAppName(appName);
            item.setAuthor(author);
            item.setVersion(version);
            item.setDetail(detail);
            item.setType(type);
            item.setCategory(category);
            item.setPhotoUrl(photoUrl);
            item.setLinkUrl(linkUrl);
            item.setAuthorization(authorization);
            item.setAuthorizationTime(authorizationTime);
            item.setPriorityNumber(priorityNumber);
            item.setHotLevel(hotLevel);
            item.setSource(source);

            mDao.createOrUpdate(item);
        } catch (Exception e) {
        }
    }

    /**
     * Null items are ignored; the change applies only if a row with the item's app_id already
     * exists.
     */
    public synchronized void updateOneThinApp(ThinApp item) {
        if (null == item) {
            return;
        }

        updateOneThinApp(item.getAppId(),
                item.getAppName(),
                item.getAuthor(),
                item.getVersion(),
                item.getDetail(),
                item.getType(),
                item.getCategory(),
                item.getPhotoUrl(),
                item.getLinkUrl(),
                item.isAuthorization(),
                item.getAuthorizationTime(),
                item.getPriorityNumber(),
                item.getHotLevel(),
                item.getSource());
    }

    /**
     * Overwrites every listed column of an existing row matched by app_id; when no row matches
     * nothing is written, whereas writeOneThinApp would insert.
     */
    public synchronized void updateOneThinApp(int appId, String appName, String author, String version, String detail,
                                              String type, String category, String photoUrl, String linkUrl, boolean authorization, long authorizationTime,
                                              long priorityNumber, long hotLevel, int source) {
        try {
            QueryBuilder<ThinApp, Integer> qb = mDao.queryBuilder();
            qb.where().eq("app_id", appId);
            PreparedQuery<ThinApp> pq = qb.limit((long) 1).prepare();
            List<ThinApp> rst = mDao.query(pq);
            if (rst != null && rst.size() > 0) {
                ThinApp item = rst.get(0);

                item.setAppId(appId);
                item.setAppName(appName);
                item.setAuthor(author);
                item.setVersion(version);
                item.setDetail(detail);
                item.setType(type);
                item.setCategory(category);
                item.setPhotoUrl(photoUrl);
                item.setLinkUrl(linkUrl);
                item.setAuthorization(authorization);
                item.setAuthorizationTime(authorizationTime);
                item.setPriorityNumber(priorityNumber);
                item.setHotLevel(hotLevel);
                item.setSource(source);

                mDao.createOrUpdate(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * item must be non-null; there is no null check here, unlike the write, update and remove
     * overloads.
     */
    public synchronized ThinApp readOneThinApp(ThinApp item) {
        return readOneThinApp(item.getAppId());
    }

    /**
     * Returns the first row whose app_id matches, or null when none matches or the query fails.
     */
    public synchronized ThinApp readOneThinApp(int appId) {
        ThinApp item = null;
        try {
            QueryBuilder<ThinApp, Integer> qb = mDao.queryBuilder();
            qb.where().eq("app_id", appId);
            PreparedQuery<ThinApp> pq = qb.limit((long) 1).prepare();
            List<ThinApp> rst = mDao.query(pq);
            if (rst != null && rst.size() > 0) {
                item = rst.get(0);
            }
        } catch (Exception e) {
        }

        return item;
    }

    /**
     * Returns the whole table as a list, or an empty list on failure.
     */
    public synchronized List<ThinApp> readAllThinApp() {
        List<ThinApp> rst = new ArrayList<ThinApp>();
        try {
            PreparedQuery<ThinApp> pq = mDao.queryBuilder().prepare();
            rst = mDao.query(pq);
        } catch (Exception e) {
        }
        return rst;
    }


    /**
     * Returns a lazy cursor over every row, with no filter; the caller must close it, and it is
     * null if the query fails.
     */
    public synchronized CloseableIterator<ThinApp> getIterator() {
        CloseableIterator<ThinApp> iterator = null;
        try {
            PreparedQuery<ThinApp> pq = mDao.queryBuilder().prepare();
            iterator = mDao.iterator(pq);
        } catch (Exception e) {
        }

        return iterator;
    }

    /**
     * Removes the first row matching appId; an unknown id is a no-op.
     */
    public synchronized void removeThinAppRow(int appId) {
        try {
            QueryBuilder<ThinApp, Integer> qb = mDao.queryBuilder();
            qb.where().eq("app_id", appId);
            PreparedQuery<ThinApp> pq = qb.limit((long) 1).prepare();
            List<ThinApp> rst = mDao.query(pq);
            ThinApp item;
            if (rst != null && rst.size() > 0) {
                item = rst.get(0);
                mDao.delete(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null is ignored; otherwise this removes whatever row currently has the item's app_id.
     */
    public synchronized void removeThinAppRow(ThinApp item) {
        if (null == item) {
            return;
        }
        removeThinAppRow(item.getAppId());
    }


    /**
     * The latest clear-table task, kept so cleanAll can skip starting another while it is
     * unfinished.
     */
    private CleanAllDataTask mCleanAllDataTask;

    /**
     * Starts a background clear only if none exists or the last one has FINISHED; a call while one
     * is pending or running is dropped. Returns before any row is deleted.
     */
    public synchronized void cleanAll() {
        if (mCleanAllDataTask == null || mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
            mCleanAllDataTask = new CleanAllDataTask(this);
            mCleanAllDataTask.execute();
        }
    }



    private long getCacheSizeOnBoard() {
        long freeMemory = 0;
        File parent = null;
        parent = Environment.getDataDirectory();

        StatFs sf = new StatFs(parent.getPath());
        long availableNum = sf.getAvailableBlocks();
        long blockSize = sf.getBlockSize();
        freeMemory = availableNum * blockSize;
        return freeMemory;
    }

    /**
     * Sums the app_id column with raw SQL and parses the first cell; ids 3 and 4 give 7. An empty
     * table yields a NULL sum that fails to parse, so 0 is returned, as on any error.
     */
    public long getDataBaseSize() {
        StringBuffer sb = new StringBuffer("select sum(app_id) ");
        sb.append("from thin_app");

        long result = 0;
        try {
            long r = Long.parseLong(mDao.queryRaw(sb.toString()).getResults().get(0)[0]);
            result = r;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Runs doCleanAll on a worker thread and drops any exception it throws.
     */
    private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
        private ThinAppHandler cahceHandler;

        public CleanAllDataTask(ThinAppHandler handler) {
            this.cahceHandler = handler;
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
     * One prepared DELETE with no conditions empties the table. FILE_LOCK keeps clears from
     * overlapping each other, but not from the synchronized row methods, which lock the handler
     * instead.
     */
    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            try {
                PreparedDelete<ThinApp> pdelete = mDao.deleteBuilder().prepare();
                mDao.delete(pdelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
