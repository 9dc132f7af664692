/*
 * Lazily created singleton that filters a caller-set list of local file entries by keyword on a
 * background thread and delivers matches on the handler's thread. search stores the trimmed
 * keyword and the callback, then gives a Searcher an AbstractFilter whose iterator walks the list
 * from getLocalFileInfoList. Each result the filter receives is posted to mHandler, which passes
 * it to whichever callback is stored when the message arrives. Keyword, callback and searcher are
 * shared fields, so a newer search changes what an older thread reads and where its results go.
 */
package com.telratra.app.search;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telratra.app.db.support.FastSearchAgentHandler;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.search.support.AbstractFilter;
import com.telratra.app.search.support.LocalFileInfoSearchCallBack;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalFileInfoSearchEngine {
	private static LocalFileInfoSearchEngine _instance;

	/**
	 * Read through its getter only when the searcher asks for an iterator, so the list in place at
	 * that moment is the one searched.
	 */
	private List<LocalFileInfo> mLocalFileInfo;
	

	public List<LocalFileInfo> getLocalFileInfoList() {
		return mLocalFileInfo;
	}

	public void setLocalFileInfoList(List<LocalFileInfo> mLocalFileInfo) {
		this.mLocalFileInfo = mLocalFileInfo;
	}

	private LocalFileInfoSearchCallBack mLocalFileInfoSearchCallBack;
	public static final int MSG_ON_RESULT_NAME = 0x10;

	/**
	 * Built with no Looper, so it runs on the thread that first creates the instance; with the
	 * callback cleared, queued or late results are dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLocalFileInfoSearchCallBack == null) {
				return;
			}
			
			if (msg.what == MSG_ON_RESULT_NAME) {
				mLocalFileInfoSearchCallBack
						.onResultLocalFileInfo((List<LocalFileInfo>) msg.obj);
			}
			
		}

	};

	private LocalFileInfoSearchEngine(Context context) {
	}

	/**
	 * The first call creates the instance; later calls return it whatever context they pass.
	 */
	public static LocalFileInfoSearchEngine getInstance(Context context) {
		if (_instance == null) {
			_instance = new LocalFileInfoSearchEngine(context);
		}
		return _instance;
	}

	private Searcher<LocalFileInfo> mSearcherForLocalFileInfo = new Searcher<LocalFileInfo>();

	private String mKeyword;

	public void search(String key,
			LocalFileInfoSearchCallBack localFileInfoSearchCallBack) {
		// A null or empty key answers at once on the calling thread with an empty list and resets
		// the searcher; the keyword stays, and the callback is dropped so that the results of a
		// search still running do not follow the empty list.
		if (TextUtils.isEmpty(key)) {
			mSearcherForLocalFileInfo = new Searcher<LocalFileInfo>();
			mLocalFileInfoSearchCallBack = null;
			mHandler.removeMessages(MSG_ON_RESULT_NAME);
			localFileInfoSearchCallBack.onResultLocalFileInfo(new ArrayList<LocalFileInfo>());
			return ;
		}

		// Emptiness is checked before trimming, so a key of only spaces goes on to search with an
		// empty keyword.
		mKeyword = key.trim();
		mLocalFileInfoSearchCallBack = localFileInfoSearchCallBack;
		// search off the main thread; results are posted back through mHandler
		new Thread() {
			@Override
			public void run() {

				// The searcher and keyword fields are read when the thread runs, so a search
				// started in between can change which ones this thread uses.
				mSearcherForLocalFileInfo.search(mKeyword,
						new AbstractFilter<LocalFileInfo>() {

							@Override
							public void onResult(List<LocalFileInfo> result) {
								// Called on the search thread; the list crosses to the handler's
								// thread as msg.obj.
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
							public FastSearchAgentHandler<LocalFileInfo> getFastSearchAgentHandler() {
								return new FastSearchAgentHandler<LocalFileInfo>() {

									@Override
									public Iterator<LocalFileInfo> getIterator() {
										// The live list is walked directly, not a copy.
										LogManager
												.getInstance()
												.d("",
														"getLocalFileInfoList() = " +
																LocalFileInfoSearchEngine.this.getLocalFileInfoList());
										return LocalFileInfoSearchEngine.this
												.getLocalFileInfoList()
												.iterator();
									}
								};
							}

						});
			}
		}.start();
	}

}
