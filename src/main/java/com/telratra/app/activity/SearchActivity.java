/*
 * Runs a keyword search that merges on-device results from SearchEngine with HTTP results for news
 * and, when local lists come back empty, for organizations, public groups and organization groups.
 * doSearchAction resets paging and the adapter, starts the engine search and the news request.
 * Engine callbacks and each HTTP task then fill a category list and call updateResultsDataChanged,
 * which caps, sorts and hands the merged list to the adapter. The counter field is shared between
 * that merge and a delayed Handler message, and tapping a "more" row opens a category-specific
 * activity with the keyword and merged list.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telratra.app.adapter.BaseSearchAdapter;
import com.telratra.app.adapter.SearchAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.entity.WebNews;
import com.telratra.app.search.SearchEngine;
import com.telratra.app.utils.Util;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseSearchActivity implements
		BaseSearchAdapter.OnActionListener {
	/**
	 * Per-category caps on how many rows updateResultsDataChanged copies into the merged list; for
	 * example 14 contacts yield 10 rows plus the contacts "more" tail.
	 */
	public final int CATEGORY_MEMBER_MAX_LIMIT_CONTACTS = 10;// 好友
	public final int CATEGORY_MEMBER_MAX_LIMIT_ORGANIZATION = 3;// 学校
	public final int CATEGORY_MEMBER_MAX_LIMIT_PUBLIC_GROUP = 3;// 公开群
	public final int CATEGORY_MEMBER_MAX_LIMIT_ORGANIZATION_GROUP = 3;// 校级群
	public final int CATEGORY_MEMBER_MAX_LIMIT_TALK_GROUP = 3;// 新建群
	public final int CATEGORY_MEMBER_MAX_LIMIT_NEWS_RECORD = 3;// 新闻
	public final int CATEGORY_MEMBER_MAX_LIMIT_CHAT_RECORD = 5;// 聊天记录
	/**
	 * Each request task is created on first use and then reused, so it keeps its last HttpGetTask
	 * and can cancel it before issuing the next one.
	 */
	private RecommendPublicGroupSearchTask mRecommendPublicGroupSearchTask;
	private OrganizationSearchTask mOrganizationSearchTask;
	private RecommendOrganizationGroupSearchTask mRecommendOrganizationGroupSearchTask;
	private WebNewsSearchTask mWebNewsSearchTask;
	/**
	 * The message id that doSearchAction posts four seconds after a search starts.
	 */
	public final int ID_UPDATE_UI = 2;
	/**
	 * When the delayed message arrives, preUpdateUI runs only if more than 10 merges have happened
	 * since the search started; otherwise the message has no effect.
	 */
	final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ID_UPDATE_UI) {
				if (counter > 10) {
					preUpdateUI();
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Counts calls to updateResultsDataChanged since doSearchAction last set it back to 0.
	 */
	private int counter = 0;

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		mEngine = SearchEngine.getInstance(this);
		m_etSearch.addTextChangedListener(mWatcher);

		mAdapter = new SearchAdapter(this);
		mAdapter.setOnActionListener(this);
		mPullToRefreshListView.setAdapter(mAdapter);

		if (mKeywords != null) {
			m_etSearch.setText(mKeywords);
		}

		// Makes the soft keyboard show a search key, so its action reaches onEditorAction as
		// IME_ACTION_SEARCH.
		m_etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		m_etSearch.clearFocus();
		m_etSearch.addTextChangedListener(mWatcher);
		m_etSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			}
		});
		m_etSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// A hardware Enter arrives with a KeyEvent, while the soft keyboard's
						// search key arrives with a null event; both run the search, hide the
						// keyboard and return true to consume the action, and any other action
						// returns false so default handling continues.
						if (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

							doSearchAction();
							Util.hideKeyboard(SearchActivity.this);
							return true;
						}
						if (event == null
								&& actionId == EditorInfo.IME_ACTION_SEARCH) {
							doSearchAction();
							Util.hideKeyboard(SearchActivity.this);
							return true;
						}
						return false;
					}
				});
		// Only the public group, organization and organization group categories fall back to a
		// network query, and each rechecks its list so a category already filled, for example by
		// an earlier fallback, is not requested again.
		mEmptySearchResultCallBack = new EmptySearchResultCallBack() {

			@Override
			public void onEmptyResultForTalkGroup() {
			}

			@Override
			public void onEmptyResultForPublicGroup() {
				if (mPublicGroupResult == null || mPublicGroupResult.isEmpty()) {
					startRecommendPublicGroupSearchTask();
				}
			}

			@Override
			public void onEmptyResultForOrganization() {
				if (mOrganizationResult == null
						|| mOrganizationResult.isEmpty()) {
					startOrganizationSearchTask();
				}
			}

			@Override
			public void onEmptyResultForOrganizationGroup() {
				if (mOrganizationGroupResult == null
						|| mOrganizationGroupResult.isEmpty()) {
					startRecommendOrganizationGroupSearchTask();
				}
			}

			@Override
			public void onEmptyResultForContact() {
			}

			@Override
			public void onEmptyResultForChatMessage() {
			}
		};
	}

	private void doSearchAction() {
		// Resetting the counter and posting the delayed message first makes the four-second check
		// count only this search's merges.
		counter = 0;
		mHandler.sendEmptyMessageDelayed(ID_UPDATE_UI, 4000);
		mPageSet.pageFirst();
		// Clears the shown rows before new results start arriving.
		mAdapter.setData(null);
		mAdapter.updateChange();
		mAdapter.setKeyword(m_etSearch.getText().toString());

		mKeywords = m_etSearch.getText().toString();
		// The engine reports back through mSearchCallback, which fills the local category lists.
		mEngine.search(m_etSearch.getText().toString(), mSearchCallback);

		// The news request runs on every search alongside the engine search, and its result is
		// merged independently whenever it arrives.
		startGroupsWebNewsSearchTask();
	}

	/**
	 * Every callback is empty, so typing alone never triggers a search.
	 */
	final TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void updateResultsDataChanged() {
		if (mResults == null) {
			mResults = new ArrayList<SearchResult>();
		}
		mResults.clear();
		// Orders rows by logic category and then by result type, so capping happens on each source
		// list's own order before sorting; for example a category 0 row precedes a category 1 row
		// whatever their types.
		Comparator<SearchResult> resultComparator = new Comparator<SearchResult>() {

			@Override
			public int compare(SearchResult lhs, SearchResult rhs) {
				if (lhs.getLogicCategory() == rhs.getLogicCategory()) {
					return lhs.getResultType() - rhs.getResultType();
				}
				return lhs.getLogicCategory() - rhs.getLogicCategory();
			}
		};

		// The contact, organization and group lists are dereferenced without a null check, so they
		// must exist before the first call, while news and messages may be null.
		int resultSize_member = mContactResult.size();
		int resultSize = Math
				.min(resultSize_member, CATEGORY_MEMBER_MAX_LIMIT_CONTACTS);
		// The tail appears only above the cap: 10 contacts give no tail, 11 give the tail and 10
		// rows.
		if (resultSize_member > CATEGORY_MEMBER_MAX_LIMIT_CONTACTS) {
			mAdapter.setShowMoreContactsTail(true);
		} else {
			mAdapter.setShowMoreContactsTail(false);
		}
		if (resultSize >= 0) {
			mResults.addAll(mContactResult.subList(0, resultSize));
		}
		resultSize_member = mOrganizationResult.size();
		// The organization tail is switched on whatever the count, and the same holds for public
		// groups and organization groups below.
		mAdapter.setShowMoreOrganizationTail(true);
		resultSize = Math.min(resultSize_member,
				CATEGORY_MEMBER_MAX_LIMIT_ORGANIZATION);
		if (resultSize >= 0) {
			mResults.addAll(mOrganizationResult.subList(0, resultSize));
		}

		resultSize_member = mPublicGroupResult.size();
		mAdapter.setShowMorePublicGroupTail(true);
		resultSize = Math.min(resultSize_member,
				CATEGORY_MEMBER_MAX_LIMIT_PUBLIC_GROUP);
		if (resultSize >= 0) {
			mResults.addAll(mPublicGroupResult.subList(0, resultSize));
		}

		resultSize_member = mOrganizationGroupResult.size();
		mAdapter.setShowMoreOrganizationGroupTail(true);
		resultSize = Math.min(resultSize_member,
				CATEGORY_MEMBER_MAX_LIMIT_ORGANIZATION_GROUP);
		if (resultSize >= 0) {
			mResults.addAll(mOrganizationGroupResult.subList(0, resultSize));
		}

		resultSize_member = mTalkGroupResult.size();
		// With more than 3 talk groups the tail is shown; exactly 3 shows none.
		if (resultSize_member > CATEGORY_MEMBER_MAX_LIMIT_TALK_GROUP) {
			mAdapter.setShowMoreTalkGroupTail(true);
		} else {
			mAdapter.setShowMoreTalkGroupTail(false);
		}
		resultSize = Math.min(resultSize_member,
				CATEGORY_MEMBER_MAX_LIMIT_TALK_GROUP);
		if (resultSize >= 0) {
			mResults.addAll(mTalkGroupResult.subList(0, resultSize));
		}

		// A null news list is skipped entirely, leaving the news tail flag as it was.
		if (mNewsResult != null) {
			resultSize_member = mNewsResult.size();
			if (resultSize_member > CATEGORY_MEMBER_MAX_LIMIT_NEWS_RECORD) {
				mAdapter.setShowMoreNewsTail(true);
			} else {
				mAdapter.setShowMoreNewsTail(false);
			}
			resultSize = Math.min(resultSize_member,
					CATEGORY_MEMBER_MAX_LIMIT_NEWS_RECORD);
			if (resultSize >= 0) {
				mResults.addAll(mNewsResult.subList(0, resultSize));
			}
		}

		if (mMessageResult != null) {
			resultSize_member = mMessageResult.size();
			if (resultSize_member > CATEGORY_MEMBER_MAX_LIMIT_CHAT_RECORD) {
				mAdapter.setShowMoreChatRecordTail(true);
			} else {
				mAdapter.setShowMoreChatRecordTail(false);
			}
			resultSize = Math.min(resultSize_member,
					CATEGORY_MEMBER_MAX_LIMIT_CHAT_RECORD);
			if (resultSize >= 0) {
				mResults.addAll(mMessageResult.subList(0, resultSize));
			}
		}
		// Sorting after every category has been appended groups the rows into category sections
		// for the adapter.
		Collections.sort(mResults, resultComparator);
		preUpdateUI2();
		// counter is checked before it is incremented, so calls 1 to 11 see 0 to 10 and
		// preUpdateUI first runs on the 12th call after a search.
		if (counter > 10) {
			preUpdateUI();
		}
		counter++;
		// The adapter receives the same list instance that the next call clears and refills.
		mAdapter.setData(mResults);
		mAdapter.updateChange();

	}

	@Override
	public void onMoreItemClick(SearchResult searchResult) {
		if (searchResult == null) {
			return;
		}

		LogManager.getInstance().e(TAG, "searchResult click.");
		switch (searchResult.getLogicCategory()) {
		case 0: {// contacts
			Intent intent = new Intent(SearchActivity.this,
					SearchMoreContactActivity.class);
			intent.putExtra("intent_extra_keywords", mKeywords);
			intent.putExtra("intent_extra_search_results",
					(Serializable) mResults);
			startActivity(intent);
			break;
		}
		case 1: {// organization
			Intent intent = new Intent(SearchActivity.this,
					SearchMoreOrganizationActivity.class);
			intent.putExtra("intent_extra_keywords", mKeywords);
			intent.putExtra("intent_extra_search_results",
					(Serializable) mResults);
			startActivity(intent);
			break;
		}
		case 2: {// public group
			Intent intent = new Intent(SearchActivity.this,
					SearchMorePublicGroupActivity.class);
			intent.putExtra("intent_extra_keywords", mKeywords);
			intent.putExtra("intent_extra_search_results",
					(Serializable) mResults);
			startActivity(intent);
			break;
		}
		case 3: {// organization group
			Intent intent = new Intent(SearchActivity.this,
					SearchMoreOrganizationGroupActivity.class);
			intent.putExtra("intent_extra_keywords", mKeywords);
			intent.putExtra("intent_extra_search_results",
					(Serializable) mResults);
			startActivity(intent);
			break;
		}
		case 4: {// talk group
			Intent intent = new Intent(SearchActivity.this,
					SearchMoreTalkGroupActivity.class);
			intent.putExtra("intent_extra_keywords", mKeywords);
			intent.putExtra("intent_extra_search_results",
					(Serializable) mResults);
			startActivity(intent);
			break;
		}
		case 5:// news
			Intent intent_news = new Intent(SearchActivity.this,
					SearchMoreNewsActivity.class);
			intent_news.putExtra("intent_extra_keywords", mKeywords);
			intent_news.putExtra("intent_extra_search_results",
					(Serializable) mResults);
			startActivity(intent_news);
			break;
		case 6: {// chat records
			Intent intent_message = new Intent(SearchActivity.this,
					SearchMoreChatRecordActivity.class);
			intent_message.putExtra("intent_extra_keywords", mKeywords);
			intent_message.putExtra("intent_extra_search_results",
					(Serializable) mResults);
			startActivity(intent_message);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A null response leaves the organization list untouched; otherwise the list is replaced with
	 * the parsed members, each tagged with logic category 1 to match the organization case in
	 * onMoreItemClick, and the merge reruns.
	 */
	protected void showOrganizationResult(JSONObject jsonObj) {
		if (jsonObj == null) {
			return;
		}
		List<Contact> memberList = Member
				.getInstitutionMemberListFromSearchJsonObj(jsonObj);
		LogManager.getInstance().d("",
				"memberList = " + memberList.toString());
		mOrganizationResult.clear();
		for (Contact contact : memberList) {
			SearchResult result = SearchResult
					.toResultForInstitutionWithLogicCategory(contact, 1);
			mOrganizationResult.add(result);
		}
		updateResultsDataChanged();
	}

	protected void showRecommendPublicGroupResult(JSONObject jsonObj) {
		if (jsonObj == null) {
			return;
		}
		// The groups are read from the "list" array, and each Group's conversion decides its
		// category.
		JSONArray jsonArray = jsonObj.optJSONArray("list");
		List<Group> groupList = Group.parseSearchedPublicGroupJson(jsonArray);
		mPublicGroupResult.clear();
		for (Group group : groupList) {
			SearchResult result = SearchResult.toResult(group);
			mPublicGroupResult.add(result);
		}
		updateResultsDataChanged();
	}

	protected void showRecommendInstitutionGroupResult(JSONObject jsonObj) {
		if (jsonObj == null) {
			return;
		}
		JSONArray jsonArray = jsonObj.optJSONArray("list");
		List<Group> groupList = Group
				.parseSearchedOrganizationGroupJson(jsonArray);
		mOrganizationGroupResult.clear();
		for (Group group : groupList) {
			SearchResult result = SearchResult.toResult(group);
			mOrganizationGroupResult.add(result);
		}
		updateResultsDataChanged();
	}

	/**
	 * The response goes to WebNews.parseJsonObjList without a null check, and the news list is
	 * replaced before the merge reruns.
	 */
	private void showWebNewsResult(JSONObject jsonObj) {
		List<WebNews> webNewsList = WebNews.parseJsonObjList(jsonObj);
		mNewsResult.clear();
		for (WebNews news : webNewsList) {
			SearchResult result = SearchResult.toResult(news);
			mNewsResult.add(result);
		}
		updateResultsDataChanged();
	}

	private void startOrganizationSearchTask() {
		if (mOrganizationSearchTask == null) {
			mOrganizationSearchTask = new OrganizationSearchTask();
		}
		mOrganizationSearchTask.doQuery();
	}

	private void startRecommendPublicGroupSearchTask() {
		if (mRecommendPublicGroupSearchTask == null) {
			mRecommendPublicGroupSearchTask = new RecommendPublicGroupSearchTask();
		}
		mRecommendPublicGroupSearchTask.doQuery();
	}

	private void startRecommendOrganizationGroupSearchTask() {
		if (mRecommendOrganizationGroupSearchTask == null) {
			mRecommendOrganizationGroupSearchTask = new RecommendOrganizationGroupSearchTask();
		}
		mRecommendOrganizationGroupSearchTask.doQuery();
	}

	private void startGroupsWebNewsSearchTask() {
		if (mWebNewsSearchTask == null) {
			mWebNewsSearchTask = new WebNewsSearchTask();
		}
		mWebNewsSearchTask.doQuery();
	}

	/**
	 * @name 网上查询单位人员列表任务
	 */
	class OrganizationSearchTask extends BaseRequestCallBack {
		/**
		 * The last request issued by this task, cancelled before a new one starts.
		 */
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// The inherited mEnableTask flag blocks a new query while one is pending; it is
			// cleared before the request and set again on result or error.
			if (!mEnableTask) {
				return;
			}
			if (mTask != null) {
				mTask.cancel();
			}
			mEnableTask = false;
			final int type = 3;
			final int page = 1;
			final int limit = 5;
			// The keyword is URL-encoded here with the single-argument encoder, which uses the
			// platform default charset, while the other tasks pass mKeywords as it is.
			final String url = APIActions.ApiApp_GetAllUser(java.net.URLEncoder.encode(mKeywords), type, page,
					limit);
			mTask = new HttpGetTask(SearchActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonRsp) {
			return super.onSuggestMsg(jsonRsp);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			// The flag is reset before the results are shown, so a later empty callback can query
			// again.
			mEnableTask = true;
			showOrganizationResult(jsonObj);
		}

		@Override
		public void onError(int errCode, final String errMessage) {
			super.onError(errCode, errMessage);
			SearchActivity.this.showLog(errMessage);
			// An error also re-enables the task, after its message is shown.
			mEnableTask = true;
		}

	}

	/**
	 * @name 公开群搜索网上查询任务
	 */
	class RecommendPublicGroupSearchTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Unlike the organization task there is no pending gate, so each call cancels the
			// previous request and starts a new one.
			if (mTask != null) {
				mTask.cancel();
			}
			final int type = 0;
			final int page = 1;
			final int limit = 5;
			final String url = APIActions.ApiApp_GetRecommend_GroupListSearch(
					type, page, limit, mKeywords);
			mTask = new HttpGetTask(SearchActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonRsp) {
			// Logs the raw response and then lets the base class decide.
			LogManager.getInstance().d(SearchActivity.this.TAG, jsonRsp.getJSONString());
			return super.onSuggestMsg(jsonRsp);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			// The response is logged through jsonObj.toString, so a null object is not expected
			// here.
			super.onResult(jsonObj);
			LogManager.getInstance().d("",
					"RecommendPublicGroupSearchTask jsonObj = "
							+ jsonObj.toString());
			showRecommendPublicGroupResult(jsonObj);
		}

		@Override
		public void onError(int errCode, String errMessage) {
			super.onError(errCode, errMessage);
		}
	}

	/**
	 * @name 校级群搜索网上查询任务
	 */
	class RecommendOrganizationGroupSearchTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			// Same request as the public group task except type, which is 1 here and 0 there.
			final int type = 1;
			final int page = 1;
			final int limit = 5;
			final String url = APIActions.ApiApp_GetRecommend_GroupListSearch(
					type, page, limit, mKeywords);
			mTask = new HttpGetTask(SearchActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonRsp) {
			LogManager.getInstance().d(SearchActivity.this.TAG, jsonRsp.getJSONString());
			return super.onSuggestMsg(jsonRsp);
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("",
					"RecommendInstitutionGroupSearchTask jsonObj = "
							+ jsonObj.toString());
			showRecommendInstitutionGroupResult(jsonObj);
		}

		@Override
		public void onError(int errCode, String errMessage) {
			super.onError(errCode, errMessage);
		}
	}

	/**
	 * @name 新闻搜索网上查询任务
	 */
	class WebNewsSearchTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}

			// Requests up to 3 items, which equals the news cap, so the news tail only appears if
			// the server returns more than asked.
			final int recent = 1;
			final int count = 3;
			final String url = APIActions.ApiApp_WebNewsSearch(mKeywords,
					recent, count);
			LogManager.getInstance().d("", "url = " + url);
			mTask = new HttpGetTask(SearchActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonRsp) {
			super.onSuggestMsg(jsonRsp);
			Log.d(SearchActivity.this.TAG, "" + jsonRsp);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("",
					"WebNewsSearchTask jsonObj = " + jsonObj.toString());
			showWebNewsResult(jsonObj);
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onError(int errCode, String errMessage) {
			super.onError(errCode, errMessage);
			LogManager.getInstance().e(SearchActivity.this.TAG, errMessage);
		}
	}

}
