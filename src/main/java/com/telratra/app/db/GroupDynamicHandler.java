/*
 * Keeps one JSON document per group in a table keyed by the group_id column, reached through a
 * single lazily created instance that borrows the shared ORMLite helper. A write looks the group
 * up and either overwrites the stored object's JSON or creates a new row, so each group keeps a
 * single entry; a read returns that entry or null. doCleanAll empties the table under its own
 * lock, and release() returns the helper and drops the instance.
 */
package com.telratra.app.db;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.GroupDynamic;
import com.telratra.app.db.support.FastSearchAgentHandler;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class GroupDynamicHandler implements FastSearchAgentHandler<Group> {
    private static final String TAG = GroupDynamicHandler.class.getSimpleName();
    private static GroupDynamicHandler _instance = null;

    /**
     * Locks only doCleanAll; the synchronized methods use the instance as their monitor.
     */
    private Object FILE_LOCK = new Object();

    private Dao<GroupDynamic, Integer> mDao;
    private YibanDatabaseHelper mDataHelper;
    private Context mContext;
    private CleanAllDataTask mCleanAllDataTask;

    private GroupDynamicHandler(Context context) {
        this.mContext = context;
        this.initDataHelper();
        this.mDao = this.mDataHelper.getGroupDynamicDao();
    }

    /**
     * Only the first call's context is used to build the instance; release() is needed before a
     * new one is made.
     */
    public static GroupDynamicHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new GroupDynamicHandler(context);
        }

        return _instance;
    }

    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper =
                    OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
        }
    }

    /**
     * Clearing the field keeps repeated calls from lowering the helper's usage count more than
     * once.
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

    /**
     * Null is ignored; otherwise the group id and JSON are passed to the upsert below.
     */
    public synchronized void writeOneGroupDynamic(GroupDynamic dynamic) {
        if (dynamic == null) {
            return;
        }

        this.writeOneGroupDynamic(dynamic.getGroupId(), dynamic.getJsonContent());
    }

    /**
     * For group 4 with stored JSON, the text is replaced on the existing row; with no row, a new
     * one is created. Errors are dropped without a trace.
     */
    public synchronized void writeOneGroupDynamic(int groupId, String json) {
        try {
            QueryBuilder<GroupDynamic, Integer> builder = mDao.queryBuilder();

            builder.where().eq("group_id", groupId);

            PreparedQuery<GroupDynamic> preparedQuery = builder.limit(1L).prepare();

            List<GroupDynamic> groupDynamicList = mDao.query(preparedQuery);

            GroupDynamic groupDynamic = new GroupDynamic();

            if (groupDynamicList != null && groupDynamicList.size() > 0) {
                groupDynamic = groupDynamicList.get(0);
            }

            groupDynamic.setGroupId(groupId);
            groupDynamic.setJsonContent(json);
            mDao.createOrUpdate(groupDynamic);
        } catch (Exception e) {
        }
    }

    /**
     * Null means either no row exists for the group or the query failed.
     */
    public synchronized GroupDynamic readOneGroupDynamic(int groupId) {
        GroupDynamic groupDynamic = null;

        try {
            QueryBuilder<GroupDynamic, Integer> builder = mDao.queryBuilder();

            builder.where().eq("group_id", groupId);

            PreparedQuery<GroupDynamic> preparedQuery = builder.limit(1L).prepare();

            List<GroupDynamic> groupDynamicList = mDao.query(preparedQuery);

            if (groupDynamicList != null && groupDynamicList.size() > 0) {
                groupDynamic = groupDynamicList.get(0);
            }
        } catch (Exception e) {
        }

        return groupDynamic;
    }

    /**
     * Removes every row with one DELETE on the calling thread.
     */
    public void doCleanAll() {
        synchronized (FILE_LOCK) {
            try {
                PreparedDelete<GroupDynamic> preparedDelete = mDao.deleteBuilder().prepare();
                mDao.delete(preparedDelete);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Iterator<Group> getIterator() {
        return null;
    }


    private static class CleanAllDataTask extends AsyncTask<Void, Void, Void> {
        private GroupDynamicHandler cahceHandler;

        public CleanAllDataTask(GroupDynamicHandler handler) {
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
