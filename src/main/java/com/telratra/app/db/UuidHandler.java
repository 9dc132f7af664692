/*
 * Keeps uuid values in the UuidInfo table, through a YibanDatabaseHelper borrowed from
 * OpenHelperManager at construction and given back by release. writeUuid inserts a row, delete
 * removes the row that matches a UuidInfo built from the string, and selectUuid returns the uuid
 * of the first row read. Errors are printed and ignored.
 */
package com.telratra.app.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.telratra.app.application.YibanApplication;
import com.telratra.framework.database.entity.UuidInfo;

import java.util.List;

public class UuidHandler {

    private YibanDatabaseHelper mDataHelper;
    private Dao<UuidInfo, Integer> mUuidDao;
    private Context mContext;
    private static UuidHandler instance;

    public static UuidHandler getInstance(Context context) {
        // The caller's context is replaced by the application context before the handler is built.
        context = YibanApplication.getContext();
        if (null == instance) {
            instance = new UuidHandler(context);
        }
        return instance;
    }

    private UuidHandler(Context context) {
        this.mContext = context;
        this.initDataHelper();
        mUuidDao = mDataHelper.getUuidInfoDao();
    }

    private void initDataHelper() {
        if (mDataHelper == null) {
            mDataHelper = OpenHelperManager.getHelper(this.mContext, YibanDatabaseHelper.class);
        }
    }

    public static void release() {
        if (instance != null) {
            instance.releaseDataHelper();
        }
        instance = null;
    }

    public void releaseDataHelper() {
        if (mDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }

    public void writeUuid(String uuid) {
        UuidInfo uuidInfo = new UuidInfo(uuid);
        try {
            // create only inserts and never updates; any failure is printed and ignored.
            mUuidDao.create(uuidInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(String uuid) {
        UuidInfo uuidInfo = new UuidInfo(uuid);
        try {
            mUuidDao.delete(uuidInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String selectUuid() {
        try {
            // Reads every row but uses only the first one; no rows or an error give an empty
            // string.
            List<UuidInfo> uuidInfos = mUuidDao.queryForAll();
            if (null != uuidInfos && uuidInfos.size() > 0) {
                return uuidInfos.get(0).getUuid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
