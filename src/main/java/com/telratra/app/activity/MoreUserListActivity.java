/*
 * Shows a paged list of users of one type that match a search keyword, loaded from the server one
 * page at a time. The intent supplies the keyword and a type code, which set the title, the label
 * and the request. setViewStatus builds the paging state, wires the title bar and list, and starts
 * the first request behind a loading dialog. Every request goes through one reused
 * GetMoreUserListTask, and its replies reach handlerResult. handlerResult uses mCurrentMode to
 * choose between replacing the list and appending to it.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.MoreUserListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class MoreUserListActivity extends BaseFragmentActivity {

	private CustomTitleBar mTitleBar;
	private PullToRefreshListView mPullRefreshListView;
	private MoreUserListAdapter mAdapter;
	/**
	 * Holds MODE_REFRESH or MODE_LOAD and is read by handlerResult and onError when a reply
	 * arrives; once a pull-up has run, it stays MODE_LOAD.
	 */
	private int mCurrentMode;
	private GetMoreUserListTask mUserTask;
	/**
	 * Type codes 1, 2 and 3 choose the ordinary, public and organization labels; any other value,
	 * including the default -1, leaves title and label unset but is still sent in the request.
	 */
	private int mSearch = -1;
	private TextView txt_usertype;
	private String keyWord;
	private PageSet mPageSet;
	private Dialog mLoadDialog;
	/**
	 * Set only when a MODE_LOAD request fails, so the next pull-up skips pageDown.
	 */
	private boolean mLoadFailed;

	private static final int MODE_REFRESH = 0;
	private static final int MODE_LOAD = 1;
	private List<Contact> mUserList;

	@Override
	public void initIntentParam(Intent intent) {
		super.initIntentParam(intent);
		mSearch = intent.getIntExtra("intent_extra_moreuser_search", -1);
		keyWord = intent.getStringExtra("intent_extra_keywords");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_more_user_list);

		// mUserList is still null here, and the type code and keyword come from initIntentParam,
		// so that method must run first; setViewStatus later attaches this adapter to the list.
		mAdapter = new MoreUserListAdapter(this, this, mUserList, mSearch);
		mAdapter.setKeyWord(keyWord);
	}

	final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Cleared before SearchActivity opens; onPageResume shows the back button and type
			// label again when this page returns, but does not set the center title.
			mTitleBar.setCenterTitle("");
			mTitleBar.getBackButton().setVisibility(View.GONE);
			toSearchPage();

		}
	};

	private void toSearchPage() {
		mTitleBar.hideViewItem();
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);

	}

	@Override
	public void onPageResume() {
		mTitleBar.getRightItem().setVisibility(View.VISIBLE);
		if (1 == mSearch) {
			txt_usertype.setText(getString(R.string.ordinary_user));
		} else if (2 == mSearch) {
			txt_usertype.setText(getString(R.string.public_user));
		} else if (3 == mSearch) {
			txt_usertype.setText(getString(R.string.organization_user));
		}
		mTitleBar.getBackButton().setVisibility(View.VISIBLE);
		mTitleBar.setBackBtnIcon();

	}

	@Override
	public void setViewStatus() {
		// A fresh PageSet starts at the first page, and it must exist before startTalkGroupTask
		// because doQuery reads its page and count.
		mPageSet = new PageSet();
		mPageSet.setFirst(true);
		mCurrentMode = MODE_REFRESH;
		txt_usertype = (TextView) findViewById(R.id.txt_usertype);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		if (1 == mSearch) {
			mTitleBar.setCenterTitle(R.string.ordinary_user);
			txt_usertype.setText(getString(R.string.ordinary_user));
		} else if (2 == mSearch) {
			mTitleBar.setCenterTitle(R.string.public_user);
			txt_usertype.setText(getString(R.string.public_user));
		} else if (3 == mSearch) {
			mTitleBar.setCenterTitle(R.string.organization_user);
			txt_usertype.setText(getString(R.string.organization_user));
		}
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mTitleBar.getRightBtn().setVisibility(View.GONE);
		mTitleBar.setLeftBtnIcon(R.drawable.action_search);
		mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {

			}
		});

		mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);

		// Only pulling up at the end of the list is enabled, and that gesture drives
		// onPullUpToRefresh below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances the page before the request, so doQuery asks for the next page,
						// unless the last load failed and the same page is asked for again.
						// MODE_LOAD makes handlerResult append instead of replace.
						if (!mLoadFailed) {
							mPageSet.pageDown();
						}
						mLoadFailed = false;
						if (null == mUserTask) {
							mUserTask = new GetMoreUserListTask();
						}
						mCurrentMode = MODE_LOAD;
						mUserTask.doQuery();

					}
				});
		// The first load runs in MODE_REFRESH, and the dialog stays up until onResult, onError or
		// onCancelled hides it.
		startTalkGroupTask();
		showLoadDialog();
	}

	/**
	 * Creates the shared callback on first use and then reuses it; each doQuery still builds a new
	 * HttpGetTask.
	 */
	private void startTalkGroupTask() {
		if (null == mUserTask) {
			mUserTask = new GetMoreUserListTask();
		}
		mUserTask.doQuery();
	}

	class GetMoreUserListTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;

		@Override
		public void doQuery() {
			// Page and count are read from mPageSet as it stands, so the pull-up handler moves the
			// page before calling this. keyWord must be non-null because URLEncoder.encode throws
			// NullPointerException on null.
			String url = APIActions.ApiApp_GetAllUser(
					URLEncoder.encode(keyWord), mSearch, mPageSet.getPage(),
					mPageSet.getCount());
			mTask = new HttpGetTask(MoreUserListActivity.this.getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
			hideLoadDialog(mLoadDialog);
			// A null result skips handlerResult, so the paging state and the havenext footer stay
			// as they were.
			if (null != result) {
				handlerResult(result);
			}
		}

		@Override
		public void onError(int errorCode, String errorDesc) {
			super.onError(errorCode, errorDesc);
			// Only paged loads are marked as failed; a failed first load leaves the flag false.
			if (mCurrentMode == MODE_LOAD) {
				mLoadFailed = true;
			}
			if (mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
			hideLoadDialog(mLoadDialog);
		}

		@Override
		public void onCancelled() {
			hideLoadDialog(mLoadDialog);
			super.onCancelled();
		}
	}

	/**
	 * Example: a refresh that returns 15 contacts sets the adapter data to those 15. A following
	 * load that returns 15 more grows mUserList to 30 and passes all 30 to addData. After either
	 * case, the user id at index 29 (or the last index) becomes the PageSet's last id.
	 */
	private void handlerResult(JSONObject result) {
		switch (mCurrentMode) {
		case MODE_REFRESH:
			mUserList = Contact.getUserListFormJsonObj(result);
			// An empty or null refresh keeps the adapter's old data but still falls through to set
			// the footer from havenext.
			if (null != mUserList && mUserList.size() > 0) {
				mAdapter.setData(mUserList);
				mAdapter.updateChange();
			}
			break;
		case MODE_LOAD:
			List<Contact> temp = Contact.getUserListFormJsonObj(result);
			// If the first refresh produced null, mUserList stays null, every later page is
			// dropped, and the method returns in the else branch below.
			if (null != temp && null != mUserList) {
				mUserList.addAll(temp);
			}
			if (null != mUserList && mUserList.size() > 0) {
				mAdapter.addData(mUserList);
				mAdapter.updateChange();
			} else {
				// nothing loaded so far: leave paging state untouched
				return;
			}
			break;
		}
		if (null != mUserList && mUserList.size() > 0) {
			mPageSet.setLastId(mUserList.get(mUserList.size() - 1).getUserId());
		}
		// optInt gives 0 when havenext is missing or not a number, and 0 counts as having no
		// further page.
		setHaveNext(result.optInt("havenext") == 1);
	}

	/**
	 * Builds the dialog once and reuses it; a touch outside it does not dismiss it.
	 */
	public void showLoadDialog() {
		if (null == mLoadDialog) {
			mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
			mLoadDialog.setContentView(R.layout.dialog_loading_progress);
			mLoadDialog.setCanceledOnTouchOutside(false);
		}
		mLoadDialog.show();
	}

	/**
	 * Sets the footer image and uses one label for the pull, refreshing and release states: the
	 * more-available text when haveNext is true, and the no-more text otherwise.
	 */
	public void setHaveNext(boolean haveNext) {

		mPullRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);

		if (haveNext) {
			mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
					getString(R.string.common_load_hava_more));
			mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
					getString(R.string.common_load_hava_more));
			mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
					getString(R.string.common_load_hava_more));
		} else {
			mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(
					getString(R.string.common_load_no_more));
			mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
					getString(R.string.common_load_no_more));
			mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(
					getString(R.string.common_load_no_more));
		}
	}
}
