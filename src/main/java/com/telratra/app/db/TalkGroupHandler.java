/*
 * Keeps a local database table of talk groups through an ORMLite DAO taken from a shared database
 * helper, behind a lazily created single instance. Each write, update, read and remove first runs
 * a one-row query on the talk_group_id column. It then edits the loaded entity (or a new one) and
 * saves it with createOrUpdate, or deletes it, so callers address rows by that column rather than
 * by the DAO key. Row-level methods share the handler's monitor, while clearing the whole table
 * runs on an AsyncTask under a separate lock. Most database errors are caught and dropped, so
 * failures show up only as nothing written, null, an empty list or 0.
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
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.db.support.FuzzyContentUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the data source for fast search through getIterator, which hands out only rows
 * whose userkind is 3.
 */
public class TalkGroupHandler implements FastSearchAgentHandler<TalkGroup> {

    private final static String TAG = TalkGroupHandler.class.getSimpleName();

    private Context mContext;

    private YibanDatabaseHelper mDataHelper;


    /**
     * DAO for the TalkGroup table, read once from mDataHelper in the constructor; every query and
     * write in this class goes through it.
     */
    private Dao<TalkGroup, Integer> mDao;

    /**
     * The shared handler, created by the first getInstance and cleared by release.
     */
    private static TalkGroupHandler _instance = null;

    /**
     * Guards doCleanAll only; the synchronized methods lock the handler itself instead.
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
     * Private so instances come only from getInstance; the helper has to be acquired before its
     * DAO can be read.
     */
    private TalkGroupHandler(Context context) {
        mContext = context;

        initDataHelper();
        mDao = mDataHelper.getTalkGroupDao();
    }

    /**
     * Lazily builds the handler on the first call, and the context passed then is the one kept;
     * later calls ignore their argument until release clears the instance.
     */
    public static TalkGroupHandler getInstance(Context context) {
        if (null == _instance) {
            _instance = new TalkGroupHandler(context);
        }
        return _instance;
    }

    /**
     * Takes a helper reference from OpenHelperManager only when none is held, so repeated calls do
     * not pile up references that would each need their own release.
     */
    private void initDataHelper() {
        if (null == mDataHelper) {
            mDataHelper = OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
        }
    }


    /**
     * Gives the helper reference back to OpenHelperManager and forgets it; a second call does
     * nothing because the field is then null.
     */
    public void releaseDataHelper() {
        if (null != mDataHelper) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    /**
     * Releases the helper and drops the shared instance, so the next getInstance builds a fresh
     * handler with a newly acquired helper and DAO; with no instance, only the field is reset.
     */
    public static void release() {
        if (null != _instance) {
            _instance.releaseDataHelper();
        }
        _instance = null;
    }

    /**
     * Null items are ignored; otherwise the item's fields go to the long overload, which does the
     * upsert. Columns it does not take, such as the draft and the receive-new-message flag, are
     * not copied from item.
     */
    public synchronized void writeOneTalkGroup(TalkGroup item) {
        if (null == item) {
            return;
        }

        writeOneTalkGroup(item.getTalkGroupId(),
                item.getTalkGroupName(),
                item.getOwnerId(),
                item.getSex(),
                item.getAge(),
                item.getRegion(),
                item.getAddress(),
                item.getAvatarUrl(),
                item.getWhatsUp(),
                item.getBrief(),
                item.getWeibo(),
                item.getAlbumUrl(),
                item.getRemarks(),
                item.getCreateTime(),
                item.getMemberCount(),
                item.getUserKind(),
                item.getQrCode(),
                item.getAuth(),
                item.getSort(),
                item.getThinApps(),
                item.getGroupId());
    }

    /**
     * Upserts by talk_group_id: a matching row is loaded and overwritten field by field, otherwise
     * a new entity is filled. Reusing the loaded entity keeps its DAO key and any columns not set
     * here, such as the draft, so createOrUpdate updates that row instead of adding a second one.
     */
    public synchronized void writeOneTalkGroup(int talkGroupId, String talkGroupName, int ownerId, String sex, String age, String region,
                                               String address, String avatarUrl, String whatsUp, String brief, String weibo, String albumUrl,
                                               String remarks, long createTime, int memberCount, int userKind, String qrCode, int auth, int sort,
                                               String thinApps, int groupId) {
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("talk_group_id", talkGroupId);
            PreparedQuery<TalkGroup> pq = qb.limit((long) 1).prepare();
            List<TalkGroup> rst = mDao.query(pq);
            // Default for when no row matches; replaced by the stored row when one does.
            TalkGroup item = new TalkGroup();
            if (rst != null && rst.size() > 0) {
                item = rst.get(0);
            }

            item.setTalkGroupId(talkGroupId);
            item.setTalkGroupName(talkGroupName);
            item.setOwnerId(ownerId);
            item.setSex(sex);
            item.setAge(age);
            item.setRegion(region);
            item.setAddress(address);
            item.setAvatarUrl(avatarUrl);
            item.setWhatsUp(whatsUp);
            item.setBrief(brief);
            item.setWeibo(weibo);
            item.setAlbumUrl(albumUrl);
            item.setRemarks(remarks);
            item.setCreateTime(createTime);
            item.setMemberCount(memberCount);
            item.setUserKind(userKind);
            item.setQrCode(qrCode);
            item.setAuth(auth);
            item.setSort(sort);
            item.setThinApps(thinApps);
            item.setGroupId(groupId);

            // The search keyword is rebuilt from the name on every write, so fuzzy search matches
            // the current name.
            item.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(talkGroupName));

            mDao.createOrUpdate(item);
        } catch (Exception e) {
        }
    }

    /**
     * Short upsert for name and avatar. An existing row keeps all its other columns; a new row
     * gets only these three values plus the keyword, with the rest left at the entity's defaults.
     */
    public synchronized void writeOneTalkGroup(int talkGroupId, String talkGroupName, String avatarUrl) {
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("talk_group_id", talkGroupId);
            PreparedQuery<TalkGroup> pq = qb.limit((long) 1).prepare();
            List<TalkGroup> rst = mDao.query(pq);
            TalkGroup item = new TalkGroup();
            if (rst != null && rst.size() > 0) {
                item = rst.get(0);
            }

            item.setTalkGroupId(talkGroupId);
            item.setTalkGroupName(talkGroupName);
            item.setAvatarUrl(avatarUrl);

            item.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(talkGroupName));

            mDao.createOrUpdate(item);
        } catch (Exception e) {
        }
    }

    /**
     * Same field changes as the three-argument write, but only when a row with talkGroupId already
     * exists; a missing id is a silent no-op, never an insert.
     */
    public synchronized void updateOneTalkGroup(int talkGroupId, String talkGroupName, String avatarUrl) {
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("talk_group_id", talkGroupId);
            PreparedQuery<TalkGroup> pq = qb.limit((long) 1).prepare();
            List<TalkGroup> rst = mDao.query(pq);
            TalkGroup item = new TalkGroup();

            if (rst != null && rst.size() > 0) {
                item = rst.get(0);

                item.setTalkGroupId(talkGroupId);
                item.setTalkGroupName(talkGroupName);
                item.setAvatarUrl(avatarUrl);
                item.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(talkGroupName));

                mDao.createOrUpdate(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores a draft on an existing row only; the name, keyword and other columns are untouched,
     * and an unknown id does nothing.
     */
    public synchronized void updateOneTalkGroupByDraft(int talkGroupId, String draft) {
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("talk_group_id", talkGroupId);
            PreparedQuery<TalkGroup> pq = qb.limit((long) 1).prepare();
            List<TalkGroup> rst = mDao.query(pq);
            TalkGroup item = new TalkGroup();

            if (rst != null && rst.size() > 0) {
                item = rst.get(0);

                item.setTalkGroupId(talkGroupId);
                item.setDraft(draft);
                mDao.createOrUpdate(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the receive-new-message flag on an existing row only; unknown ids are ignored.
     */
    public synchronized void updateOneTalkGroupByReceiveNewMessage(int talkGroupId, boolean receiveNewMessage) {
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("talk_group_id", talkGroupId);
            PreparedQuery<TalkGroup> pq = qb.limit((long) 1).prepare();
            List<TalkGroup> rst = mDao.query(pq);
            TalkGroup item = new TalkGroup();

            if (rst != null && rst.size() > 0) {
                item = rst.get(0);

                item.setTalkGroupId(talkGroupId);
                item.setReceiveNewMessage(receiveNewMessage);
                mDao.createOrUpdate(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * item must be non-null: unlike the write and remove overloads there is no null check here, so
     * a null argument throws.
     */
    public synchronized TalkGroup readOneTalkGroup(TalkGroup item) {
        return readOneTalkGroup(item.getTalkGroupId());
    }

    /**
     * Returns the first row whose talk_group_id matches, or null when none matches or the query
     * fails.
     */
    public synchronized TalkGroup readOneTalkGroup(int talkGroupId) {
        TalkGroup item = null;
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("talk_group_id", talkGroupId);
            PreparedQuery<TalkGroup> pq = qb.limit((long) 1).prepare();
            List<TalkGroup> rst = mDao.query(pq);
            if (rst != null && rst.size() > 0) {
                item = rst.get(0);
            }
        } catch (Exception e) {
        }

        return item;
    }

    /**
     * Returns every row with the given userkind; the list is empty both when nothing matches and
     * when the query fails.
     */
    public synchronized List<TalkGroup> readAllTalkGroupForKind(int userKind) {
        List<TalkGroup> rst = new ArrayList<TalkGroup>();
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("userkind", userKind);
            PreparedQuery<TalkGroup> pq = qb.prepare();
            rst = mDao.query(pq);
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * Loads the whole table into memory; returns an empty list on failure.
     */
    public synchronized List<TalkGroup> readAllTalkGroup() {
        List<TalkGroup> rst = new ArrayList<TalkGroup>();
        try {
            PreparedQuery<TalkGroup> pq = mDao.queryBuilder().prepare();
            rst = mDao.query(pq);
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * Returns a lazy cursor over userkind 3 rows only, for the fast search interface. The caller
     * must close it to free the database cursor; null comes back if the query fails.
     */
    @Override
    public synchronized CloseableIterator<TalkGroup> getIterator() {
        CloseableIterator<TalkGroup> iterator = null;
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("userkind", 3);
            PreparedQuery<TalkGroup> pq = qb.prepare();
            iterator = mDao.iterator(pq);
        } catch (Exception e) {
        }

        return iterator;
    }

    /**
     * Deletes the first row matching talkGroupId, found by a one-row query and removed as an
     * entity; a missing id does nothing.
     */
    public synchronized void removeTalkGroupRow(int talkGroupId) {
        try {
            QueryBuilder<TalkGroup, Integer> qb = mDao.queryBuilder();
            qb.where().eq("talk_group_id", talkGroupId);
            PreparedQuery<TalkGroup> pq = qb.limit((long) 1).prepare();
            List<TalkGroup> rst = mDao.query(pq);
            TalkGroup item;
            if (rst != null && rst.size() > 0) {
                item = rst.get(0);
                mDao.delete(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null is ignored; otherwise this delegates by the item's talk_group_id, so even a stale item
     * removes whatever row now has that id.
     */
    public synchronized void removeTalkGroupRow(TalkGroup item) {
        if (null == item) {
            return;
        }
        removeTalkGroupRow(item.getTalkGroupId());
    }


    /**
     * The last clear-table task started, kept so cleanAll can tell whether one is still pending or
     * running.
     */
    private CleanAllDataTask mCleanAllDataTask;

    /**
     * Starts a background clear only when no task exists or the previous one has FINISHED; calls
     * made while one is PENDING or RUNNING are dropped, not queued. Returns at once, before any
     * row is deleted.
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
     * Runs a raw SUM over the talk_group_id column and parses the first cell of the first result
     * row; for ids 5 and 7 it returns 12. An empty table gives a NULL sum, which fails to parse,
     * so the result is 0, as it is on any query error.
     */
    public long getDataBaseSize() {
        StringBuffer sb = new StringBuffer("select sum(talk_group_id) ");
        sb.append("from talk_group");

        long result = 0;
        try {
            long r = Long.parseLong(mDao.queryRaw(sb.toString()).getResults().get(0)[0]);
            result = r;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Static nested task that holds the handler explicitly; it runs doCleanAll off the calling
     * thread and drops any exception it throws.
     */
    private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
        private TalkGroupHandler cahceHandler;

        public CleanAllDataTask(TalkGroupHandler handler) {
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
     * Deletes every row with one prepared DELETE that has no conditions. It runs under FILE_LOCK,
     * so two clears never overlap, but it does not take the handler monitor used by the
     * synchronized methods. CleanAllDataTask calls it on a worker thread; a direct call blocks the
     * caller until done.
     */
    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            try {
                PreparedDelete<TalkGroup> pdelete = mDao.deleteBuilder().prepare();
                mDao.delete(pdelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
