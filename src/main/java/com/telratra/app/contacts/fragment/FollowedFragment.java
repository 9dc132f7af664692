/*
 * Shows the followed members as a paged list, reusing the loading logic in FollowFragment and only
 * choosing which service call builds each page request.
 */
package com.telratra.app.contacts.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telratra.app.contacts.bean.MembersFetchBean;

import com.telratra.framework.net.retrofit.BaseResponse;

import retrofit2.Call;

public class FollowedFragment extends FollowFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tag the adapter with this list's owner, then start the first load once the parent has
        // built the adapter and refresh layout.
        mAdapter.setOwner("followed");
        mReresh.refresh();
    }

    @Override
    public void onRefresh() {
        requestMember(1, false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that returned data, so a failed load-more retries
        // the same page.
        requestMember((mPageNum + 1), true);
    }

    private void requestMember(int page, boolean append) {
        Call<BaseResponse<MembersFetchBean>> call = mService.getFollowedMembers(page);
        requestMember(call, page, append);
    }
}
