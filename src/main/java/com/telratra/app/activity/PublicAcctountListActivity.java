/*
 * Lists official accounts in two tabs: public accounts (type 1) and organization accounts (type
 * 2). Each load runs a GetPublicUserTask HTTP GET, and only the reply of the most recent task is
 * applied to the views. Organization replies are sorted by pinyin and indexed by first letter, so
 * the side letter bar can jump the list. A letter overlay, added straight to the WindowManager, is
 * hidden 1.5 seconds after a touch and removed in onDestroy. Flags from the intent are handed to
 * both adapters, and setViewStatus loads the organization tab first.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.OrganizationUserAdapter;
import com.telratra.app.adapter.PublicAccountAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.utils.PinyinComparator;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.MyLetterListView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAcctountListActivity extends BaseActivity {
	/**
	 * The type values are sent to the API as "1" or "2", and onResult compares against them to
	 * choose which list to fill.
	 */
	public static final int TYPE_PUBLIC = 1;
	public static final int TYPE_ORGANIZATION = 2;
	private PullToRefreshListView organizationListView;
	private ListView publicListView;
	private TextView txt_public_user, txt_organization_user;
	private OrganizationUserAdapter orgAdapter;
	private PublicAccountAdapter mAdapter;
	private CustomTitleBar mTitleBar;
	private TextView txt_no_data;
	private GetPublicUserTask mUserTask;
	private MyLetterListView mSelect_inde;
	/**
	 * Maps an upper-case first letter to the index of the first contact with that letter in the
	 * sorted organization list. It is rebuilt on each sortData.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private Handler handler = new Handler();
	private OverlayThread overlayThread;
	private TextView overlayArea;
	private WindowManager windowManager;
	public String currentStr;
	public String previewStr;
	public String nextStr;
	/**
	 * Keyed by the string form of the user id. It is filled by sortData and never cleared here, so
	 * entries build up across loads.
	 */
	public Dictionary<String, Contact> dic_items = new Hashtable<>();
	private boolean isRepostContact = false;
	public boolean isPublicUser = false;
	public boolean isOrganUser = false;
	private boolean isShareDynamic = false;
	private boolean isNameCard=false;
	private String shareUrl;
	private ExtractData extractData;

	private void initOverlay() {
		// The overlay is inflated with no parent because it is added to the window directly. The
		// not-focusable and not-touchable flags keep it from taking input.
		overlayArea = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);
		overlayArea.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
				PixelFormat.TRANSLUCENT);
		// windowManager must already be set, which is why initView assigns it before calling
		// initOverlay.
		windowManager.addView(overlayArea, params);
		mSelect_inde.setTextView(overlayArea);
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no indexed contact are ignored.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				ListView mList=organizationListView.getRefreshableView();
				// The selection is one past the indexed position. For example, a letter whose
				// first contact is at index 3 selects row 4.
				mList.setSelection(position + 1);
				// Each matching touch queues another hide of the overlay 1.5 seconds later.
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlayArea.setVisibility(View.GONE);
			// Removing the other queued hides means a run of touches ends with a single hide.
			handler.removeCallbacks(overlayThread);
		}
	}
	
	/**
	 * Stores each contact in dic_items by id, sorts the list in place with PinyinComparator, then
	 * walks it and records the first index of each new first letter. The letter comes from the
	 * pinyin of the remarks when those are non-empty, otherwise of the user name.
	 */
	private void sortData(List<Contact> alist){
		String[] sections = null;
		alphaIndexer = new HashMap<>();
		sections = new String[alist.size()];
		if (alist != null) {
			if (alist.size() > 0) {
				for (int i = 0; i < alist.size(); i++) {
					if(!TextUtils.isEmpty(""+alist.get(i).getUserId())){
						dic_items.put(""+alist.get(i).getUserId(), alist.get(i));
					}
				}
			}
			// The sort is in place, so the list the caller passes to the adapter has the same
			// order that the alphaIndexer indices refer to.
			Collections.sort(alist, new PinyinComparator());
			for (int i = 0; i < alist.size(); i++) {
				// Contacts whose remarks and user name are both empty get no letter and open no
				// section.
				if(!(TextUtils.isEmpty(dic_items.get(""+alist.get(i).getUserId()).getRemarks())&&TextUtils.isEmpty(dic_items.get(""+alist.get(i).getUserId()).getUserName())))
				{
					currentStr = PingYinUtil.getPingYin(dic_items.get(""+alist.get(i).getUserId()).getRemarks()!=null&&!TextUtils.isEmpty(dic_items.get(""+alist.get(i).getUserId()).getRemarks()) ? dic_items.get(""+alist.get(i).getUserId()).getRemarks() :
	                	dic_items.get(""+alist.get(i).getUserId()).getUserName()).trim();
					// Keeps only the upper-case first character. For example, pinyin "zhang"
					// becomes "Z", and an empty result becomes "".
					currentStr = TextUtils.isEmpty(currentStr) ? "" : currentStr.substring(0, 1).toUpperCase(Locale.getDefault());
					if(i - 1 >= 0){
						if(!(TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""+alist.get(i - 1).getUserId()).getRemarks()!=null&&!TextUtils.isEmpty(dic_items.get(""+alist.get(i - 1).getUserId()).getRemarks()) ? dic_items.get(""+alist.get(i - 1).getUserId()).getRemarks() :
		                	dic_items.get(""+alist.get(i - 1).getUserId()).getUserName())))){
							previewStr = PingYinUtil.getPingYin(dic_items.get(""+alist.get(i - 1).getUserId()).getRemarks()!=null&&!TextUtils.isEmpty(dic_items.get(""+alist.get(i - 1).getUserId()).getRemarks()) ? dic_items.get(""+alist.get(i - 1).getUserId()).getRemarks() :
		                	dic_items.get(""+alist.get(i - 1).getUserId()).getUserName()).substring(0, 1).toUpperCase(Locale.getDefault());
						}
						else{
							previewStr = "";
						}
					}
					else{
						previewStr = "";
					}
					// A section starts where the letter differs from the previous contact's
					// letter. For example, sorted letters A, A, B give A→0 and B→2.
					if(!previewStr.equals(currentStr)){
						String sectionStr;
						if(!(TextUtils.isEmpty(PingYinUtil.getPingYin(dic_items.get(""+alist.get(i).getUserId()).getRemarks()!=null&&!TextUtils.isEmpty(dic_items.get(""+alist.get(i).getUserId()).getRemarks()) ? dic_items.get(""+alist.get(i).getUserId()).getRemarks() :
		                    dic_items.get(""+alist.get(i).getUserId()).getUserName())))){
							sectionStr = PingYinUtil.getPingYin(dic_items.get(""+alist.get(i).getUserId()).getRemarks()!=null&&!TextUtils.isEmpty(dic_items.get(""+alist.get(i).getUserId()).getRemarks()) ? dic_items.get(""+alist.get(i).getUserId()).getRemarks() :
		                    	dic_items.get(""+alist.get(i).getUserId()).getUserName()).substring(0, 1).toUpperCase(Locale.getDefault());
						}
						else{
							sectionStr="";
						}
						if(!TextUtils.isEmpty(sectionStr)){
							alphaIndexer.put(sectionStr, i);
							sections[i] = sectionStr;
						}
					}
				}
			}
		}
	}

	@Override
	public void initIntentParam(Intent intent) 
	{
		// Absent extras leave the flags false and shareUrl and extractData null.
		isRepostContact = intent.getBooleanExtra("intent_extra_repost_contact", false);
		isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
		isNameCard=intent.getBooleanExtra("intent_extra_is_name_card", false);
		shareUrl = intent.getStringExtra("intent_extra_share_url");
		extractData = (ExtractData)intent.getSerializableExtra("intent_extra_share_extractdata");
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_public_account_list);
		mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		organizationListView = (PullToRefreshListView) findViewById(R.id.page_organiuser_list);
		// The organization list stays hidden until a type 2 reply with items arrives.
		organizationListView.setVisibility(View.GONE);
		publicListView = (ListView) findViewById(R.id.page_publicuser_list);
		txt_no_data = (TextView) findViewById(R.id.txt_no_data);
		txt_no_data.setVisibility(View.GONE);
		txt_public_user = (TextView) findViewById(R.id.txt_public_user);
		txt_organization_user = (TextView) findViewById(R.id.txt_organization_user);
		LinearLayout l_publicaccount = (LinearLayout) findViewById(R.id.l_publicacctount);
		l_publicaccount.setOnClickListener(onClick);
		LinearLayout l_organiaccount = (LinearLayout) findViewById(R.id.l_organizationaccount);
		l_organiaccount.setOnClickListener(onClick);
		overlayThread = new OverlayThread();
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		mSelect_inde = (MyLetterListView) findViewById(R.id.myselect_index);
		mSelect_inde.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// The letter bar is tied only to the organization list, so only organization contacts are
		// indexed.
		mSelect_inde.setListView(organizationListView.getRefreshableView());
		showPublicUser();
		// initOverlay runs after mSelect_inde is found, because it hands the overlay to the letter
		// bar.
		initOverlay();
	}

	private void showPublicUser() {
		txt_public_user.setTextColor(getResources().getColor(R.color.blue_new));
		txt_organization_user.setTextColor(getResources().getColor(R.color.gray_text));
	}

	public void showOrganiUser() {
		txt_organization_user.setTextColor(getResources().getColor(R.color.blue_new));
		txt_public_user.setTextColor(getResources().getColor(R.color.gray_text));
	}
	
	/**
	 * 跳转查询界面
	 */
	private void toSearchPage() {
		mTitleBar.hideViewItem();
		// Clearing both flags means onPageResume reloads neither tab when this screen comes back
		// from search.
		isPublicUser = false;
		isOrganUser = false;
		startActivity(new Intent(this, SearchActivity.class));
	}
	
	@Override
	public void onPageResume() {
		// In name-card mode the right item is left as it is and the search action is never wired.
		if(!isNameCard)	{
			mTitleBar.getRightItem().setVisibility(View.VISIBLE);
		}
		mTitleBar.setCenterTitle(getString(R.string.official_account));
		mTitleBar.setBackBtnIcon();
		// Reloads whichever tab flag is set. With neither set, nothing is fetched on resume.
		if(isPublicUser){
			getUserListTask(TYPE_PUBLIC);
		}else if(isOrganUser){
			getUserListTask(TYPE_ORGANIZATION);
		}
	}

	@Override
	public void setViewStatus() {
		mTitleBar.setActivity(this);
		mTitleBar.setBackBtnIcon();
		mTitleBar.setCenterTitle(getString(R.string.official_account));
		mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
		mTitleBar.getRightBtn().setVisibility(View.GONE);
		if(!isNameCard)	{
			mTitleBar.setLeftBtnIcon(R.drawable.action_search);
			mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
		}
        // Both adapters receive the intent flags so their rows can act on repost or share mode.
        orgAdapter = new OrganizationUserAdapter(this, getActivity());
		orgAdapter.setRepostContact(isRepostContact);
		orgAdapter.setShareDynamic(isShareDynamic);
		orgAdapter.setNameCard(isNameCard);
		orgAdapter.setShareUrl(shareUrl);
		orgAdapter.setExtractData(extractData);
		organizationListView.setAdapter(orgAdapter);
		mAdapter = new PublicAccountAdapter(this, TYPE_PUBLIC);
		mAdapter.setRepostContact(isRepostContact);
		publicListView.setAdapter(mAdapter);
		// Pull-to-refresh is off. Lists reload only on tab clicks, on resume, or on this first
		// call.
		organizationListView.setMode(PullToRefreshBase.Mode.DISABLED);
		getUserListTask(TYPE_ORGANIZATION);
	}

	// 按钮点击事件
	final View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// The organization list is hidden at once. The public list's visibility is decided
			// when the reply arrives.
			case R.id.l_publicacctount:
				showPublicUser();
				getUserListTask(TYPE_PUBLIC);
				organizationListView.setVisibility(View.GONE);
				break;
			case R.id.l_organizationaccount:
				showOrganiUser();
				getUserListTask(TYPE_ORGANIZATION);
				publicListView.setVisibility(View.GONE);
				organizationListView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
        	int id = v.getId();
			switch (id) {
			case R.id.widget_custom_titlebar_right_alpha_btn:
				// Clears the title before search hides the title bar items.
				mTitleBar.setCenterTitle("");
				mTitleBar.setBackBtnIcon();
				toSearchPage();
				break;
			default:
				break;
			}  
		}
    };

	/**
	 * Each request gets its own callback holding its type. onResult drops a reply whose request
	 * has been superseded by a later one, so a reply that lands after a tab switch is ignored.
	 */
	private void getUserListTask(int type) {
		// mUserTask is replaced before the query starts, so the identity check in onResult rejects
		// replies from every earlier task.
		mUserTask = new GetPublicUserTask();
		mUserTask.setmCurrentType(type);
		mUserTask.doQuery();
	}

    /*
	 * Fetches the public or organization account list
	 */
	class GetPublicUserTask extends BaseRequestCallBack {
		protected HttpGetTask mTask;
		private int mCurrentType;

		public int getmCurrentType() {
			return mCurrentType;
		}

		public void setmCurrentType(int mCurrentType) {
			this.mCurrentType = mCurrentType;
		}

		@Override
		public void doQuery() {
			// The account type goes into the URL as its decimal string.
			String url = APIActions.ApiApp_GetPublicUser(String.valueOf(getmCurrentType()));
			mTask = new HttpGetTask(getActivity(), url, this);
			mTask.execute();
		}

		@Override
		public void onResult(JSONObject obj) {
			super.onResult(obj);
			LogManager.getInstance().d(TAG, obj.toString());
			if (this != mUserTask) {
				return;
			}
			JSONArray jsonUsers = obj.optJSONArray("users");
			if (getmCurrentType() == 1) 
			{
				showPublicUser();
				List<Contact> publicItems = Contact.getPUserListFromJsonArray(jsonUsers, 11);
				// For public results the no-data text is hidden first and shown again only when
				// the list is empty or null.
				txt_no_data.setVisibility(View.GONE);
				if (publicItems != null && publicItems.size() > 0) {
					organizationListView.setVisibility(View.GONE);
					publicListView.setVisibility(View.VISIBLE);
					mAdapter.setData(publicItems);
					mAdapter.notifyDataSetChanged();
				} else {
					organizationListView.setVisibility(View.GONE);
					publicListView.setVisibility(View.GONE);
					txt_no_data.setVisibility(View.VISIBLE);
				}
			} else if (getmCurrentType() == 2) 
			{
				showOrganiUser();
				List<Contact> organizationItems = Contact.getPUserListFromJsonArray(jsonUsers, 12);
				if (organizationItems != null && organizationItems.size() > 0) {
					// Sorting before setData keeps the adapter's row order in line with
					// alphaIndexer.
					sortData(organizationItems);
					organizationListView.setVisibility(View.VISIBLE);
					orgAdapter.setData(organizationItems);
					orgAdapter.notifyDataSetChanged();
				} else {
					organizationListView.setVisibility(View.GONE);
					txt_no_data.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onError(int code, String errMsg) {
			super.onError(code, errMsg);
			// Errors are only logged, and the views keep whatever they showed before.
			showLog(errMsg);
		}

	}

	@Override
	protected void onDestroy() {
		// The overlay that initOverlay added must be removed from the window before the activity
		// goes away.
		if (windowManager != null) {
            windowManager.removeView(overlayArea);
        }
		super.onDestroy();
	}
}
