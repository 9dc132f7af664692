/*
 * Searches an in-memory ThinApp list on a background thread and delivers matches through a
 * Handler, tagging each result with a search generation. Every search call increments
 * mSearchGeneration, and each thread stamps its messages with the value taken when its search was
 * called. handleMessage delivers only messages carrying the latest value, so results of superseded
 * searches are discarded. An empty key replaces the Searcher, which drops its cache, and answers
 * at once with an empty list without clearing the stored callback.
 */
package com.telratra.app.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.search.support.AbstractFilter;
import com.telratra.app.search.support.ThinAppSearchCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThinAppSearchEngine {

    private static ThinAppSearchEngine _instance = null;

    public static final int MSG_ON_RESULT_NAME = 1 << 4;

    private List<ThinApp> thinAppList;

    private ThinAppSearchCallback mThinAppSearchCallback;
    private String mKeyword;
    /**
     * Searching "a" gets generation 1 and "ab" gets generation 2; if the result for "a" arrives
     * after the second call, its arg1 of 1 no longer matches and it is dropped.
     */
    private int mSearchGeneration;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mThinAppSearchCallback == null)
                return;
            if (msg.what == MSG_ON_RESULT_NAME && msg.arg1 == mSearchGeneration) {
                mThinAppSearchCallback.onResultName((List<ThinApp>) msg.obj);
            }
        }
    };

    private Searcher<ThinApp> mSearcherForName;

    public List<ThinApp> getThinAppList() {
        return thinAppList;
    }

    public void setThinAppList(List<ThinApp> thinAppList) {
        this.thinAppList = thinAppList;
    }

    private ThinAppSearchEngine(Context context) {
        mSearcherForName = new Searcher<ThinApp>();
    }

    public static ThinAppSearchEngine getInstance(Context context) {
        if (_instance == null) {
            _instance = new ThinAppSearchEngine(context);
        }
        return _instance;
    }


    public void search(String key, ThinAppSearchCallback callBack) {
        // Incremented even for an empty key, so results still queued from an earlier search are
        // ignored.
        final int generation = ++mSearchGeneration;
        if (TextUtils.isEmpty(key)) {
            mSearcherForName = new Searcher<ThinApp>();
            callBack.onResultName(new ArrayList<ThinApp>());
            return;
        }
        mKeyword = key.trim();
        mThinAppSearchCallback = callBack;
        new Thread() {
            @Override
            public void run() {
                // Runs the shared synchronized Searcher, so cached prefix results can answer this
                // key; the thread reads mKeyword when it runs, not when it was started.
                mSearcherForName.search(
                        mKeyword,
                        new AbstractFilter<ThinApp>() {
                            @Override
                            public void onResult(List<ThinApp> t) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_ON_RESULT_NAME;
                                msg.obj = t;
                                msg.arg1 = generation;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public String getKeyWord() {
                                return mKeyword;
                            }

                            @Override
                            public FastSearchAgentHandler<ThinApp> getFastSearchAgentHandler() {
                                return new FastSearchAgentHandler<ThinApp>() {
                                    @Override
                                    public Iterator<ThinApp> getIterator() {
                                        // setThinAppList must have supplied a list before a search
                                        // needs a full scan.
                                        return getThinAppList().iterator();
                                    }
                                };
                            }
                        });
            }
        }.start();

    }
}
