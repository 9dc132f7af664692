/*
 * Keeps a table of DiscoverInfo records keyed by the discover_id column, reached through a single
 * lazily created instance that borrows the shared ORMLite helper. Writes are upserts: a lookup by
 * discover_id either returns the stored object to overwrite or leaves a fresh one, and
 * createOrUpdate persists it. Reads, the row iterator and deletes go through the same DAO, with
 * the public data methods synchronized on the instance. Bulk clearing runs on an AsyncTask that
 * calls doCleanAll. release() returns the helper and drops the instance, so the next getInstance
 * builds a new one.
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
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.DiscoverInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class DiscoverHandler {
    private static final String TAG = DiscoverHandler.class.getSimpleName();
    private static DiscoverHandler _instance = null;

    /**
     * Guards only doCleanAll; the synchronized methods lock the instance, so the two do not
     * exclude each other.
     */
    private Object FILE_LOCK = new Object();

    /**
     * Taken from the helper in the constructor and never refreshed, so it stays bound to that
     * helper even after releaseDataHelper clears mDataHelper.
     */
    private Dao<DiscoverInfo, Integer> mDao;
    private YibanDatabaseHelper mDataHelper;
    private Context mContext;
    /**
     * The last clean task started; cleanAll checks it so a second one is not started while it
     * runs.
     */
    private CleanAllDataTask mCleanAllDataTask;

    private static final String APP_MAIN_DIR = "yiban";
    private static final String CACHE_DIR = "cache";
    private static final String CACHE_FILE_EXTNAME = ".dat";
    private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1024 * 1024;
    private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1024 * 1024;
    private static final int CACHE_STORE_BIG = 3 * 1024;
    private static final int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
    private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;

    private DiscoverHandler(Context context) {
        this.mContext = context;
        this.initDataHelper();
        this.mDao = this.mDataHelper.getDiscoverDao();
    }

    /**
     * Only the first call's context is kept; later contexts are ignored until release() clears the
     * instance.
     */
    public static DiscoverHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new DiscoverHandler(context);
        }

        return _instance;
    }

    /**
     * OpenHelperManager counts each getHelper call, so every successful call here must be matched
     * by one releaseHelper.
     */
    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper =
                    OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
        }
    }

    /**
     * Setting the field to null keeps a second call from releasing the shared helper twice.
     */
    public void releaseDataHelper() {
        if (mDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    public static void release() {
        if (_instance != null) {
            _instance.releaseDataHelper();
        }

        _instance = null;
    }

    public synchronized void writeOneDiscover(DiscoverInfo discoverInfo) {
        if (discoverInfo == null) {
            return;
        }

        this.writeOneDiscover(discoverInfo.getId(), discoverInfo.getReleaseContent(),
                discoverInfo.getImageServer(), discoverInfo.getReleaseTime(), discoverInfo.getReleaseCity());
    }

    /**
     * For id 12 with a stored row, that row's object is fetched, its five fields are overwritten
     * and it is saved; with no row, a new object gets id 12 and is created. Any failure is dropped
     * without a trace.
     */
    public synchronized void writeOneDiscover(int id, String content, String images, String time, String city) {
        try {
            QueryBuilder<DiscoverInfo, Integer> builder = mDao.queryBuilder();

            builder.where().eq("discover_id", id);

            PreparedQuery<DiscoverInfo> preparedQuery = builder.limit(1L).prepare();

            List<DiscoverInfo> discoverInfoList = mDao.query(preparedQuery);

            DiscoverInfo discoverInfo = new DiscoverInfo();

            if (discoverInfoList != null && discoverInfoList.size() > 0) {
                discoverInfo = discoverInfoList.get(0);
            }

            discoverInfo.setId(id);
            discoverInfo.setReleaseContent(content);
            discoverInfo.setImageServer(images);
            discoverInfo.setReleaseTime(time);
            discoverInfo.setReleaseCity(city);
            mDao.createOrUpdate(discoverInfo);
        } catch (Exception e) {
        }
    }

    /**
     * discoverInfo must not be null.
     */
    public synchronized DiscoverInfo readOneDiscover(DiscoverInfo discoverInfo) {
        return this.readOneDiscover(discoverInfo.getId());
    }

    /**
     * Returns null both when no row has this discover_id and when the query fails, so callers
     * cannot tell the two apart.
     */
    public synchronized DiscoverInfo readOneDiscover(int id) {
        DiscoverInfo discoverInfo = null;

        try {
            QueryBuilder<DiscoverInfo, Integer> builder = mDao.queryBuilder();

            builder.where().eq("discover_id", id);

            PreparedQuery<DiscoverInfo> preparedQuery = builder.limit(1L).prepare();

            List<DiscoverInfo> discoverInfoList = mDao.query(preparedQuery);

            if (discoverInfoList != null && discoverInfoList.size() > 0) {
                discoverInfo = discoverInfoList.get(0);
            }
        } catch (Exception e) {
        }

        return discoverInfo;
    }

    /**
     * The caller owns the returned iterator and must close it to free its database cursor; null
     * comes back if preparing the query fails.
     */
    public synchronized CloseableIterator<DiscoverInfo> getIterator() {
        CloseableIterator<DiscoverInfo> iterator = null;

        try {
            PreparedQuery<DiscoverInfo> preparedQuery = mDao.queryBuilder().prepare();

            iterator = mDao.iterator(preparedQuery);
        } catch (Exception e) {
        }

        return iterator;
    }

    /**
     * Deletes at most one row, the first whose discover_id equals id, because the lookup is
     * limited to one result.
     */
    public synchronized void removeThinAppRow(int id) {
        try {
            QueryBuilder<DiscoverInfo, Integer> builder = mDao.queryBuilder();

            builder.where().eq("discover_id", id);

            PreparedQuery<DiscoverInfo> preparedQuery = builder.limit(1L).prepare();

            List<DiscoverInfo> discoverInfoList = mDao.query(preparedQuery);

            if (discoverInfoList != null && discoverInfoList.size() > 0) {
                DiscoverInfo discoverInfo = discoverInfoList.get(0);

                mDao.delete(discoverInfo);
            }
        } catch (Exception e) {
        }
    }

    public synchronized void removeThinAppRow(ThinApp myThinApp) {
        if (myThinApp == null) {
            return;
        }

        // The thin app's app id is used as the discover_id to match.
        this.removeThinAppRow(myThinApp.getAppId());
    }

    public synchronized void cleanAll() {
        // An AsyncTask can run only once, so a new task is built whenever the last one has
        // finished; a call while one is pending or running is ignored.
        if (mCleanAllDataTask == null || mCleanAllDataTask.getStatus() == AsyncTask.Status.FINISHED) {
            mCleanAllDataTask = new CleanAllDataTask(this);
            mCleanAllDataTask.execute();
        }
    }

    private long getCacheSizeOnBoard() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }

    /**
     * The database's pages times its page size, in bytes; 0 if the query or the parse fails.
     */
    public long getDataBaseSize() {
        StringBuffer buffer = new StringBuffer("PRAGMA ");
        buffer.append("page_count");

        long size = 0;

        try {
            GenericRawResults<String[]> rawResults = mDao.queryRaw(buffer.toString());
            String[] result = rawResults.getResults().get(0);

            size = Long.parseLong(result[0]) * Long.parseLong(mDao.queryRaw("PRAGMA page_size").getResults().get(0)[0]);
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Deletes every row of the table with one DELETE on the calling thread; cleanAll is the way to
     * run it off the main thread.
     */
    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            try {
                PreparedDelete<DiscoverInfo> preparedDelete = mDao.deleteBuilder().prepare();
                mDao.delete(preparedDelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Static, so it holds no hidden reference to an outer instance; the handler it clears is
     * passed in explicitly.
     */
    private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
        private DiscoverHandler cahceHandler;

        public CleanAllDataTask(DiscoverHandler handler) {
            cahceHandler = handler;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Exceptions are swallowed here, so the task always finishes and cleanAll can
                // start another.
                cahceHandler.doCleanAll();
            } catch (Exception e) {
            }

            return null;
        }
    }
}
