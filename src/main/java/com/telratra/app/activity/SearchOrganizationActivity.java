/*
 * Lets the user search organization accounts by keyword and page through the matches, and opens a
 * camera scanner from the title bar once camera permission is granted. Tapping search resets
 * paging to page 1 in refresh mode and starts the shared GetOrgUserTask. That task sends an HTTP
 * GET built from the search text and mPageSet, then hands the JSON reply to handlerResult.
 * Scrolling to the last row pages down in load mode while the server's havenext flag allows it.
 * mCurrentMode, mPageSet, mOrgList and haveNext are shared by the listeners, the task callbacks
 * and handlerResult, so each request must set mode and page before startTask runs.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.SearchOrganizationAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.zxing.activity.CaptureActivity;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 查找机构
 */
public class SearchOrganizationActivity extends BaseFragmentActivity
{

	/**
	 * Selects how handlerResult treats a reply: MODE_LOAD appends to mOrgList and MODE_REFRESH
	 * replaces it.
	 */
	private static final int MODE_LOAD = 1;

	private static final int MODE_REFRESH = 0;
	private EditText edit_searchfriends;

	private PullToRefreshListView mPullListView;

	private CustomTitleBar mTitleBar;

	private PageSet mPageSet;
	private GetOrgUserTask mOrgTask;

	private SearchOrganizationAdapter mAdapter;
	private TextView txt_noresult;
	private Dialog mLoadDialog;
	private RelativeLayout r_search_org;

	/**
	 * Matches gathered across pages; while it is null or empty, a load-mode reply is dropped by
	 * handlerResult.
	 */
	private List<Contact> mOrgList = null;
	private int mCurrentMode;
	/**
	 * Set from the last reply's havenext field; decides whether reaching the last row asks for
	 * another page.
	 */
	private boolean haveNext = false;

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_search_organizationpage);

		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);

		final Resources resources = getResources();

		edit_searchfriends = (EditText) findViewById(R.id.edit_searchfriends);

		findViewById(R.id.txt_search_del).setOnClickListener(onCLick);
		findViewById(R.id.txt_search_click).setOnClickListener(onCLick);

		Drawable img = resources.getDrawable(R.drawable.action_blacksearch_default);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

		mTitleBar.setCenterTitle("搜索机构号");
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnIcon(R.drawable.select_find_friend_ss);
		mTitleBar.setCenterTitleColor();
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mTitleBar.setRightBtnIcon(R.drawable.select_find_friend_ss);
		mTitleBar.getRightBtn().setVisibility(View.VISIBLE);
		mTitleBar.setRightBtnOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
				// The scanner is started only from onGrant; on denial the message is shown as a
				// warning toast instead.
				PrePermissionDialog.showCameraDialog(new PermissionUtil.PermissionResult()
				{

					@Override
					public void onGrant(String message)
					{

						startActivity(new Intent(SearchOrganizationActivity.this, CaptureActivity.class));

					}

					@Override
					public void onDeny(String message)
					{

						showWarnToast(message);
					}
				});

			}
		});

		txt_noresult = (TextView) findViewById(R.id.txt_org_noresult);

		r_search_org = (RelativeLayout) findViewById(R.id.r_search_org);
		r_search_org.setVisibility(View.VISIBLE);
		mPageSet = new PageSet();
		mPageSet.setFirst(true);
		mAdapter = new SearchOrganizationAdapter(getActivity(), this);

		mCurrentMode = MODE_REFRESH;// 刷新
		mPageSet.setPage(1);
		mPullListView = (PullToRefreshListView) findViewById(R.id.page_public_list_lv);

		mPullListView.setAdapter(mAdapter);

		edit_searchfriends.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			// Editing the text does not search; it only discards the old list and rewinds to page
			// 1 in refresh mode, so the next search tap starts fresh.
			@Override
			public void afterTextChanged(Editable s)
			{

				mOrgList = null;
				mCurrentMode = MODE_REFRESH;
				mPageSet.setPage(1);

			}
		});

		mPullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{

				// haveNext stays false until a reply with havenext "1" arrives, so scrolling to
				// the bottom before any search shows the last-page toast.
				if (haveNext)
				{
					mPageSet.pageDown();
					mCurrentMode = MODE_LOAD;
					startTask();
				}
				else
				{

					showToast("当前为最后一页");
					// Turns off the list's pull gestures once the last page has been reached.
					mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		});

	}

	final View.OnClickListener onCLick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
			case R.id.txt_search_del:
				edit_searchfriends.setText("");
				break;
			case R.id.txt_search_click:
				// Whitespace-only input counts as empty: the state is reset as in afterTextChanged
				// and no request is sent.
				if (TextUtils.isEmpty(edit_searchfriends.getText().toString().trim()))
				{
					mOrgList = null;
					mCurrentMode = MODE_REFRESH;
					mPageSet.setPage(1);
					showWarnToast("查找机构号不能为空");
				}
				else
				{
					mCurrentMode = MODE_REFRESH;
					mPageSet.setPage(1);
					startTask();

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One GetOrgUserTask is reused across searches, but each doQuery creates a fresh HttpGetTask.
	 * The loading dialog shown here is hidden by onResult, onError or onCancelled.
	 */
	private void startTask()
	{

		if (null == mOrgTask)
		{
			mOrgTask = new GetOrgUserTask();

		}
		mOrgTask.doQuery();
		showLoadDialog();
	}

	class GetOrgUserTask extends BaseRequestCallBack
	{

		protected HttpGetTask mTask;
		private int search;

		@Override
		public void doQuery()
		{

			// The URL takes the current page and page size from mPageSet, so callers must set the
			// mode and page before this runs.
			mAdapter.setmKeyword(edit_searchfriends.getText().toString().trim());
			final String url = APIActions
					.ApiApp_GetAllUser(URLEncoder.encode(edit_searchfriends.getText().toString()), 3, mPageSet.getPage(),
							mPageSet.getCount());

			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		public int getSearch()
		{

			return search;
		}

		public void setSearch(int search)
		{

			this.search = search;
		}

		@Override
		public boolean onSuggestMsg(JsonResponse jsonRes)
		{

			Log.e("onSuggestMsg", "" + jsonRes);
			return super.onSuggestMsg(jsonRes);
		}

		@Override
		public void onResult(JSONObject result)
		{

			super.onResult(result);
			hideLoadDialog(mLoadDialog);

			// A null result only hides the dialog; the list and the no-result text stay as they
			// were.
			if (null != result)
			{
				mAdapter.setmKeyword(edit_searchfriends.getText().toString());
				txt_noresult.setVisibility(View.GONE);
				handlerResult(result);

			}
		}

		@Override
		public void onError(int ex, String message)
		{

			super.onError(ex, message);
			Log.e(TAG, "" + message);
			hideLoadDialog(mLoadDialog);

			showWarnToast(message);
		}

		@Override
		public void onCancelled()
		{

			super.onCancelled();
			hideLoadDialog(mLoadDialog);
		}
	}

	/**
	 * Applies one page of results according to mCurrentMode, then records the paging state.
	 * Example: a refresh that returns 10 contacts with havenext "1" replaces the adapter data and
	 * stores the tenth contact's user id as the last id. It also sets haveNext, so the next scroll
	 * to the bottom pages down.
	 */
	private void handlerResult(JSONObject result)
	{

		// Cleared first, so the early return below leaves paging stopped.
		haveNext = false;
		switch (mCurrentMode)
		{
		case MODE_REFRESH:
			mOrgList = null;
			mOrgList = Contact.getUserListFormJsonObj(result);
			if (mOrgList != null && mOrgList.size() > 0)
			{
				r_search_org.setVisibility(View.VISIBLE);
				mAdapter.setData(mOrgList);
				mAdapter.updateChange();

			}
			else
			{
				txt_noresult.setVisibility(View.VISIBLE);
				r_search_org.setVisibility(View.GONE);

			}

			break;
		case MODE_LOAD:
			List<Contact> tmp = Contact.getUserListFormJsonObj(result);

			// A load-mode reply with no earlier results is dropped before havenext is read, so
			// haveNext stays false.
			if (null == mOrgList || mOrgList.size() <= 0)
			{
				haveNext = false;
				return;
			}
			if (null != tmp && tmp.size() > 0)
			{
				mOrgList.addAll(tmp);
			}
			r_search_org.setVisibility(View.VISIBLE);
			mAdapter.setData(mOrgList);
			mAdapter.updateChange();
			break;
		}

		// The last id is taken from the final item of the whole accumulated list, not only from
		// this page.
		if (mOrgList != null && mOrgList.size() > 0)
		{
			mPageSet.setLastId(mOrgList.get(mOrgList.size() - 1).getUserId());

		}
		// Only the exact string "1" means more pages; a missing field yields an empty string and
		// therefore false.
		haveNext = "1".equals(result.optString("havenext"));

	}

	/**
	 * Creates the loading dialog once and reuses it; touches outside it do not dismiss it.
	 */
	public void showLoadDialog()
	{

		if (mLoadDialog == null)
		{
			mLoadDialog = new Dialog(SearchOrganizationActivity.this, R.style.TranslucentNoTitleDialog);
			mLoadDialog.setContentView(R.layout.dialog_loading_progress);
			mLoadDialog.setCanceledOnTouchOutside(false);

		}
		mLoadDialog.show();
	}

}
