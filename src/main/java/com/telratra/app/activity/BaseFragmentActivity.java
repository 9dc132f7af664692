package com.telratra.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.telratra.app.cache.DiskCacheManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class BaseFragmentActivity extends AbstractBaseFragmentActivity {
    public final static String BROADCAST_ACTION = "com.telratra.app";

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Unlike BaseActivity, there is no empty check here; msg goes straight to Log.i.
     */
    public void showLog(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void initIntentParam(Intent intent) {
    }

    @Override
    public void beforeInitView() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void setViewStatus() {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPagePause() {
    }

    @Override
    public void onPageDestroy() {

    }


    /*************************************
     * cache
     /**************************************/
    protected void readDiskCache(String cacheKey) {
        // Reads on a background thread. The outcome arrives on the main thread via
        // OnLoadCacheDataSuccess or OnLoadCacheDataError.
        new ReadCacheTask(getActivity()).execute(cacheKey);
    }

    protected void WriteDiskCache(String cacheKey, Serializable object) {
        new WriteCacheTask(getActivity(), object, cacheKey).execute();
    }

    /**
     * Hook for a cache miss or failed read; cacheData is always null here.
     */
    protected void OnLoadCacheDataError(Serializable cacheData){}
    protected void OnLoadCacheDataSuccess(Serializable cacheData) {
    }

    private class ReadCacheTask extends AsyncTask<String, Void, Serializable> {
        /**
         * The context is held weakly, so a pending read does not keep the activity from being
         * collected. get() can then return null.
         */
        private final WeakReference<Context> mContext;

        private ReadCacheTask(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        protected Serializable doInBackground(String... params) {
            Context context = mContext.get();
            String cacheKey = params[0];
            Serializable object = DiskCacheManager.getInstance(context).readObject(cacheKey);
            if (object == null)
                return null;
            return object;
        }

        @Override
        protected void onPostExecute(Serializable result) {
            super.onPostExecute(result);
            // A null result covers both a missing entry and a failed read.
            if (result != null) {
                OnLoadCacheDataSuccess(result);
            } else {
                OnLoadCacheDataError(result);
            }
        }
    }

    /**
     * The write gets no completion callback, so callers cannot tell when or whether it finished.
     */
    private class WriteCacheTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> mContext;
        private final Serializable seri;
        private final String key;

        private WriteCacheTask(Context context, Serializable seri, String key) {
            mContext = new WeakReference<Context>(context);
            this.seri = seri;
            this.key = key;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // saveObject takes the object first and the key second.
            DiskCacheManager.getInstance(mContext.get()).saveObject(seri, key);
            return null;
        }
    }
}
