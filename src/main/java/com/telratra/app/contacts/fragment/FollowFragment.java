/*
 * Base for paged member lists. It inflates a refresh layout wrapping a RecyclerView, fills a
 * FollowManageAdapter, and turns each page response into FollowItem rows. Subclasses implement
 * onRefresh and onLoadMore by building a ContactService call and passing it to requestMember with
 * the page number and whether to append. The service and the adapter's callback come from the host
 * activity picked up in onAttach, so both exist only after attach and activity creation. mPageNum
 * records the last page that returned data and drives the next load-more request.
 */
package com.telratra.app.contacts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.contacts.adapter.FollowManageAdapter;
import com.telratra.app.contacts.bean.FollowItem;
import com.telratra.app.contacts.bean.MemberItemBean;
import com.telratra.app.contacts.bean.MembersFetchBean;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.app.contacts.interfaces.IFollowCallBack;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class FollowFragment extends CommonFragment implements RefreshLoadMoreListener {

    /**
     * Last page that came back with a member list; it starts at 1 and only changes in
     * requestMember's success branch.
     */
    protected int mPageNum = 1;
    /**
     * Page size the server is expected to fill; any shorter page marks the end of the list.
     */
    protected int PER_PAGE_NUM = 20;
    protected FollowManageAdapter mAdapter;
    protected RecyclerView mListView;
    protected CommonRefreshLayout<RecyclerView> mReresh;
    protected ContactService mService;
    protected IFollowCallBack mCallBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mCallBack stays null when the host activity does not implement IFollowCallBack.
        if (mHostActivity instanceof IFollowCallBack) {
            mCallBack = (IFollowCallBack) mHostActivity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_contacts_follow, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter and views are wired here, and subclasses rely on mAdapter and mReresh being set
        // before their own onActivityCreated code runs.
        mAdapter = new FollowManageAdapter(mContext,mCallBack);
        mReresh = getView().findViewById(R.id.cf_refresh);
        mReresh.setRefreshLoadMoreListener(this);
        mListView = mReresh.getScrollableView();
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        // Requires a host implementing IFollowCallBack; this service is used for every later page
        // request.
        mService = mCallBack.getService();
    }

    /**
     * Wraps each member bean in its own FollowItem, keeping order; an empty input gives an empty
     * list.
     */
    protected List<FollowItem> buildItems(List<MemberItemBean> items) {
        List<FollowItem> datas = new ArrayList<>();
        for (MemberItemBean data : items) {
            FollowItem item = new FollowItem();
            item.setData(data);
            datas.add(item);
        }
        return datas;
    }

    public void refresh() {
        // Skips when the view is gone or the fragment is detached, since mReresh belongs to the
        // inflated view.
        if (null != getView() && isAdded()) {
            mReresh.refresh();
        }
    }

    protected void requestMember(Call<BaseResponse<MembersFetchBean>> call, final int pagenum, final boolean loadmore) {
        // Both callbacks end whichever indicator is pending, refresh or load-more, chosen by the
        // loadmore flag.
        RetrofitUtil.request(this, call, new CallBack<MembersFetchBean>() {
            @Override
            public void onResponse(MembersFetchBean response) {
                // A null response or member list leaves the list and the page number untouched,
                // and closes the indicator as a failed load.
                if (null != response && null != response.getMembers()) {
                    // Only a successful page moves the counter, so the next load-more asks for the
                    // page after this one.
                    mPageNum = pagenum;
                    List<MemberItemBean> datas = response.getMembers();
                    // a short page means there is nothing more to load
                    boolean tail = datas.size() < PER_PAGE_NUM;
                    // Example: page 3 with 20 members is appended and more loading stays possible;
                    // page 4 with 7 members is appended and marks the list as finished.
                    if (loadmore) {
                        mAdapter.addDatas(buildItems(datas));
                        mReresh.finishLoadMore(true, tail);
                    } else {
                        // A refresh replaces all rows, and the counter is reset to the requested
                        // page, 1 for the subclasses.
                        mAdapter.setDatas(buildItems(datas));
                        mReresh.finishRefresh(true, tail);
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (loadmore) {
                    mReresh.finishLoadMore(false);
                } else {
                    mReresh.finishRefresh(false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is shown and the rows already displayed stay as they were.
                showWarnToast(msg);
                if (loadmore) {
                    mReresh.finishLoadMore(false);
                } else {
                    mReresh.finishRefresh(false);
                }
            }
        });
    }
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }
}
