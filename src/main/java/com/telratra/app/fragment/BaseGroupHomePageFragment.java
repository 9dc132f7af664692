/*
 * Abstract fragment for a group home page: a pull-to-refresh list with an optional header, a
 * not-joined tip area and a bottom enter button. onCreateView inflates the layout and sets
 * mInflater, and initView then needs both to find views and build the header. If the host is a
 * BaseHomePageActivity, the inner ListView is handed to it for scroll tracking. setViewStatus
 * starts with no adapter and pulling disabled; once pulling is enabled, a pull moves mPageSet to
 * the first or next page before calling startLoadListTask. Every resume calls refreshFragment,
 * which runs the subclass's updateUI.
 */
package com.telratra.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.BaseHomePageActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;

public abstract class BaseGroupHomePageFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {


    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView mListView;
    protected TextView txt_noresult;
    protected LayoutInflater mInflater;
    protected BaseImageAdapter mBaseImageAdapter;
    /**
     * Holds the current page; the refresh listener moves it before each load.
     */
    protected PageSet mPageSet = new PageSet();

    protected RelativeLayout mNotJoinTipLayout;
    protected TextView mNotJoinTip;
    /**
     * The default empty objects let subclasses read the group and owner before setGroup or
     * setGroupOwner has been called.
     */
    protected Group mGroup = new Group();

    protected Member mGroupOwner = new Member();

    protected Resources mResources;

    protected Button mEnterButton;
    protected RelativeLayout mButtonLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Set here because initView uses it through getHeadView; calling initView before
        // onCreateView would fail on a null inflater and content view.
        mInflater = LayoutInflater.from(getActivity());
        mContentView = layoutInflater.inflate(R.layout.fragment_base_group_home_page, viewGroup, false);
        return mContentView;
    }



    @Override
    public void initView() {
        mResources = getResources();
        mPullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.pull_listview);
        mNotJoinTipLayout = (RelativeLayout) mContentView.findViewById(R.id.not_join_tip_layout);
        mNotJoinTip = (TextView) mContentView.findViewById(R.id.not_join_tip);
        mEnterButton = (Button) mContentView.findViewById(R.id.group_home_page_enter_chatting_btn);
        mButtonLayout = (RelativeLayout) mContentView.findViewById(R.id.group_home_page_bottom_layout);
        // The header and the scroll listener go on the inner ListView from getRefreshableView, not
        // on the pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        View headView = getHeadView();
        // Subclasses can return null from getHeadView to have no header. A header added here
        // counts as a list position, so the positions passed to onItemClick include it.
        if(headView!=null) mListView.addHeaderView(headView,null,true);
        if (getActivity() instanceof BaseHomePageActivity) {
            BaseHomePageActivity activity = (BaseHomePageActivity) getActivity();
            activity.addOnScrollListener(mListView);
        }
    }

    @Override
    public void setViewStatus() {
        // The list starts without an adapter; rows only appear once one is set later.
        mPullToRefreshListView.setAdapter(null);
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
        // Pulling stays off until the mode is changed, so the refresh listener registered above
        // does not fire before then.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setShowIndicator(false);
        mEnterButton.setOnClickListener(this);
    }

    public void setGroup(Group group) {
        this.mGroup = group;
    }

    public void setGroupOwner(Member mGroupOwner) {
        this.mGroupOwner = mGroupOwner;
    }
    public ListView getListView(){
        return mListView;
    }

    @Override
    public void onClick(View view) {
        // 默认不处理，子类按需重写
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 默认不处理，子类按需重写
    }

    /**
     * 在列表上添加一个头部
     */
    public View getHeadView(){
        // Inflated without a parent, so the layout root's own layout params are not applied.
        return mInflater.inflate(R.layout.fragment_base_home_page_head, null);
    }

    /**
     * 下拉刷新第一页，上拉加载下一页
     */
    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Pull-down resets to the first page and pull-up advances one page; both then reload
            // through startLoadListTask.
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
     * 设置是否还有更多
     * @param haveNext
     */
    public void setHaveNext(boolean haveNext) {

        // Pass false on the last page so the footer shows the no-more text without an arrow.
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext); // 最后一页时不显示头部的箭头
        if (haveNext) {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_more));// 加载更多
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_more));// 加载更多
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_more));// 加载更多
        } else {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));// 没有更多信息
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more)); // 没有更多信息
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more)); // 没有更多信息
        }
    }

    /**
     * 设置有更多
     */
    public void setDownLoad() {

        mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));// 待加载
        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more)); // 待加载
        mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more)); // 待加载
    }

    /**
     * The base version only ends a running refresh, so the pull indicator does not keep spinning;
     * to actually load data, a subclass has to override it.
     */
    public void startLoadListTask() {
        if (mPullToRefreshListView.isRefreshing()) {
            mPullToRefreshListView.onRefreshComplete();
        }
    }


    public abstract void updateUI();

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so updateUI runs each time the fragment
        // returns to the foreground.
        refreshFragment();
    }

    @Override
    public void refreshFragment() {
        updateUI();
    }
}
