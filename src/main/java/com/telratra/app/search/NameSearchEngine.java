/*
 * Lazily created singleton that filters a caller-set member list by keyword on a background thread
 * and delivers matches on the handler's thread. search stores the trimmed keyword and callback,
 * then runs a Searcher with an AbstractFilter that iterates getMemberList and posts each result to
 * mHandler. An empty key answers at once with an empty list and a fresh Searcher but keeps the
 * stored callback and queued messages, so results of an earlier search can still arrive after that
 * empty list.
 */
package com.telratra.app.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telratra.app.db.entity.Member;
import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.search.support.AbstractFilter;
import com.telratra.app.search.support.NameSearchCallback;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NameSearchEngine {

	private static NameSearchEngine _instance;

	private List<Member> memberList;

	public List<Member> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<Member> memberList) {
		this.memberList = memberList;
	}

	private NameSearchCallback mNameSearchCallback;
	public static final int MSG_ON_RESULT_NAME = 0x10;

	/**
	 * Bound to the creating thread's Looper; messages are ignored until a non-empty search has
	 * stored a callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mNameSearchCallback == null) {
				return;
			}

			if (msg.what == MSG_ON_RESULT_NAME) {
				mNameSearchCallback.onResultName((List<Member>) msg.obj);
			}
		}

	};

	private NameSearchEngine(Context context) {
	}

	/**
	 * The first call creates the instance; later calls return it whatever context they pass.
	 */
	public static NameSearchEngine getInstance(Context context) {
		if (_instance == null) {
			_instance = new NameSearchEngine(context);
		}

		return _instance;
	}

	private Searcher<Member> mSearcherForName = new Searcher<Member>();
	private String mKeyword;

	public void search(String key, NameSearchCallback nameSearchCallback) {
		if (TextUtils.isEmpty(key)) {
			mSearcherForName = new Searcher<Member>();
			nameSearchCallback.onResultName(new ArrayList<Member>());

			return;
		}

		// A key of only spaces passes the emptiness check and is searched as an empty string.
		mKeyword = key.trim();
		mNameSearchCallback = nameSearchCallback;

		// search off the main thread; results are posted back through mHandler
		new Thread() {

			@Override
			public void run() {

				// Fields are read when the thread runs, so a search started meanwhile can swap the
				// keyword or searcher this one uses.
				mSearcherForName.search(mKeyword,
						new AbstractFilter<Member>() {

							@Override
							public void onResult(List<Member> result) {
								// Runs on the search thread; delivery happens later, to whichever
								// callback is stored then.
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_ON_RESULT_NAME;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}

							@Override
							public String getKeyWord() {
								return mKeyword;
							}

							@Override
							public FastSearchAgentHandler<Member> getFastSearchAgentHandler() {
								return new FastSearchAgentHandler<Member>() {

									@Override
									public Iterator<Member> getIterator() {
										// The live member list is iterated, not a copy.
										LogManager.getInstance().d("dev", "getMemberList() = " + NameSearchEngine.this.getMemberList());
										return NameSearchEngine.this
												.getMemberList().iterator();
									}

								};
							}
						});
			}

		}.start();
	}

}
