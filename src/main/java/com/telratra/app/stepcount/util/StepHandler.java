/*
 * Stores one StepData row per user and date through an ORMLite DAO, using a single shared instance
 * that holds a reference-counted database helper. getInstance creates the instance on first use,
 * and release gives the helper back and drops the instance, so the next getInstance opens a new
 * helper. writeStepData merges into the row found by user id and date, readStepDataByDate looks up
 * the current user's row and caps its count, and removeStepData deletes the matching row. The data
 * methods are synchronized on the instance, so calls through it run one at a time.
 */
package com.telratra.app.stepcount.util;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.db.YibanDatabaseHelper;
import com.telratra.app.stepcount.data.StepData;
import com.telratra.app.stepcount.service.StepDetector;

import java.util.List;

public class StepHandler {

    private Context mContext;
    private static StepHandler _instance = null;
    private Dao<StepData, Integer> mDao;
    private YibanDatabaseHelper mDataHelper;

    /**
     * The context from the first call is kept. Later calls return the same instance and ignore
     * their argument until release() clears it.
     */
    public static StepHandler getInstance(Context context) {
        if (_instance == null) {
            _instance = new StepHandler(context);
        }
        return _instance;
    }

    private StepHandler(Context context) {
        mContext = context;
        initDataHelper();
        mDao = mDataHelper.getStepDataDao();
    }

    private void initDataHelper() {
        if(mDataHelper == null) {
            mDataHelper = OpenHelperManager.getHelper(mContext, YibanDatabaseHelper.class);
        }
    }
    public void releaseDataHelper() {
        if (mDataHelper != null) {
            OpenHelperManager.releaseHelper();
            mDataHelper = null;
        }
    }
    /**
     * Clearing _instance after releasing keeps a later getInstance from reusing a handler whose
     * helper was given back.
     */
    public static void release() {
        if (_instance != null) {
            _instance.releaseDataHelper();
        }
        _instance = null;
    }

    /**
     * Merges into the existing row, and only non-empty fields of data overwrite it. A stored count
     * of "500" with data carrying count "800" and no start time ends with count "800" and the old
     * start time. With no match, a new StepData is filled and createOrUpdate inserts it. Data
     * without a date is ignored.
     */
    public synchronized void writeStepData(StepData data) {
        if (data == null || TextUtils.isEmpty(data.getDateTime())) {
            return;
        }
        try {
            QueryBuilder<StepData, Integer> qb = mDao.queryBuilder();
            Where<StepData, Integer> where = qb.where();
            where.and(where.eq("step_user_id", data.getUserId()),
                    where.eq("date_time", data.getDateTime()));
            PreparedQuery<StepData> query = qb.limit(1L).prepare();
            List<StepData> lists = mDao.query(query);
            StepData stepData = new StepData();
            if (lists != null && lists.size() > 0) {
                stepData = lists.get(0);
            }

            stepData.setUserId(data.getUserId());
            if (!TextUtils.isEmpty(data.getStartTime())) {
                stepData.setStartTime(data.getStartTime());
            }
            if (!TextUtils.isEmpty(data.getEndTime())) {
                stepData.setEndTime(data.getEndTime());
            }
            if (!TextUtils.isEmpty(data.getStepCount())) {
                stepData.setStepCount(data.getStepCount());
            }
            if (!TextUtils.isEmpty(data.getPreviousStepCount())) {
                stepData.setPreviousStepCount(data.getPreviousStepCount());
            }
            if (!TextUtils.isEmpty(data.getDateTime())) {
                stepData.setDateTime(data.getDateTime());
            }
            mDao.createOrUpdate(stepData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the USERID preference rather than a parameter, so it reads the current user's row. It
     * returns null when no row matches.
     */
    public synchronized StepData readStepDataByDate(String date) {
        StepData data = null;
        try {
            QueryBuilder<StepData, Integer> qb = mDao.queryBuilder();
            Where<StepData, Integer> where = qb.where();
            where.and(where.eq("step_user_id", YibanApplication.getInstance().getAppPreferences().getInt("USERID",-1)),
                    where.eq("date_time", date));
            qb.limit(1L);
            PreparedQuery<StepData> query = qb.prepare();
            List<StepData> lists = mDao.query(query);
            if (lists != null && lists.size() > 0) {
                data = lists.get(0);
            }
            // Caps the count at StepDetector.MAX_STEP. The length test comes first, so a count of
            // eight or more digits is capped without Integer.parseInt, which could overflow past
            // int range.
            if (data.getStepCount().length()>7||Integer.parseInt(data.getStepCount())>= StepDetector.MAX_STEP){
                data.setStepCount(StepDetector.MAX_STEP+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Only the user id and date of the argument are used to find the row, and the first match is
     * deleted.
     */
    public synchronized void removeStepData(StepData data) {
        if (data == null) {
            return;
        }

        try {
            QueryBuilder<StepData, Integer> qb = mDao.queryBuilder();
            Where<StepData, Integer> where = qb.where();
            where.and(where.eq("step_user_id", data.getUserId()),
                    where.eq("date_time", data.getDateTime()));
            qb.limit(1L);
            PreparedQuery<StepData> query = qb.prepare();
            List<StepData> lists = mDao.query(query);
            if (lists != null && lists.size() > 0) {
                data = lists.get(0);
                mDao.delete(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
