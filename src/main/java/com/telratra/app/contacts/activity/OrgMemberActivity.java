/*
 * Shows the members of one organization, taking its id and title from the intent extras "extra_id"
 * and "extra_name". Members come from one request and are grouped by the uppercase first letter of
 * the pinyin of their name. The groups are written in sorted key order, each preceded by a header
 * row. Item type 1 marks member rows and type 4 marks header rows. Clicking a member opens their
 * personal page.
 */
package com.telratra.app.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.contacts.adapter.OrgMemberAdapter;
import com.telratra.app.contacts.bean.MemberItemBean;
import com.telratra.app.contacts.bean.MembersFetchBean;
import com.telratra.app.contacts.bean.OrgMemberItem;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.app.contacts.interfaces.IOrgMemberCallBack;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 展示组织下成员页面
 */
public class OrgMemberActivity extends CommonActivity implements IOrgMemberCallBack,
        YiBanTitleBar.CloseClickListener, RefreshLoadMoreListener {

    private YiBanTitleBar mTitleBar;

    private CommonRefreshLayout<RecyclerView> mRefresh;

    private RecyclerView mListView;

    private OrgMemberAdapter mAdapter;

    private ContactService mService;

    /**
     * Set to -1 when the extra is missing. requestDatas fetches only for ids above 0 and shows a
     * toast otherwise.
     */
    private int mOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_org_member);

        mService = RetrofitUtil.createService(ContactService.class);

        mTitleBar = findViewById(R.id.com_titlebar);
        mRefresh = findViewById(R.id.com_refresh);
        // Pull-to-refresh and load-more are both switched off, and onLoadMore is empty, so the
        // list is filled by the request made in onCreate.
        mRefresh.enableRefresh(false);
        mRefresh.enableLoadMore(false);
        mRefresh.setRefreshLoadMoreListener(this);

        mAdapter = new OrgMemberAdapter(this, this);

        mListView = mRefresh.getScrollableView();
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setAdapter(mAdapter);

        mTitleBar.setCloseClickListener(this);
        String orgName = getIntent().getStringExtra("extra_name");
        mOrgId = getIntent().getIntExtra("extra_id", -1);
        mTitleBar.initTitle(orgName);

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
        requestDatas();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void clickItem(@NonNull MemberItemBean member) {
        Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
        intent.putExtra("extra_id", member.getUserid());
        startActivity(intent);
    }

    private String getAlpha(@NonNull String str) {
        // Callers always pass a non-empty name. An empty pinyin result would make substring(0, 1)
        // throw.
        return PingYinUtil.getPingYin(str).toUpperCase().substring(0, 1);
    }

    private void buildItems(@NonNull MembersFetchBean body) {
        List<OrgMemberItem> data = new ArrayList<>();
        // TreeMap keeps the letter keys in ascending String order, so groups come out sorted no
        // matter what order the server returns.
        Map<String, List<OrgMemberItem>> map = new TreeMap<>();

        if (body.getMembers() != null && !body.getMembers().isEmpty()) {
            for (MemberItemBean row : body.getMembers()) {
                OrgMemberItem item = new OrgMemberItem();
                // 1: member row
                item.setItemType(1);
                item.setData(row);
                // The name falls back to the nick and then to "未知", so getAlpha never receives an
                // empty string.
                String name = TextUtils.isEmpty(row.getName()) ? row.getNick() : row.getName();
                if (TextUtils.isEmpty(name)) {
                    name = "未知";
                }
                String alpha = getAlpha(name);

                List<OrgMemberItem> list;
                // Members keep the server's order within their letter group.
                if (map.containsKey(alpha)) {
                    list = map.get(alpha);
                } else {
                    list = new ArrayList<>();
                    map.put(alpha, list);
                }
                list.add(item);
            }

            // For example, members whose pinyin starts with W, L and L produce: header L, the two
            // L members in arrival order, header W, then the W member.
            for (String key : map.keySet()) {
                List<OrgMemberItem> list = map.get(key);
                OrgMemberItem alphaItem = new OrgMemberItem();
                // 4: initial-letter header row
                alphaItem.setItemType(4);
                alphaItem.setData(key);
                data.add(alphaItem);
                data.addAll(list);
            }

            // The adapter data is replaced only when the member list is non-empty; an empty list
            // keeps the previous rows.
            mAdapter.setDatas(data);
        }
    }

    private void requestDatas() {
        if (mOrgId > 0) {
            RetrofitUtil.request(this, mService.getOrgMembers(mOrgId), new CallBack<MembersFetchBean>() {
                @Override
                public void onResponse(MembersFetchBean body) {
                    // With a null body, both the rebuild and the finishRefresh call are skipped.
                    if (body != null) {
                        buildItems(body);
                        mRefresh.finishRefresh();
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showWarnToast(msg);
                    // finishRefresh(false) tells the refresh layout that the refresh did not
                    // succeed.
                    mRefresh.finishRefresh(false);
                }
            });
        } else {
            showWarnToast("组织ID无效");
        }
    }
}
