/*
 * Runs keyword searches over an in-memory group list on a background thread and delivers matches
 * through a Handler. search stores the trimmed key and the callback, then starts a thread that
 * runs the shared Searcher with a filter whose iterator walks getGroupList(). The filter posts
 * each result list as a message, and handleMessage passes it to whichever callback is current. An
 * empty key replaces the Searcher, which drops its cache, clears the callback and pending
 * messages, and answers at once with an empty list.
 */
package com.telratra.app.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telratra.app.db.entity.Group;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.search.support.AbstractFilter;
import com.telratra.app.search.support.ThinAppGroupSearchCallBack;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThinAppGroupSearchEngine {

    private static ThinAppGroupSearchEngine _instance = null;

    public static final int MSG_ON_RESULT_NAME = 1 << 4;

    private List<Group> groupList;

    private ThinAppGroupSearchCallBack mThinAppGroupSearchCallBack;
    private String mKeyword;

    /**
     * Built without a Looper argument, so messages are handled on the thread that first constructs
     * the engine.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mThinAppGroupSearchCallBack == null)
                return;
            if (msg.what == MSG_ON_RESULT_NAME) {
                mThinAppGroupSearchCallBack.onResultGroup((List<Group>) msg.obj);
            }
        }
    };

    private Searcher<Group> mSearcherForGoup;

    public List<Group> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<Group> groupList) {
        this.groupList = groupList;
    }

    private ThinAppGroupSearchEngine(Context context) {
        mSearcherForGoup = new Searcher<Group>();
    }

    public static ThinAppGroupSearchEngine getInstance(Context context) {
        if (_instance == null) {
            _instance = new ThinAppGroupSearchEngine(context);
        }
        return _instance;
    }


    public void search(String key, ThinAppGroupSearchCallBack callBack) {
        if (TextUtils.isEmpty(key)) {
            // Until this reset, a keyword that extends an earlier one is answered from the
            // Searcher's cache, not from the current group list.
            mSearcherForGoup = new Searcher<Group>();
            mThinAppGroupSearchCallBack = null;
            mHandler.removeMessages(MSG_ON_RESULT_NAME);
            callBack.onResultGroup(new ArrayList<Group>());
            return;
        }
        // The thread reads mKeyword when it runs, so it searches the most recently stored key.
        mKeyword = key.trim();
        mThinAppGroupSearchCallBack = callBack;
        new Thread() {
            @Override
            public void run() {
                // Searcher.search is synchronized, so threads started by rapid calls take turns on
                // the shared cache.
                mSearcherForGoup.search(
                        mKeyword,
                        new AbstractFilter<Group>() {
                            @Override
                            public void onResult(List<Group> t) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_ON_RESULT_NAME;
                                msg.obj = t;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public String getKeyWord() {
                                return mKeyword;
                            }

                            @Override
                            public FastSearchAgentHandler<Group> getFastSearchAgentHandler() {
                                return new FastSearchAgentHandler<Group>() {
                                    @Override
                                    public Iterator<Group> getIterator() {
                                        LogManager.getInstance().d("", "getGroupList() = " + getGroupList());
                                        // setGroupList must have supplied a list before a search
                                        // needs a full scan.
                                        return getGroupList().iterator();
                                    }
                                };
                            }
                        });
            }
        }.start();

    }
}
