/*
 * Abstract base for organization home page lists: it inflates a pull-to-refresh list, adds an
 * optional header row and, when hosted by a BaseHomePageActivity, registers the list for that
 * activity's scroll handling. Pull down resets mPageSet to its first page and pull up advances it,
 * and both then call startLoadListTask, whose base version only ends the refresh animation.
 * onResume calls refreshFragment, which calls the abstract updateUI, so the UI is redrawn each
 * time the screen resumes. The list starts with no adapter and refresh disabled.
 */
package com.telratra.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.BaseHomePageActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;

/***
 * 组织主页基类
 */
public abstract class BaseOrganizationHomePageFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	protected LayoutInflater mInflater;
	protected PullToRefreshListView mPullToRefreshListView;
	protected ListView mListView;
	protected BaseImageAdapter mBaseImageAdapter;
	protected PageSet mPageSet = new PageSet();
	protected Member mMember = new Member();
	protected TextView txt_noresult;



	/**
	 * 设置view初始化
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for getHeadView; initView must run after this so both mInflater and mContentView
		// are set.
		mInflater=LayoutInflater.from(getActivity());
		mContentView = inflater.inflate(R.layout.fragment_base_organization_home_page, container, false);
        return mContentView;
    }
	
	/**
	 * Raw-typed listener shared by both pull directions; each changes the page and then calls
	 * startLoadListTask.
	 */
	final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2=new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			mPageSet.pageFirst();
			startLoadListTask();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			mPageSet.pageDown();
			startLoadListTask();
		}
	};
	
	
	/**
	 * 初始化列表和头部view
	 */
	@Override
	public void initView() {
		mPullToRefreshListView=(PullToRefreshListView) mContentView.findViewById(R.id.pull_listview);
		mListView=mPullToRefreshListView.getRefreshableView();
		
		// A null header skips the row; a non-null one is added as selectable, so it takes a list
		// position and shifts item positions by one.
		View headView=getHeadView();
		if(headView!=null){
			mListView.addHeaderView(headView, null, true);
		}
		//注册监听，处理主页滚动
		if(getActivity() instanceof BaseHomePageActivity){
			((BaseHomePageActivity)getActivity()).addOnScrollListener(mListView);
		}
	}
	
	
	/**
	 * 设置view各种监听
	 */
	@Override
	public void setViewStatus() {
		// No adapter is set here, and refresh mode is DISABLED, so users cannot pull until the
		// mode is changed.
		mPullToRefreshListView.setAdapter(null);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullToRefreshListView.setShowIndicator(false);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
	}

	
	public void setMember(Member member){
		this.mMember=member;
	}
	
	public ListView getListView(){
		return mListView;
	}
	
	public View getHeadView(){
		// Inflated with no parent, so the layout's root layout parameters are not applied.
		return mInflater.inflate(R.layout.fragment_base_home_page_head, null);
	}
	
	/**设置上拉加载尾标*/
	public void setHaveNext(boolean isHaveNext){
		// The footer arrow shows only when more pages exist; all three labels then read "load
		// more" or "no more".
		mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
		if(isHaveNext){
			mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_more));
		}else {
			mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
			mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
		}
	}
	
	/**
	 * Sets pull, refreshing and release labels to the same text through the no-argument proxy, as
	 * setHaveNext does.
	 */
	public void setDownLoad(){
		
		mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
		mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
	}
	
	/**
	 * 加载列表，基类中只结束刷新状态
	 */
	public void startLoadListTask(){
		// Ends the animation only when a refresh is in progress.
		if(mPullToRefreshListView.isRefreshing()){
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	
	/**
	 * 刷新数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Each resume redraws through refreshFragment and so through updateUI.
		refreshFragment();
	}
	
	@Override
	public void refreshFragment() {
		updateUI();
	}
	
	/**
	 * 更新Fragment的UI
	 */
	public abstract void updateUI();

}
