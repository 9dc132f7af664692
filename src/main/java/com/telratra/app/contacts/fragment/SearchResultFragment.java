/*
 * Hosts the contact search result list: a refresh layout wraps a RecyclerView whose
 * SearchResultAdapter is built with the host's IContactsSearch, set earlier in
 * SearchFragment.onAttach.
 */
package com.telratra.app.contacts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.contacts.adapter.SearchResultAdapter;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;

public class SearchResultFragment extends SearchFragment implements RefreshLoadMoreListener {

    private CommonRefreshLayout<RecyclerView> mRefresh;
    private RecyclerView mListView;
    private SearchResultAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_contacts_search_result, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has returned the inflated layout.
        mRefresh = getView().findViewById(R.id.csr_refresh);
        // This fragment receives the layout's refresh and load-more callbacks.
        mRefresh.setRefreshLoadMoreListener(this);
        mListView = mRefresh.getScrollableView();
        // mContactsSearch is null if the host does not implement IContactsSearch, and the adapter
        // receives it as it is.
        mAdapter = new SearchResultAdapter(mContext, mContactsSearch);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
