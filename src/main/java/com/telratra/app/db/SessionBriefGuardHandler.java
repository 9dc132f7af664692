/*
 * Gives access to SessionBrief rows through one shared instance that opens its own helper on
 * GlobalSetting's database path. releaseDataHelper closes the helper and clears the instance, so
 * the next getInstance reopens it.
 */
package com.telratra.app.db;

import android.content.Context;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.telratra.app.common.GlobalSetting;
import com.telratra.app.db.entity.SessionBrief;

public class SessionBriefGuardHandler {
	private static final String TAG = SessionBriefGuardHandler.class.getSimpleName();
	private static SessionBriefGuardHandler _instance = null;

	private Dao<SessionBrief, Integer> mDao;
	private YibanDatabaseHelper mDataHelper;

	public static SessionBriefGuardHandler getInstance(Context context) {
		if (_instance == null) {
			_instance = new SessionBriefGuardHandler(context);
		}
		return _instance;
	}

    private SessionBriefGuardHandler(Context context) {
        // Built directly rather than through OpenHelperManager, so only releaseDataHelper closes
        // it.
        mDataHelper = new YibanDatabaseHelper(context, GlobalSetting.getInstance().getDatebaseFilePath());
        mDao = mDataHelper.getSessionBriefDao();
    }
    
    public CloseableIterator<SessionBrief> iterator(){
    	// Callers must close the returned iterator to free its cursor.
    	return mDao.iterator();
    }

	public void releaseDataHelper() {
		if (mDataHelper != null) {
			mDataHelper.close();
			mDataHelper = null;
		}
		_instance = null;
	}
}
