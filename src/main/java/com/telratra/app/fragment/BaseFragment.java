/*
 * Gives subclasses a fixed page set-up order, toast helpers, and background reads and writes of
 * Serializable objects through DiskCacheManager. onAttach keeps the context, onActivityCreated
 * runs the three init hooks, and onDetach calls onDetachFragment. A cache read runs on an
 * AsyncTask and reports back through OnLoadCacheDataSuccess or OnLoadCacheDataError only while the
 * fragment is still added; a write runs with no callback.
 */
package com.telratra.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telratra.app.cache.DiskCacheManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Base of the app's older fragments. A subclass inflates mContentView in onCreateView; once the
 * host activity is created the page steps run in order: beforeInitView(), initView(),
 * setViewStatus().
 */
public class BaseFragment extends Fragment {
    /**
     * The simple name of the runtime subclass, so log tags name the concrete page.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * The host activity, set in onAttach.
     */
    protected Context mContext;

    /**
     * The root view that the subclass inflates in onCreateView.
     */
    protected android.view.View mContentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before any init hook runs, so beforeInitView, initView and setViewStatus can rely
        // on it.
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three hooks always run in this order, after the superclass call, so a later hook can
        // read state an earlier one set.
        beforeInitView();
        initView();
        setViewStatus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDetachFragment runs on every detach, after the superclass onDetach has returned.
        onDetachFragment();
    }

    /**
     * Called when the fragment leaves its activity, e.g. to write back what changed.
     */
    public void onDetachFragment() {
    }

    /**
     * Redraws the fragment from its data; the host calls it when the data changed.
     */
    public void refreshFragment() {
    }

    /**
     * The first init hook to run once the activity is created; the default does nothing.
     */
    public void beforeInitView() {
    }

    public void initView() {
    }

    public void setViewStatus() {
    }

    public void showToast(String msg) {
        // A null or empty message shows nothing, and so does a call made before onAttach.
        if (!TextUtils.isEmpty(msg) && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showWarnToast(String msg) {
        if (mContext != null) {
            // Unlike showToast, this shows a toast even for a null or empty message; null is
            // turned into empty text.
            Toast.makeText(mContext, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
        }
    }

    /*************************************
     * cache
     /**************************************/
    protected void readDiskCache(String cacheKey) {
        // The outcome arrives on the main thread via OnLoadCacheDataSuccess or OnLoadCacheDataError.
        new ReadCacheTask(mContext).execute(cacheKey);
    }

    /**
     * No callback tells the caller when the write finished or whether it happened.
     */
    protected void WriteDiskCache(String cacheKey, Serializable object) {
        new WriteCacheTask(mContext, object, cacheKey).execute();
    }

    /**
     * The default does nothing. The argument is always null, because only a null result leads to
     * this call.
     */
    protected void OnLoadCacheDataError(Serializable cacheData) {
    }

    /**
     * The default does nothing; when it is called, the cached object is never null.
     */
    protected void OnLoadCacheDataSuccess(Serializable cacheData) {
    }

    /**
     * Non-static, so onPostExecute can call isAdded and the fragment's callbacks; the context is
     * held through a WeakReference.
     */
    private class ReadCacheTask extends AsyncTask<String, Void, Serializable> {
        private final WeakReference<Context> mContextRef;

        private ReadCacheTask(Context context) {
            mContextRef = new WeakReference<Context>(context);
        }

        @Override
        protected Serializable doInBackground(String... params) {
            Context context = mContextRef.get();
            // If the context has been collected, the read is skipped and reported as an error.
            if (context == null) {
                return null;
            }
            // params[0] is the cache key passed to execute.
            return DiskCacheManager.getInstance(context).readObject(params[0]);
        }

        @Override
        protected void onPostExecute(Serializable result) {
            super.onPostExecute(result);
            // Results that arrive after the fragment has left its activity are dropped, so no
            // callback touches a detached page.
            if (!isAdded()) {
                return;
            }
            // A null result covers both a missing entry and a collected context; the two cases
            // cannot be told apart.
            if (result != null) {
                OnLoadCacheDataSuccess(result);
            } else {
                OnLoadCacheDataError(result);
            }
        }
    }

    private class WriteCacheTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> mContextRef;
        private final Serializable seri;
        private final String key;

        private WriteCacheTask(Context context, Serializable seri, String key) {
            mContextRef = new WeakReference<Context>(context);
            this.seri = seri;
            this.key = key;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context = mContextRef.get();
            // If the context has been collected, the write is dropped without notice.
            if (context != null) {
                DiskCacheManager.getInstance(context).saveObject(seri, key);
            }
            return null;
        }
    }
}
