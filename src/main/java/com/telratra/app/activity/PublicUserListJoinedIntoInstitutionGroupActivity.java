/*
 * Shows the members of one group in two tabbed, paged lists, an administrative one and an
 * unadministrative one, and opens a member's home page when a row is tapped. Each tab keeps its
 * own list view, adapter, PageSet, request task, has-next flag and last index, while mCurrentType
 * decides which tab the shared refresh and item-click listeners act on. The group and its owner
 * come from the launching Intent in initIntentParam, and setViewStatus then builds the adapters
 * and starts one request per tab. A GroupsPublicUserListTask sends an HTTP GET for its tab's
 * current page and hands the JSON to showResult, which drops the owner, sorts by index and
 * replaces or appends the adapter rows. A failed request steps the page back and stops the refresh
 * indicator.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.PublicUserListJoinedIntoInstitutionGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity itself is the click listener for the two tab buttons, while the title bar's right
 * button uses the separate mOnClickListener.
 */
public class PublicUserListJoinedIntoInstitutionGroupActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Values for mCurrentType, which the listeners compare against to pick the tab's list, adapter
	 * and page set.
	 */
	protected static int TYPE_ADMINISTRATIVE = 0;
	protected static int TYPE_UNADMINISTRATIVE = 1;
	
	/**
	 * Starts on the administrative tab and is changed only by changeTab, so refreshes and item
	 * clicks follow whichever tab was last chosen.
	 */
	protected int mCurrentType = TYPE_ADMINISTRATIVE;
	
	protected int mGroupOwnerId;
    /**
     * showResult uses this owner object, not mGroupOwnerId, to filter the owner out of both lists.
     */
    protected Member mGroupOwner;
    
    /**
     * Index of the last member in each tab's latest non-empty response, which after sorting is
     * that page's lowest index; an empty response leaves the earlier value in place.
     */
    protected int mAdministrativeLastId = 0;
    protected int mUnAdministrativeLastId = 0;
    
    protected Group mGroup;//群组数据

    protected CustomTitleBar mTitleBar;
    protected PullToRefreshListView mAdministrativeListView;
    protected PullToRefreshListView mUnAdministrativeListView;
    protected Button mAdministrativeBtn;
    protected Button mUnAdministrativeBtn;
    protected View mAdministrativeLine;
    protected View mUnAdministrativeLine;
    protected RelativeLayout mAdministrativeTab;
    protected RelativeLayout mUnAdministrativeTab;
    
    /**
     * Hold only the latest response's members per tab, while the adapters keep the rows gathered
     * over all pages.
     */
    protected List<Member> mAdministrativeMembers;
    protected List<Member> mUnAdministrativeMembers;
    
    private Dialog mDialog;

    private PublicUserListJoinedIntoInstitutionGroupAdapter mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter;
    private PublicUserListJoinedIntoInstitutionGroupAdapter mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter;
    
    /**
     * One reusable task per tab, created on first use, so a new request on one tab cancels only
     * that tab's earlier request.
     */
    private GroupsPublicUserListTask mAdministrativeGroupsPublicUserListTask;
    private GroupsPublicUserListTask mUnAdministrativeGroupsPublicUserListTask;

	/**
	 * Set from each response's havenext field, where 1 means true and any other value, or a
	 * missing field, means false.
	 */
	protected boolean mAdministrativeHaveNext;
	protected boolean mUnAdministrativeHaveNext;
	
	/**
	 * Per-tab paging state created in setViewStatus; its page and count go into the request URL,
	 * and page 1 decides whether results replace or extend the list.
	 */
	protected PageSet mAdministrativePageSet;
	protected PageSet mUnAdministrativePageSet;

    /**
     * Orders members by descending index: indices 5, 9 and 2 sort to 9, 5, 2, and equal indices
     * compare as 0.
     */
    protected Comparator<Member> mComparator = new Comparator<Member>() {
        @Override
        public int compare(Member lhs, Member rhs) {
            if (lhs.getIndex() == rhs.getIndex())
                return 0;
            else if (lhs.getIndex() < rhs.getIndex())
                return 1;
            return -1;
        }
    };
	
    /**
     * Shared by both lists, so mCurrentType alone picks which page set moves and which task runs.
     */
    final PullToRefreshBase.OnRefreshListener2<ListView> reFreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        	if(mCurrentType == TYPE_ADMINISTRATIVE){
        		// The page set is moved before the query because doQuery reads the page number
        		// when it builds the URL.
        		mAdministrativePageSet.pageFirst();
        		startGroupsMemberListTask(true);
        	}else{
        		mUnAdministrativePageSet.pageFirst();
        		startGroupsMemberListTask(false);
        	}
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	if(mCurrentType == TYPE_ADMINISTRATIVE){
        		// Same order as the pull-down: move the page set first, then query, so the URL
        		// carries the new page.
        		mAdministrativePageSet.pageDown();
        		startGroupsMemberListTask(true);
        	}else{
        		mUnAdministrativePageSet.pageDown();
        		startGroupsMemberListTask(false);
        	}
        }
    };
    
	final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> p, View v, int pos, long id) {

            try {
            	Member data = null;
            	
            	if(mCurrentType == TYPE_ADMINISTRATIVE){
            		// The item position counts any header views of the inner ListView, so they are
            		// subtracted to get the adapter index; with one header, position 3 is adapter
            		// item 2.
            		data = (Member) mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.getItem(pos - mAdministrativeListView.getRefreshableView().getHeaderViewsCount());
            	}else{
            		data = (Member) mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.getItem(pos - mUnAdministrativeListView.getRefreshableView().getHeaderViewsCount());
            	}
				// Any exception from the lookup, cast or navigation is caught, so a bad position
				// ends the click with no action.
				gotoMemberHomePage(data);
			} catch (Exception e) {
			}

        }
	};
	
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The title bar's right button only redraws both adapters from the data they
                // already hold; no request is sent.
                case R.id.widget_custom_titlebar_right_gamma_btn:
                	mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.updateChange();
                	mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.updateChange();
                	
                    break;
                default:
                    break;
            }
        }
    };
	
	@Override
	public void initIntentParam(android.content.Intent intent) {
		// The launch extras are read after the base class has handled the Intent.
		super.initIntentParam(intent);
		handlerParam(intent);
	}
	
	private void handlerParam(Intent intent){
		 // A null Intent leaves mGroup null, which later makes doQuery send no request and leaves
		 // the title unset.
		 if(intent == null) return;
		 
		mGroup = (Group) intent.getSerializableExtra("intent_extra_group_obj");
		// -1 is the value used when the extra is missing.
		mGroupOwnerId = intent.getIntExtra("intent_extra_group_home_page_group_owner_id", -1);
		mGroupOwner = (Member) intent.getSerializableExtra("intent_extra_group_home_page_owner_object");
	}

    public void initView() {
        // Only binds views; setViewStatus configures these fields and so relies on this method
        // having run first.
        super.initView();
        
        setContentView(R.layout.activity_institution_public_user_list);
        
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mAdministrativeListView = (PullToRefreshListView) findViewById(R.id.administrative_pull_refresh_list);
        mUnAdministrativeListView = (PullToRefreshListView) findViewById(R.id.unadministrative_pull_refresh_list);
        mAdministrativeBtn = (Button) findViewById(R.id.administrative_btn);
        mUnAdministrativeBtn = (Button) findViewById(R.id.unadministrative_btn);
        mAdministrativeLine = findViewById(R.id.administrative_line);
        mUnAdministrativeLine = findViewById(R.id.unadministrative_line);
        mAdministrativeTab = (RelativeLayout) findViewById(R.id.administrative_tab);
        mUnAdministrativeTab = (RelativeLayout) findViewById(R.id.unadministrative_tab);

    }

    public void setViewStatus() {
        super.setViewStatus();
        
        // The page sets must exist before the requests at the end of this method, since doQuery
        // reads them.
        mAdministrativePageSet = new PageSet();
        mUnAdministrativePageSet = new PageSet();
        
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(mOnClickListener);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        if(mGroup != null){
        	mTitleBar.setCenterTitle(mGroup.getGroupName());
        }
        
        // The title bar's back button and the system back key both return RESULT_OK before
        // finishing.
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
            	setResult(RESULT_OK);
            	finish();
            }
        });
        
        mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter = new PublicUserListJoinedIntoInstitutionGroupAdapter(this);
        mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.setUserKindForGroup(-1);
        
        mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter = new PublicUserListJoinedIntoInstitutionGroupAdapter(this);
        mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.setUserKindForGroup(-1);

        
        mAdministrativeListView.setAdapter(mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter);
        mUnAdministrativeListView.setAdapter(mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter);
        
        mAdministrativeListView.setOnItemClickListener(mOnItemClickListener);
        mAdministrativeListView.setOnRefreshListener(reFreshListener);
        // PULL_FROM_END lets the user pull only at the end of the list, which calls
        // onPullUpToRefresh.
        mAdministrativeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdministrativeListView.setShowIndicator(false);
        // Both tabs start assuming more pages exist until their first response says otherwise.
        setAdministrativeHaveNext(true);
        
        mUnAdministrativeListView.setOnItemClickListener(mOnItemClickListener);
        mUnAdministrativeListView.setOnRefreshListener(reFreshListener);
        mUnAdministrativeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mUnAdministrativeListView.setShowIndicator(false);
        setUnAdministrativeHaveNext(true);
        
        mAdministrativeBtn.setOnClickListener(this);
        mUnAdministrativeBtn.setOnClickListener(this);
        
        // Both tabs load at once, each through its own task object, so neither request cancels the
        // other.
        startGroupsMemberListTask(true);
        startGroupsMemberListTask(false);
        
    }

	public void loadData() {}

    @Override
    public void onPageResume() {
        super.onPageResume();
    }
    
    /**
     * 移除某一群组成员（当前仅打印日志）
     * @param GroupMember
     */
    public void deletMember(Member GroupMember){
    	if(GroupMember == null) return;
    	
    	LogManager.getInstance().e(TAG, "deletMember:" + GroupMember.toString());
    }
    
    /**
     * 去成员主页
     * @param mMember
     */
    public void gotoMemberHomePage(Member mMember){
    	if(mMember == null) return;
    	
    	// Opening the home page needs both the member's user id and its user kind.
    	RequestUserInfoUtil.toHomePage(getActivity(),mMember.getUserId(),mMember.getUserkind());
    }
    
    public void setAdministrativeHaveNext(boolean havenext){
        // Only the footer image and the three loading labels change; pulling stays possible when
        // havenext is false and then shows the no-more text.
        mAdministrativeListView.setFooterLayoutHeaderImageViewVisibility(havenext);

        if(havenext){
            mAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        }else{
            mAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    	
    }
    
    public void setUnAdministrativeHaveNext(boolean havenext){
        // Same as setAdministrativeHaveNext, applied to the unadministrative list.
        mUnAdministrativeListView.setFooterLayoutHeaderImageViewVisibility(havenext);

        if(havenext){
            mUnAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        }else{
            mUnAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    	
    }
    /**
     * 过滤掉指定用户的数据
     * @param userId
     * @param data
     */
    protected <T extends Contact> void filterDataOfContacts(int userId,List<T> data){
    	if(data == null) return;
		
		// Matches are collected first and removed afterwards, because removing from data inside
		// the for-each loop would throw ConcurrentModificationException; every match goes, so ids
		// 4, 7, 4 with userId 4 leave only 7.
		List<T> removes = new ArrayList<T>();
		
		for(T item : data){
			if(userId == item.getUserId()){
				removes.add(item);
			}
		}
		
		data.removeAll(removes);
		 
    }
    
    protected  <T extends Contact> void modifyDataOfContacts(List<T> data){
    	// Copies the remark of the locally stored contact with the same user id onto each item,
    	// one database read per item; items without a stored contact keep their own remark.
    	if(data == null) return;
    	
		for(Contact item : data){
			Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(item.getUserId());
			
			if(contact != null){
				item.setRemarks(contact.getRemarks());
			}
		}
    }
    
    protected void modifyDataOfContact(Contact item){
    	// Single-item form of modifyDataOfContacts with the same null handling.
    	if(item == null) return;
    	
		Contact contact = ChatDatabaseManager.getInstance(this).readOneContact(item.getUserId());
		
		if(contact != null){
			item.setRemarks(contact.getRemarks());
		}
    	
    }
    
    protected void showDialog(){
    	// The dialog is built once and reused on later calls, and a touch outside it does not
    	// close it.
    	if(mDialog == null){
    		mDialog = new Dialog(this,R.style.TranslucentNoTitleDialog);
    		mDialog.setContentView(R.layout.dialog_loading_progress);
    		mDialog.setCanceledOnTouchOutside(false);
    	}
    	
    	mDialog.show();
    }
    
    protected void hideDialog(){
    	// Needs showDialog to have run first, since mDialog is created only there.
    	mDialog.dismiss();
    }
    
    @Override
    public void onBackPressed() {
    	setResult(RESULT_OK);
    	finish();
    }
    
    public void showResult(JSONObject jsonObj , boolean isAdministrative){
    	// A null response leaves the paging, the has-next state and the adapter rows as they were.
    	if (jsonObj == null) return;
    	
		if(isAdministrative){
			mAdministrativeHaveNext = jsonObj.optInt("havenext") == 1 ? true : false;
			setAdministrativeHaveNext(mAdministrativeHaveNext);
			
			mAdministrativeMembers = Member.getPublicUserJsonObj(jsonObj);
			
			// The owner is removed from each page before sorting, using the owner object taken
			// from the launch Intent.
			filterDataOfContacts(mGroupOwner.getUserId(), mAdministrativeMembers);
			// Sorting covers only this page, so after appends the adapter's rows are in descending
			// index order within each page.
			Collections.sort(mAdministrativeMembers, mComparator);
			
	        if(mAdministrativeMembers != null && !mAdministrativeMembers.isEmpty()){
	            // With sorted indices 9, 5, 2 the last id becomes 2.
	            mAdministrativeLastId = mAdministrativeMembers.get(mAdministrativeMembers.size() - 1).getIndex();
			}
	        
	        LogManager.getInstance().e(TAG, "mAdministrativeLastId:" + mAdministrativeLastId);
			
			if(mAdministrativeMembers != null){
				// Page 1 replaces the adapter's rows and any later page appends, so a reset shows
				// fresh data while pull-ups grow the list.
				if(1 == mAdministrativePageSet.getPage()){
					mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.setData(mAdministrativeMembers);
				}else{
					mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.addData(mAdministrativeMembers);
				}
			}
			
			// The adapter is redrawn even when nothing was parsed, showing the rows it already
			// holds.
			mAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.updateChange();
		}else{
			// Same steps as the administrative branch, applied to the unadministrative fields.
			mUnAdministrativeHaveNext = jsonObj.optInt("havenext") == 1 ? true : false;
			setUnAdministrativeHaveNext(mUnAdministrativeHaveNext);
			
			mUnAdministrativeMembers = Member.getPublicUserJsonObj(jsonObj);
			
			filterDataOfContacts(mGroupOwner.getUserId(), mUnAdministrativeMembers);
			Collections.sort(mUnAdministrativeMembers, mComparator);
			
	        if(mUnAdministrativeMembers != null && !mUnAdministrativeMembers.isEmpty()){
	            mUnAdministrativeLastId = mUnAdministrativeMembers.get(mUnAdministrativeMembers.size() - 1).getIndex();
			}
	        
	        LogManager.getInstance().e(TAG, "mUnAdministrativeLastId:" + mUnAdministrativeLastId);
			
			if(mUnAdministrativeMembers != null){
				if(1 == mUnAdministrativePageSet.getPage()){
					mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.setData(mUnAdministrativeMembers);
				}else{
					mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.addData(mUnAdministrativeMembers);
				}
			}
			
			mUnAdministrativePublicUserListJoinedIntoInstitutionGroupAdapter.updateChange();
		}
		
    }
    
    public void startAdministrativeGroupsMemberListTask(){
		if(mAdministrativeGroupsPublicUserListTask == null){
			mAdministrativeGroupsPublicUserListTask = new GroupsPublicUserListTask();
		}
		// The flag is set before every query so the URL, the page set and the result routing all
		// stay on this tab.
		mAdministrativeGroupsPublicUserListTask.isAdministrative = true;
		
		mAdministrativeGroupsPublicUserListTask.doQuery();
    }
    
    public void startUnAdministrativeGroupsMemberListTask(){
		if(mUnAdministrativeGroupsPublicUserListTask == null){
			mUnAdministrativeGroupsPublicUserListTask = new GroupsPublicUserListTask();
		}
		mUnAdministrativeGroupsPublicUserListTask.isAdministrative = false;
		
		mUnAdministrativeGroupsPublicUserListTask.doQuery();
    }
    
    public void startGroupsMemberListTask(boolean isAdministrative){
    	if(isAdministrative){
    		startAdministrativeGroupsMemberListTask();
    	}else{
    		startUnAdministrativeGroupsMemberListTask();
    	}
    }
    
    /**
     * 群成员rpc
     */
    class GroupsPublicUserListTask extends BaseRequestCallBack{
    	
    	/**
    	 * Chooses the page set, the URL flag, the list whose refresh indicator stops and the
    	 * branch of showResult, so it must be set before doQuery.
    	 */
    	protected boolean isAdministrative;
    	/**
    	 * The request in flight, replaced by a new HttpGetTask on each doQuery.
    	 */
    	protected HttpGetTask mTask;
    	
    	public void doQuery() {
    		// Any earlier request of this task is told to cancel before the next one is built.
    		if (mTask != null) {
    			mTask.cancel();
    		}
    		
    		// Without a group no URL is built and no request is sent, though the cancel above has
    		// already run.
    		if(mGroup == null) return;
    		
    		String url = null;
    		
    		if(isAdministrative){
    			// The URL carries the group id, this tab's page and page size, and the
    			// administrative flag.
    			url = APIActions.ApiApp_PublicMembers(
    					String.valueOf(mGroup.getGroupId()),
    					"",
    					String.valueOf(mAdministrativePageSet.getPage()),
    					String.valueOf(mAdministrativePageSet.getCount()),
    					isAdministrative
    					);
    		}else{
    			url = APIActions.ApiApp_PublicMembers(
    					String.valueOf(mGroup.getGroupId()),
    					"",
    					String.valueOf(mUnAdministrativePageSet.getPage()),
    					String.valueOf(mUnAdministrativePageSet.getCount()),
    					isAdministrative
    					);
    		}
    		
			LogManager.getInstance().d("", "url = "+ url);

    		// The task object is itself the callback, so onResult, onError and onCancelled run
    		// here and read this object's isAdministrative.
    		mTask = new HttpGetTask(getActivity(), url, this);
    		mTask.execute();
    	}

        @Override
        public boolean onSuggestMsg(JsonResponse jsonRespons) {
            super.onSuggestMsg(jsonRespons);
            Log.d(TAG, jsonRespons + "");
            return true;
            }
        
    	public void onResult(JSONObject jsonObj) {
    		super.onResult(jsonObj);
    		
    		LogManager.getInstance().d("", "GroupsMemberListTask jsonObj = " + jsonObj.toString());
    		
    		// The refresh indicator is stopped before showResult, so it ends even when showResult
    		// returns early.
    		if(isAdministrative){
    		//隐藏刷新菊花图标
    			if(mAdministrativeListView.isRefreshing()){
    				mAdministrativeListView.onRefreshComplete();
    			}
    			
    		}else{
    		//隐藏刷新菊花图标
    			if(mUnAdministrativeListView.isRefreshing()){
    				mUnAdministrativeListView.onRefreshComplete();
    			}
    			
    		}
    		
    		
    		// The flag routes the response to this tab's members, paging and adapter.
    		showResult(jsonObj,isAdministrative);
    	}
    	
    	public void cancel() {
    		// Asks only the current request to stop, and a later doQuery can reuse this task.
    		if (mTask != null) {
    			mTask.cancel();
    		}
    	}
    	
    	@Override
    	public void onCancelled() {
    		super.onCancelled();
    		// On cancel only the refresh indicator of this task's list is stopped.
    		PullToRefreshListView listView = isAdministrative ? mAdministrativeListView : mUnAdministrativeListView;
    		if(listView.isRefreshing()){
        		listView.onRefreshComplete();
    		}
    	}
    	
    	@Override
    	public void onError(int status, String msg) {
    		super.onError(status, msg);
    		LogManager.getInstance().e(TAG, msg);
    		showWarnToast(msg);
    		// The page that failed is stepped back, so the next pull-up asks for it again.
    		PageSet pageSet = isAdministrative ? mAdministrativePageSet : mUnAdministrativePageSet;
    		// The page never drops below 1: a failed page 3 leaves the set at page 2, and a failed
    		// page 1 stays at 1.
    		if(pageSet.getPage() > 1){
    			pageSet.setPage(pageSet.getPage() - 1);
    		}
    		
    		// The indicator is stopped on error just as on a result, so a failed pull does not
    		// leave the list spinning.
    		PullToRefreshListView listView = isAdministrative ? mAdministrativeListView : mUnAdministrativeListView;
    		if(listView.isRefreshing()){
        		listView.onRefreshComplete();
    		}
    	}
    }

	@Override
	public void onClick(View v) {
		// Handles only the two tab buttons; any other id does nothing.
		int id = v.getId();
		
		switch (id) {
		case R.id.administrative_btn:
			changeTab(true);
			break;
		case R.id.unadministrative_btn:
			changeTab(false);
			break;
		default:
			break;
		}
	}
	
	void changeTab(boolean isAdministrative){
		// Bold text and the underline mark the chosen tab, only its list stays visible, and
		// mCurrentType is updated so the shared listeners act on that list; switching tabs sends
		// no request and each list keeps its rows.
		mAdministrativeBtn.setTextAppearance(this, isAdministrative ? R.style.txtBoldStyle : R.style.txtNormalStyle);
		mUnAdministrativeBtn.setTextAppearance(this, isAdministrative ? R.style.txtNormalStyle : R.style.txtBoldStyle);
		mAdministrativeLine.setVisibility(isAdministrative ? View.VISIBLE : View.GONE);
		mUnAdministrativeLine.setVisibility(isAdministrative ? View.GONE : View.VISIBLE);
		mAdministrativeListView.setVisibility(isAdministrative ? View.VISIBLE : View.GONE);
		mUnAdministrativeListView.setVisibility(isAdministrative ? View.GONE : View.VISIBLE);
		mCurrentType = isAdministrative ? TYPE_ADMINISTRATIVE : TYPE_UNADMINISTRATIVE;
	}
}
