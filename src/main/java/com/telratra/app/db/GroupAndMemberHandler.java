/*
 * Stores group membership as one row per group_id and user_id pair, reached through a single
 * lazily created instance that borrows the shared ORMLite helper. Writing a pair first looks it
 * up, so a repeated write updates the stored row instead of adding a duplicate. Reads return lists
 * by group, by member or for the whole table. Removal works on one pair or on a whole group, and
 * clearing every row is handed to an AsyncTask that calls doCleanAll. The public data methods are
 * synchronized on the instance, while doCleanAll locks a separate object.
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
import com.telratra.app.db.entity.GroupAndMember;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupAndMemberHandler {
    private static final String TAG = GroupAndMemberHandler.class.getSimpleName();
    private static GroupAndMemberHandler _instance = null;

    /**
     * Serialises doCleanAll calls only; it is a different monitor from the instance used by the
     * synchronized methods.
     */
    private Object FILE_LOCK = new Object();

    /**
     * Taken from the helper at construction and kept even after releaseDataHelper nulls the helper
     * field.
     */
    private Dao<GroupAndMember, Integer> mDao;
    private YibanDatabaseHelper mDataHelper;
    private Context mContext;
    private CleanAllDataTask mCleanAllDataTask;

    private static final String APP_MAIN_DIR = "yiban";
    private static final String CACHE_DIR = "cache";
    private static final String CACHE_FILE_EXTNAME = ".dat";
    private static final int CACHE_LIMIT_SIZE_MAX_SDCARD = 100 * 1024 * 1024;
    private static final int CACHE_LIMIT_SIZE_MAX_INTERNAL = 10 * 1024 * 1024;
    private static final int CACHE_STORE_BIG = 3 * 1024;
    private static final int CACHE_LIMIT_SIZE_MIN = 100 * 1024;
    private static final int CACHE_AVAILABLE_DISK_MEMORY = 20 * 1024 * 1024;

    private GroupAndMemberHandler(Context context) {
        this.mContext = context;
        this.initDataHelper();
        this.mDao = this.mDataHelper.getGroupAndMemberDao();
    }

    /**
     * The first caller's context builds the instance; later calls get that instance whatever
     * context they pass, until release() clears it.
     */
    public static GroupAndMemberHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new GroupAndMemberHandler(context);
        }

        return _instance;
    }

    /**
     * Each getHelper call adds to the usage count that releaseHelper lowers.
     */
    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper =
                    OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
        }
    }

    public void releaseDataHelper() {
        if (mDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    /**
     * Returns the helper and forgets the instance, so the next getInstance reopens the DAO.
     */
    public static void release() {
        if (_instance != null) {
            _instance.releaseDataHelper();
        }

        _instance = null;
    }

    public synchronized void writeOneGroupAndMember(GroupAndMember groupMember) {
        if (groupMember == null) {
            return;
        }

        writeOneGroupAndMember(groupMember.getGroupId(), groupMember.getUserId());
    }

    /**
     * Writing group 3 and user 9 twice leaves one row: the second call finds the first row, sets
     * the same two values on it and updates it. Errors are dropped silently.
     */
    public synchronized void writeOneGroupAndMember(int groupId, int userId) {
        try {
            QueryBuilder<GroupAndMember, Integer> builder = mDao.queryBuilder();

            builder.where()
                    .eq("group_id", groupId)
                    .and()
                    .eq("user_id", userId);

            PreparedQuery<GroupAndMember> preparedQuery = builder.limit(1L).prepare();

            List<GroupAndMember> groupAndMemberList = mDao.query(preparedQuery);

            GroupAndMember GroupAndMember = new GroupAndMember();

            if (groupAndMemberList != null && groupAndMemberList.size() > 0) {
                GroupAndMember = groupAndMemberList.get(0);
            }

            GroupAndMember.setGroupId(groupId);
            GroupAndMember.setUserId(userId);
            mDao.createOrUpdate(GroupAndMember);
        } catch (Exception e) {
        }
    }

    /**
     * Returns every row whose group_id matches; if the query throws, the initial empty list is
     * returned.
     */
    public synchronized List<GroupAndMember> readMembersInGroup(int groupId) {
        List<GroupAndMember> groupAndMemberList = new ArrayList<GroupAndMember>();

        try {
            QueryBuilder<GroupAndMember, Integer> builder = mDao.queryBuilder();

            builder.where().eq("group_id", groupId);

            PreparedQuery<GroupAndMember> preparedQuery = builder.prepare();

            groupAndMemberList = mDao.query(preparedQuery);
        } catch (Exception e) {
        }

        return groupAndMemberList;
    }

    /**
     * Same shape as readMembersInGroup but filtered on user_id, giving every group row for one
     * member.
     */
    public synchronized List<GroupAndMember> readGroupsForMember(int userId) {
        List<GroupAndMember> groupAndMemberList = new ArrayList<GroupAndMember>();

        try {
            QueryBuilder<GroupAndMember, Integer> builder = mDao.queryBuilder();

            builder.where().eq("user_id", userId);

            PreparedQuery<GroupAndMember> preparedQuery = builder.prepare();

            groupAndMemberList = mDao.query(preparedQuery);
        } catch (Exception e) {
        }

        return groupAndMemberList;
    }

    /**
     * Loads the whole table into memory at once.
     */
    public synchronized List<GroupAndMember> readAllGroupAndMember() {
        List<GroupAndMember> groupAndMemberList = new ArrayList<GroupAndMember>();

        try {
            QueryBuilder<GroupAndMember, Integer> builder = mDao.queryBuilder();

            PreparedQuery<GroupAndMember> preparedQuery = builder.prepare();

            groupAndMemberList = mDao.query(preparedQuery);
        } catch (Exception e) {
        }

        return groupAndMemberList;
    }

    /**
     * Deletes at most the first matching row, since the lookup is limited to one; any other rows
     * with the same pair remain.
     */
    public synchronized void removeGroupAndMemberRow(int groupId, int userId) {
        try {
            QueryBuilder<GroupAndMember, Integer> builder = mDao.queryBuilder();

            builder.where().eq("group_id", groupId)
                    .and()
                    .eq("user_id", userId);

            PreparedQuery<GroupAndMember> preparedQuery = builder.limit(1L).prepare();

            List<GroupAndMember> groupAndMemberList = mDao.query(preparedQuery);

            if (groupAndMemberList != null && groupAndMemberList.size() > 0) {
                GroupAndMember groupAndMember = groupAndMemberList.get(0);
                mDao.delete(groupAndMember);
            }
        } catch (Exception e) {
        }
    }

    /**
     * groupAndMember must not be null; it is dereferenced without a check.
     */
    public synchronized void removeGroupAndMemberRow(GroupAndMember groupAndMember) {
        this.removeGroupAndMemberRow(groupAndMember.getGroupId(), groupAndMember.getUserId());
    }

    /**
     * A single DELETE with a where clause removes every row of the group without loading them
     * first.
     */
    public synchronized void removeAllMembersInGroup(int groupId) {
        try {
            DeleteBuilder<GroupAndMember, Integer> deleteBuilder = mDao.deleteBuilder();

            deleteBuilder.where().eq("group_id", groupId);

            PreparedDelete<GroupAndMember> delete = deleteBuilder.prepare();

            mDao.delete(delete);
        } catch (Exception e) {
        }
    }

    public synchronized void cleanAll() {
        // A finished AsyncTask cannot run again, so a fresh task replaces it; calls made while a
        // clean is pending or running are ignored.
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
     * Returns SUM(group_id) over group_member; for example, rows with group ids 3, 3 and 5 give
     * 11. On an empty table SUM yields NULL, Long.parseLong throws, and the catch leaves 0.
     */
    public long getDataBaseSize() {
        StringBuffer buffer = new StringBuffer("select");
        buffer.append(" sum(").append("group_id").append(") ");
        buffer.append("from ").append("group_member");

        long size = 0;

        try {
            GenericRawResults<String[]> rawResults = mDao.queryRaw(buffer.toString());
            String[] result = rawResults.getResults().get(0);

            size = Long.parseLong(result[0]);
        } catch (Exception e) {
        }

        return size;
    }

    /**
     * Deletes all rows on the calling thread; cleanAll runs it on a worker thread instead.
     */
    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            try {
                PreparedDelete<GroupAndMember> preparedDelete = mDao.deleteBuilder().prepare();
                mDao.delete(preparedDelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Static, so the only reference it holds is the handler passed to its constructor.
     */
    private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
        private GroupAndMemberHandler cahceHandler;

        public CleanAllDataTask(GroupAndMemberHandler handler) {
            cahceHandler = handler;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Swallowing errors lets the task always reach FINISHED, which cleanAll relies on
                // to start the next one.
                cahceHandler.doCleanAll();
            } catch (Exception e) {
            }

            return null;
        }
    }
}
