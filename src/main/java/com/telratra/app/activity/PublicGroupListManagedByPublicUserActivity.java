/*
 * Shows the groups of one user, the Member passed in the launching intent, in two tabbed lists
 * that are paged separately. One list is fetched with the request's boolean flag set to true and
 * the other with it set to false. setViewStatus wires both PullToRefreshListViews and starts one
 * request per list right away. Each list owns its PageSet, loaded-page counter, adapter and
 * reusable PublicGroupListManageByPublicUserTask, whose isAdministrative flag routes the response
 * through showResult into the matching list. mCurrentType, set by changeTab, decides which list a
 * pull-up or an item tap refers to, and initView must run before setViewStatus because
 * setViewStatus uses the views it finds.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.PublicGroupListManagedByPublicUserAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * 实现功能 ： 显示组织用户管理的群组
 */

public class PublicGroupListManagedByPublicUserActivity extends BaseActivity
    implements View.OnClickListener
{

	/**
	 * Values for mCurrentType; the refresh listener and the item click listener compare against
	 * these to choose between the two lists.
	 */
	protected static int TYPE_ADMINISTRATIVE = 0;
	protected static int TYPE_UNADMINISTRATIVE = 1;
	
	/**
	 * Starts on the administrative list, and within this class only changeTab changes it.
	 */
	protected int mCurrentType = TYPE_ADMINISTRATIVE;
    /**
     * Whose groups are listed; it is read from the launching intent, and while it is null doQuery
     * sends no request.
     */
    protected Member mGroupOwner;

    protected CustomTitleBar mTitleBar;
    protected PullToRefreshListView mAdministrativeListView;
    protected PullToRefreshListView mUnAdministrativeListView;
    
    /**
     * Page cursors for the requests, one per list; doQuery reads their current page and count, so
     * they are created in setViewStatus before the first tasks start.
     */
    protected PageSet mUnAdministrativePageSet;
    protected PageSet mAdministrativePageSet;
    protected List<Group> mAdministrativeGroups;
    protected List<Group> mUnAdministrativeGroups;
    protected int mLastId = 0;
    /**
     * Number of the last page whose data reached an adapter; a pull-up asks for this plus one, and
     * it only advances when showResult gets a non-null group list.
     */
    private int mAdministrativeLoadedPage = 0;
    private int mUnAdministrativeLoadedPage = 0;
    /**
     * Mirror the latest "havenext" value from the server for each list, true only when it was
     * exactly 1.
     */
    protected boolean mAdministrativeHaveNext;
    protected boolean mUnAdministrativeHaveNext;
    protected Button mAdministrativeBtn;
    protected Button mUnAdministrativeBtn;
    
    protected View mAdministrativeLine;
    protected View mUnAdministrativeLine;
    protected RelativeLayout mAdministrativeTab;
    protected RelativeLayout mUnAdministrativeTab;

    private PublicGroupListManagedByPublicUserAdapter mAdministrativePublicGroupListManagedByPublicUserAdapter;
    private PublicGroupListManagedByPublicUserAdapter mUnAdministrativePublicGroupListManagedByPublicUserAdapter;
    /**
     * One task per list, created on first use and then reused, so a new query on a list can cancel
     * that list's previous request.
     */
    private PublicGroupListManageByPublicUserTask mAdministrativePublicGroupListManageByPublicUserTask;
    private PublicGroupListManageByPublicUserTask mUnAdministrativePublicGroupListManageByPublicUserTask;
    /**
     * Loading dialog, built lazily by showDialog and kept for reuse.
     */
    private Dialog mDialog;

    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    private void handlerParam(Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        // Stays null when the extra is absent, in which case no request is made.
        mGroupOwner = (Member) intent.getSerializableExtra("intent_extra_user_home_page_Member");
    }

    @Override
    public void initView()
    {
        super.initView();
        setContentView(R.layout.activity_institution_group_public_user_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mAdministrativeListView = (PullToRefreshListView) findViewById(R.id.administrative_pull_refresh_list);
        mUnAdministrativeListView = (PullToRefreshListView) findViewById(R.id.unadministrative_pull_refresh_list);
        
        mAdministrativeBtn = (Button) findViewById(R.id.administrative_btn);
        mUnAdministrativeBtn = (Button) findViewById(R.id.unadministrative_btn);
        
        mAdministrativeLine = (View) findViewById(R.id.administrative_line);
        mUnAdministrativeLine = (View) findViewById(R.id.unadministrative_line);
        
        mAdministrativeTab = (RelativeLayout) findViewById(R.id.administrative_tab);
        mUnAdministrativeTab = (RelativeLayout) findViewById(R.id.unadministrative_tab);
    }

    @Override
    public void setViewStatus()
    {
        super.setViewStatus();
        // Created here rather than in initView because the tasks started at the end of this method
        // read them.
        mAdministrativePageSet = new PageSet();
        mUnAdministrativePageSet = new PageSet();
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle(getString(R.string.friend_groups_title_his_bar));
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener()
        {

            @Override
            public void onBtnBackPressed()
            {
            	// RESULT_OK is returned whenever the title bar's back button is used.
            	setResult(RESULT_OK);
                finish();
            }
        });
        mAdministrativePublicGroupListManagedByPublicUserAdapter = new PublicGroupListManagedByPublicUserAdapter(this);
        mUnAdministrativePublicGroupListManagedByPublicUserAdapter = new PublicGroupListManagedByPublicUserAdapter(this);
        mAdministrativeListView.setAdapter(mAdministrativePublicGroupListManagedByPublicUserAdapter);
        mUnAdministrativeListView.setAdapter(mUnAdministrativePublicGroupListManagedByPublicUserAdapter);
        mAdministrativeListView.setOnItemClickListener(mOnItemClickListener);
        mAdministrativeListView.setOnRefreshListener(reFreshListener);
        // Loading is by pull-up at the list end; both lists share one refresh listener, which
        // picks its list from mCurrentType rather than from the view passed to it.
        mAdministrativeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdministrativeListView.setShowIndicator(false);
        mUnAdministrativeListView.setOnItemClickListener(mOnItemClickListener);
        mUnAdministrativeListView.setOnRefreshListener(reFreshListener);
        mUnAdministrativeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mUnAdministrativeListView.setShowIndicator(false);
        
        // The footers show the "more" labels until the first response says otherwise.
        setAdministrativeHaveNext(true);
        setUnAdministrativeHaveNext(true);
        
        mAdministrativeBtn.setOnClickListener(this);
        mUnAdministrativeBtn.setOnClickListener(this);
        
        // Both lists are requested at once, so switching tabs later shows data without a new
        // request.
        startPublicGroupListManageByPublicUserTask(true);
        startPublicGroupListManageByPublicUserTask(false);
    }

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Group group = null;
            int index = 0;
            try {
                if(mCurrentType == TYPE_ADMINISTRATIVE){
                
                    // Positions include header views, so the header count is subtracted to get the
                    // adapter index; with one header, position 1 becomes index 0.
                    index = position - mAdministrativeListView.getRefreshableView().getHeaderViewsCount();
                    group = (Group) mAdministrativePublicGroupListManagedByPublicUserAdapter.getItem(index);
                }else{
                
                    index = position - mUnAdministrativeListView.getRefreshableView().getHeaderViewsCount();
                
                    group = (Group) mUnAdministrativePublicGroupListManagedByPublicUserAdapter.getItem(index);
                }
                gotoPublicGroupHomePage(group);
            } catch (Exception e) {
            }
        }
    };

    public void gotoPublicGroupHomePage(Group group)
    {
        if (group == null)
        {
            return;
        }
        Intent intent = new Intent(getActivity(), PublicGroupHomePageActivity.class);
        // This changes the Group object passed in, which here comes from the adapter item.
        group.setUserKind(1);
        intent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
        intent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
        intent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
        // The group id is also sent under the user id key.
        intent.putExtra("intent_extra_user_id", group.getGroupId());
        startActivity(intent);
    }
    
    public void setAdministrativeHaveNext(boolean next) {
        // Only the footer image and its three labels change here; onPullUpToRefresh does not read
        // this flag.
        mAdministrativeListView.setFooterLayoutHeaderImageViewVisibility(next);
        if (next) {
            mAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(
                    getString(R.string.common_load_hava_more));
            mAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }
    
    public void setUnAdministrativeHaveNext(boolean next) {
        mUnAdministrativeListView.setFooterLayoutHeaderImageViewVisibility(next);
        if (next) {
            mUnAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(
                    getString(R.string.common_load_hava_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mUnAdministrativeListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mUnAdministrativeListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    final PullToRefreshBase.OnRefreshListener2 reFreshListener = new PullToRefreshBase.OnRefreshListener2()
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView)
        {
        	if(mCurrentType == TYPE_ADMINISTRATIVE){
	            // Restarts the list from its first page, so showResult replaces the adapter data
	            // instead of appending to it, because the page is then 1.
	            mAdministrativePageSet.pageFirst();
	            startPublicGroupListManageByPublicUserTask(true);
        	}else{
	            mUnAdministrativePageSet.pageFirst();
	            startPublicGroupListManageByPublicUserTask(false);
        	}
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView)
        {
        	if(mCurrentType == TYPE_ADMINISTRATIVE){
	            // Targets the page after the last one displayed rather than simply advancing the
	            // cursor; after page 2 has been shown, this asks for page 3.
	            pageTo(mAdministrativePageSet, mAdministrativeLoadedPage + 1);
	            startPublicGroupListManageByPublicUserTask(true);
        	}else{
        		pageTo(mUnAdministrativePageSet, mUnAdministrativeLoadedPage + 1);
        		startPublicGroupListManageByPublicUserTask(false);
        	}
        }
    };
    
    /**
     * Request callback for one list; isAdministrative is set by the start methods before each
     * doQuery and selects the page set, the request flag and the list that the callbacks update.
     */
    class PublicGroupListManageByPublicUserTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;
        protected boolean isAdministrative;
        
        @Override
        public void doQuery() {
            // Cancels any request this task still has in flight before starting a new one, so only
            // the latest response for a list is expected to arrive.
            if (mTask != null) {
                mTask.cancel();
            }
            if (mGroupOwner == null) {
                return;
            }
            
            String action = "";
            if(isAdministrative){
                // The two branches differ only in the page set used and the last boolean argument,
                // which is the only thing telling the server which of the two lists is wanted.
                action = APIActions.ApiApp_FriendGroupsList(mGroupOwner.getUserId(), "2",
                        mAdministrativePageSet.getPage(), mAdministrativePageSet.getCount(), true);
            }else{
                action = APIActions.ApiApp_FriendGroupsList(mGroupOwner.getUserId(), "2",
                        mUnAdministrativePageSet.getPage(), mUnAdministrativePageSet.getCount(), false);
            }

            // A new HttpGetTask is built for each query and replaces the old reference, so a later
            // cancel only reaches the newest one.
            mTask = new HttpGetTask(getActivity(), action, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result)
        {
            super.onResult(result);
        	if(isAdministrative){
	            if (mAdministrativeListView.isRefreshing())
	            {
	                mAdministrativeListView.onRefreshComplete();
	            }
        	}else{
        		if (mUnAdministrativeListView.isRefreshing())
	            {
        			mUnAdministrativeListView.onRefreshComplete();
	            }
        	}
            // The refresh indicator is stopped before the data is applied; showResult repeats the
            // same check, so the indicator ends on whichever path reaches it.
            showResult(result, isAdministrative);
        }

        /**
         * Stops the current request without starting another.
         */
        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }
        
        @Override
        public void onCancelled() {
            super.onCancelled();
        	if(isAdministrative){
	            if (mAdministrativeListView.isRefreshing())
	            {
	                mAdministrativeListView.onRefreshComplete();
	            }
        	}else{
        		if (mUnAdministrativeListView.isRefreshing())
	            {
        			mUnAdministrativeListView.onRefreshComplete();
	            }
        	}
        }

        @Override
        public void onError(int errCode, String errMsg)
        {
            // The server message is both logged and shown to the user. The next pull-up asks again
            // for the page after the last one shown.
            super.onError(errCode, errMsg);
            LogManager.getInstance().e(TAG, errMsg);
            showWarnToast(errMsg);
        	if(isAdministrative){
	            if (mAdministrativeListView.isRefreshing())
	            {
	                mAdministrativeListView.onRefreshComplete();
	            }
        	}else{
        		if (mUnAdministrativeListView.isRefreshing())
	            {
        			mUnAdministrativeListView.onRefreshComplete();
	            }
        	}
        }
    }
    /**
     * The dialog is created once with the loading layout and cannot be dismissed by a touch
     * outside it; later calls only show it again.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
            mDialog.setContentView(R.layout.dialog_loading_progress);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }
    
    protected void hideDialog() {
        // mDialog is only assigned in showDialog, so this expects showDialog to have run first.
        mDialog.dismiss();
    }

    public void showResult(JSONObject result, boolean isAdministrative)
    {
        if (result == null)
        {
            return;
        }

        if(isAdministrative){
            // optInt returns 0 when "havenext" is missing or not numeric, so only an explicit 1
            // keeps the "more" labels.
            int havenext = result.optInt("havenext");
            setAdministrativeHaveNext(havenext == 1);
            mAdministrativeHaveNext = havenext == 1;
            // Holds only the groups of the latest page, not the accumulated list; the adapter
            // keeps the full list.
            mAdministrativeGroups = Group.getMyCrateGroupJsonListObj(result);
            if (mAdministrativeGroups != null)
            {
                // Page 1 replaces the adapter data, for example after a pull-down reset; any
                // higher page, such as 3 reached through pageTo, is appended.
                if (1 == mAdministrativePageSet.getPage())
                {
                    mAdministrativePublicGroupListManagedByPublicUserAdapter.setData(mAdministrativeGroups);
                }
                else
                {
                    mAdministrativePublicGroupListManagedByPublicUserAdapter.addData(mAdministrativeGroups);
                }
                // Recorded only when data was parsed, so a null list leaves the next pull-up
                // aiming at the same page again.
                mAdministrativeLoadedPage = mAdministrativePageSet.getPage();
            }
            // Called even when no groups were parsed, so the list redraws with its existing data.
            mAdministrativePublicGroupListManagedByPublicUserAdapter.updateChange();
        }else{
            int havenext = result.optInt("havenext");
            setUnAdministrativeHaveNext(havenext == 1);
            mUnAdministrativeHaveNext = havenext == 1;
            mUnAdministrativeGroups = Group.getMyCrateGroupJsonListObj(result);
            if (mUnAdministrativeGroups != null)
            {
                if (1 == mUnAdministrativePageSet.getPage())
                {
                    mUnAdministrativePublicGroupListManagedByPublicUserAdapter.setData(mUnAdministrativeGroups);
                }
                else
                {
                    mUnAdministrativePublicGroupListManagedByPublicUserAdapter.addData(mUnAdministrativeGroups);
                }
                mUnAdministrativeLoadedPage = mUnAdministrativePageSet.getPage();
            }
            mUnAdministrativePublicGroupListManagedByPublicUserAdapter.updateChange();
        }
        LogManager.getInstance().e(TAG, "mLastId:" + mLastId);
        
    	if(isAdministrative){
	        if (mAdministrativeListView.isRefreshing())
	        {
	            mAdministrativeListView.onRefreshComplete();
	        }
    	}else{
    		if (mUnAdministrativeListView.isRefreshing())
	        {
    			mUnAdministrativeListView.onRefreshComplete();
	        }
    	}
        
    }

    /**
     * Creates the administrative task on first use, marks it administrative and runs its query;
     * the starter below does the same for the other list with the flag false.
     */
    public void startAdministrativePublicGroupListManageByPublicUser()
    {
        if (mAdministrativePublicGroupListManageByPublicUserTask == null)
        {
            mAdministrativePublicGroupListManageByPublicUserTask = new PublicGroupListManageByPublicUserTask();
        }
        mAdministrativePublicGroupListManageByPublicUserTask.isAdministrative = true;
        mAdministrativePublicGroupListManageByPublicUserTask.doQuery();
    }
    
    public void startUnAdministrativePublicGroupListManageByPublicUser()
    {
        if (mUnAdministrativePublicGroupListManageByPublicUserTask == null)
        {
            mUnAdministrativePublicGroupListManageByPublicUserTask = new PublicGroupListManageByPublicUserTask();
        }
        mUnAdministrativePublicGroupListManageByPublicUserTask.isAdministrative = false;
        mUnAdministrativePublicGroupListManageByPublicUserTask.doQuery();
    }

    private void pageTo(PageSet pageSet, int page)
    {
        // Moves the cursor from its first page by calling pageDown page - 1 times; page 3 takes
        // two steps, and page 1 or lower takes none.
        pageSet.pageFirst();
        for (int i = 1; i < page; i++)
        {
            pageSet.pageDown();
        }
    }

    public void startPublicGroupListManageByPublicUserTask(boolean isAdministrative)
    {
    	if(isAdministrative){
    		startAdministrativePublicGroupListManageByPublicUser();
    	}else{
    		startUnAdministrativePublicGroupListManageByPublicUser();
    	}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
	
	/**
	 * Switches tabs only through styles, underline and list visibility; the lists keep their data
	 * and no request starts, while a request still in flight updates its own list when it returns.
	 */
	void changeTab(boolean isAdministrative){
		//停止刷新
		mAdministrativeListView.onRefreshComplete();
		mUnAdministrativeListView.onRefreshComplete();
		
		//设置标签样式
		mAdministrativeBtn.setTextAppearance(this, isAdministrative ? R.style.txtBoldStyle: R.style.txtNormalStyle);
		mUnAdministrativeBtn.setTextAppearance(this, isAdministrative ? R.style.txtNormalStyle: R.style.txtBoldStyle);
		
		mAdministrativeLine.setVisibility(isAdministrative ? View.VISIBLE : View.GONE);
		mUnAdministrativeLine.setVisibility(isAdministrative ? View.GONE : View.VISIBLE);
		
		//设置可见性
		mAdministrativeListView.setVisibility(isAdministrative ? View.VISIBLE : View.GONE);
		mUnAdministrativeListView.setVisibility(isAdministrative ? View.GONE : View.VISIBLE);
		
		// From here on, pull-ups and item taps go to the list just made visible.
		mCurrentType = isAdministrative ? TYPE_ADMINISTRATIVE : TYPE_UNADMINISTRATIVE;
	}
}
