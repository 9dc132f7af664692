/*
 * Lists the organizations the user follows, fetched page by page from the service using
 * mCurrentPage. onRefresh resets to page 1 and clears the adapter before requesting, while
 * onLoadMore requests the current page. Each response with orgs appends rows and advances the
 * page; a missing or empty org list turns load-more off. Clicking a row opens the union-org or the
 * org main page, depending on isUnionOrg.
 */
package com.telratra.app.contacts.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.contacts.adapter.OrgFollowingAdapter;
import com.telratra.app.contacts.bean.OrgFollowingItem;
import com.telratra.app.contacts.bean.OrgItemBean;
import com.telratra.app.contacts.bean.OrgsFetchBean;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.app.contacts.interfaces.IOrgFollowingCallBack;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的机构列表
 */
public class OrgFollowingActivity extends CommonActivity implements IOrgFollowingCallBack,
        YiBanTitleBar.CloseClickListener, RefreshLoadMoreListener {

    private ContactService mService;

    private YiBanTitleBar mTitleBar;

    private CommonRefreshLayout<RecyclerView> mRefresh;

    private RecyclerView mListView;

    /**
     * Holds the next page to request, starting at 1. It advances only after a page returns at
     * least one org.
     */
    private int mCurrentPage = 1;

    private OrgFollowingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_org_following);
        mService = RetrofitUtil.createService(ContactService.class);

        mTitleBar = findViewById(R.id.cof_titlebar);
        mTitleBar.initTitle("我关注的机构");
        mTitleBar.setCloseClickListener(this);

        mAdapter = new OrgFollowingAdapter(this, this);


        mRefresh = findViewById(R.id.cof_refresh);
        mRefresh.setRefreshLoadMoreListener(this);


        mListView = mRefresh.getScrollableView();
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setAdapter(mAdapter);

        requestDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        // The adapter is cleared before the request, so page 1 replaces the old rows instead of
        // being appended to them.
        mAdapter.setDatas(new ArrayList<OrgFollowingItem>());
        requestDatas();
    }

    @Override
    public void onLoadMore() {
        requestDatas();
    }

    @Override
    public void clickItem(@NonNull OrgItemBean item) {
        if (item.isUnionOrg()) {
            NavigationHelper.pageToUnionOrgMainPageActivity(item.getId());
        } else {
            NavigationHelper.pageToOrgMainPageActivity(item.getId());
        }
    }

    private void buildItems(@NonNull OrgsFetchBean body) {
        if (body.getOrgs() != null && !body.getOrgs().isEmpty()) {
            List<OrgFollowingItem> data = new ArrayList<>();
            for (OrgItemBean row : body.getOrgs()) {
                OrgFollowingItem item = new OrgFollowingItem();
                item.setData(row);
                data.add(item);
            }
            mAdapter.addDatas(data);
            // For example, if page 1 returns 20 orgs the page becomes 2, and the next load-more
            // asks for page 2. An empty page 2 leaves the counter at 2.
            mCurrentPage++;
        }
        // Load-more stays on only while the latest page had orgs. After it is turned off, only a
        // refresh whose page 1 has orgs turns it back on.
        mRefresh.enableLoadMore(body.getOrgs() != null && !body.getOrgs().isEmpty());
    }

    private void finishLoading() {
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
    }

    private void requestDatas() {
        RetrofitUtil.request(this, mService.getOrgsFollowing(mCurrentPage), new CallBack<OrgsFetchBean>() {
            @Override
            public void onResponse(OrgsFetchBean body) {
                if (body != null) {
                    buildItems(body);
                }
                // These steps run even when the body is null, so the loading indicators still
                // stop.
                mAdapter.notifyDataSetChanged();
                mRefresh.finishRefresh();
                finishLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure keeps the current page counter and rows and only stops the indicators.
                showWarnToast(msg);
                finishLoading();
            }
        });
    }
}
