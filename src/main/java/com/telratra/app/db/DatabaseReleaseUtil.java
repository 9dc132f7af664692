/*
 * Releases the shared ORMLite helper for YibanDatabaseHelper: it gets a helper (so one exists),
 * releases that reference, clears the manager's stored helper and closes it; errors are logged,
 * and a null context does nothing.
 */
package com.telratra.app.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DatabaseReleaseUtil {
    private static final String TAG = "DatabaseReleaseUtil";
    public static synchronized void releaseDatabaseHelper(Context context){
    	if(context != null){
		    YibanDatabaseHelper helper = null;
			try {
				helper = OpenHelperManager.getHelper(context, YibanDatabaseHelper.class);
				OpenHelperManager.releaseHelper();
				OpenHelperManager.setHelper(null);
				if(helper != null){
			    	helper.close();
				}
			} catch (Exception e) {
				Log.e(TAG , "releaseDatabaseHelper: 初始化ormlite数据库失败" , e.getCause());
			}
    	}
	}
}
