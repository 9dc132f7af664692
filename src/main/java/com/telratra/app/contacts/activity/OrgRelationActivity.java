/*
 * Shows the organizations under one school as a list whose rows can expand to reveal
 * sub-organizations, and opens an organization's main page when a row or the title bar's more
 * button is tapped. onCreate reads the school id, the school's organization id and the school name
 * from the launching Intent, wires the adapter and title bar to this activity, then fetches the
 * top-level organizations by school id. expandChild fetches a row's children the first time it is
 * opened and caches them on the row item, so later toggles need no request. Refresh and load-more
 * gestures are switched off, though onRefresh would reload the same school's list.
 */
package com.telratra.app.contacts.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.contacts.adapter.OrgRelationAdapter;
import com.telratra.app.contacts.bean.OrgItemBean;
import com.telratra.app.contacts.bean.OrgRelationItem;
import com.telratra.app.contacts.bean.OrgsFetchBean;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.app.contacts.interfaces.IOrgRelationCallBack;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.activity.OrgMainPageActivity;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织机构关系页面
 */
public class OrgRelationActivity extends CommonActivity implements IOrgRelationCallBack
, RefreshLoadMoreListener, YiBanTitleBar.MoreClickListener, YiBanTitleBar.CloseClickListener {

    /**
     * Created once in onCreate and used for both the top-level request and every sub-organization
     * request.
     */
    private ContactService mService;

    private YiBanTitleBar mTitleBar;
    private CommonRefreshLayout<RecyclerView> mRefresh;
    private RecyclerView mListView;

    /**
     * Given this activity for both constructor arguments; the IOrgRelationCallBack methods below
     * handle row events.
     */
    private OrgRelationAdapter mAdapter;

    /**
     * 学校Id
     */
    private int mSchoolId;
    /**
     * 与学校对应的组织机构的Id
     */
    private int mSchoolOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_org_relation);

        // Must exist before requestDatas at the end of onCreate and before any expand request.
        mService = RetrofitUtil.createService(ContactService.class);

        mTitleBar = (YiBanTitleBar) findViewById(R.id.cor_titlebar);
        mRefresh = (CommonRefreshLayout) findViewById(R.id.cor_refresh);

        mAdapter = new OrgRelationAdapter(this, this);

        // With both gestures off, the list is loaded once in onCreate; the listener is still set,
        // so onRefresh would reload the same school if a refresh were triggered.
        mRefresh.enableRefresh(false);
        mRefresh.enableLoadMore(false);
        mRefresh.setRefreshLoadMoreListener(this);

        // The RecyclerView is taken from inside the refresh layout, so it can only be set up after
        // mRefresh is found.
        mListView = mRefresh.getScrollableView();
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));

        // Missing extras default to -1; requestDatas rejects any school id that is not above zero,
        // while mSchoolOrgId is forwarded as is by onMoreClick.
        mSchoolId = getIntent().getIntExtra("intent_extra_school_id", -1);
        mSchoolOrgId = getIntent().getIntExtra("intent_extra_org_id", -1);

        String school = getIntent().getStringExtra("intent_extra_school_name");
        mTitleBar.initTitle(school);
        // The more button is labelled as the organization home page and opens mSchoolOrgId, the
        // school's own organization, not a listed row.
        mTitleBar.showMoreView();
        mTitleBar.initMoreText("机构主页");
        mTitleBar.setMoreListener(this);
        mTitleBar.setCloseClickListener(this);

        requestDatas(mSchoolId);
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
    public void onMoreClick(int code) {
        Intent intent = new Intent(mContext, OrgMainPageActivity.class);
        intent.putExtra("extra_id", mSchoolOrgId);
        startActivity(intent);
    }

    @Override
    public void clickItem(OrgItemBean org) {
        // Top-level and child rows both open the organization main page keyed by the clicked org's
        // id under "extra_id".
        Intent intent = new Intent(mContext, OrgMainPageActivity.class);
        intent.putExtra("extra_id", org.getId());
        startActivity(intent);
    }

    @Override
    public void clickChildItem(OrgItemBean org) {
        Intent intent = new Intent(mContext, OrgMainPageActivity.class);
        intent.putExtra("extra_id", org.getId());
        startActivity(intent);
    }

    @Override
    public void expandChild(final OrgRelationItem item) {
        // Collapsing needs no request: the cached children stay on the item, and only the flag and
        // a full redraw change.
        if (item.isExpand()) {
            item.setExpand(false);
            mAdapter.notifyDataSetChanged();
        } else {
            // A null child list means never fetched, an empty list means fetched with no children;
            // a failed request leaves it null, so the next tap tries again.
            if (item.getChildDatas() == null) {
                showLoading();
                // The row's data must be an OrgItemBean, as buildItems creates it; any other type
                // throws ClassCastException here.
                final int orgId = ((OrgItemBean)item.getData()).getId();
                RetrofitUtil.request(OrgRelationActivity.this, mService.getSubOrgsByOrgId(orgId)
                        , new CallBack<OrgsFetchBean>() {
                            @Override
                            public void onResponse(OrgsFetchBean data) {
                                // A null body or null org list leaves the item unexpanded and
                                // uncached, so the next tap requests again; loading is hidden in
                                // every case.
                                if (data != null && data.getOrgs() != null) {
                                    if (!data.getOrgs().isEmpty()) {
                                        item.setExpand(true);
                                        item.setChildDatas(data.getOrgs());
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // Caching an empty list sends later taps to the toast
                                        // branch below without another request.
                                        item.setChildDatas(new ArrayList<OrgItemBean>());
                                        showToast("无下属组织机构");
                                    }
                                }
                                hideLoading();
                            }

                            @Override
                            public void onFailure(int errCode, String errInfo) {
                                hideLoading();
                                showWarnToast(errInfo);
                            }
                        });
            } else {
                if (item.getChildDatas().isEmpty()) {
                    showToast("无下属组织机构");
                } else {
                    item.setExpand(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void gotoOrgMembers(OrgItemBean org) {
    }

    @Override
    public void onRefresh() {
        requestDatas(mSchoolId);
    }

    @Override
    public void onLoadMore() {
        //no impl here
    }

    /**
     * Builds one unexpanded row per org and replaces the adapter data; a null or empty org list
     * keeps the previous rows, so a reload that returns nothing leaves the old list on screen. The
     * caller notifies the adapter.
     */
    private void buildItems(OrgsFetchBean data) {
        if (data.getOrgs() != null && !data.getOrgs().isEmpty()) {
            List<OrgRelationItem> items = new ArrayList<>();
            for (OrgItemBean org : data.getOrgs()) {
                OrgRelationItem<OrgItemBean> item = new OrgRelationItem<>();
                item.setData(org);
                items.add(item);
            }
            mAdapter.setDatas(items);
        }
    }

    private void requestDatas(int schoolId) {
        // Zero and the -1 default from a missing extra are rejected before any request;
        // finishRefresh(false) still closes a running refresh indicator.
        if (schoolId > 0) {
            RetrofitUtil.request(OrgRelationActivity.this, mService.getOrgsBySchoolId(schoolId)
                    , new CallBack<OrgsFetchBean>() {
                        @Override
                        public void onResponse(OrgsFetchBean data) {
                            if (data != null) {
                                buildItems(data);
                            }

                            // Runs even when data is null, so the list redraws and the refresh
                            // state is closed after every response.
                            mAdapter.notifyDataSetChanged();
                            mRefresh.finishRefresh();
                        }

                        @Override
                        public void onFailure(int errCode, String errInfo) {
                            showWarnToast(errInfo);
                            mRefresh.finishRefresh(false);
                        }
                    });
        } else {
            showWarnToast("学校ID无效");
            mRefresh.finishRefresh(false);
        }
    }
}
