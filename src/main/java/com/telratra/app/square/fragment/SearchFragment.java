/*
 * Runs a paged keyword search for either apps or topics and shows the results in a refreshable
 * list. The host must implement IAppSearch, which supplies the current search words and hides the
 * keyboard. startSearch triggers the refresh layout, whose onRefresh and onLoadMore callbacks call
 * request with a page number. buildSearchItems turns each response into adapter rows according to
 * mSearchType, which must be set through setSearchType before any request. mPageNum and mKeyWords
 * record the page and words of the last successful response, so failed calls leave them unchanged.
 */
package com.telratra.app.square.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.square.adapter.SearchAdapter;
import com.telratra.app.square.bean.AppSearchBean;
import com.telratra.app.square.bean.AppSearchItem;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.bean.TopicListBean;
import com.telratra.app.square.interfaces.IAppSearch;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends CommonFragment implements RefreshLoadMoreListener {

    /**
     * Values accepted by setSearchType; buildSearchItems and request compare against them
     * case-insensitively.
     */
    public static final String SEARCH_APP = "searchApp";
    public static final String SEARCH_TOPIC = "searchTopic";

    private AppSquareService mService;

    private IAppSearch mAppSearch;
    /**
     * Starts empty, so the first non-empty search word always counts as new in startSearch.
     */
    private String mKeyWords = "";
    /**
     * Last page loaded successfully; onLoadMore asks for the page after it, so a failed load-more
     * retries the same page.
     */
    private int mPageNum = 1;
    private String mSearchType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach if the host does not implement IAppSearch.
        mAppSearch = (IAppSearch) getHost();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mService = RetrofitUtil.createService(AppSquareService.class);
    }

    private CommonRefreshLayout<RecyclerView> mRefresh;
    private RecyclerView mListView;
    private SearchAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_square_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefresh = view.findViewById(R.id.app_search_refresh);
        mRefresh.setRefreshLoadMoreListener(this);
        mRefresh.setListEmptyHint("没有找到相关内容~");
        mRefresh.hideListErrorView(true);
        mRefresh.hideLoadingView();
        mListView = mRefresh.getScrollableView();
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any state other than idle, such as dragging or settling, hides the keyboard, so
                // scrolling the results dismisses it.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    mAppSearch.hideKeyBoard();
                }
            }
        });
        mAdapter = new SearchAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial search with the host's current words once the activity exists.
        startSearch(mAppSearch.searchWords());
    }

    @Override
    public void onRefresh() {
        request(1, false);
    }

    @Override
    public void onLoadMore() {
        request(mPageNum + 1, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        /**
         * 当Fragment显示时执行查询操作
         */
        if (!hidden && isAdded()) {
            // Runs only when the fragment becomes visible again while attached; startSearch itself
            // does nothing if the words have not changed.
            startSearch(mAppSearch.searchWords());
        }
    }

    public void startSearch(String keyWords) {
        // Null or empty words are ignored, and the comparison ignores case: after a successful
        // search for "Map", a later "map" triggers nothing.
        if (!TextUtils.isEmpty(keyWords) && !keyWords.equalsIgnoreCase(mKeyWords)) {
            // 需要重新查询
            mRefresh.refresh();
            mAppSearch.hideKeyBoard();
        }
    }

    public void setSearchType(String type) {
        mSearchType = type;
    }

    /**
     * Wraps each app result as item type 1, or each topic result as item type 5, depending on
     * mSearchType; a type matching neither constant yields an empty list.
     */
    private List<AppSearchItem> buildSearchItems(AppSearchBean data) {
        List<AppSearchItem> searchItems = new ArrayList<>();
        if (mSearchType.equalsIgnoreCase(SEARCH_APP)) {
            List<ListItemBean> appBean = data.getApp();
            for (ListItemBean item : appBean) {
                AppSearchItem<ListItemBean> searchItem = new AppSearchItem<>();
                searchItem.setItemType(1);
                searchItem.setData(item);
                searchItems.add(searchItem);
            }
        } else if (mSearchType.equalsIgnoreCase(SEARCH_TOPIC)) {
            List<TopicListBean> topicBean = data.getTopic();
            for (TopicListBean item : topicBean) {
                AppSearchItem<TopicListBean> searchItem = new AppSearchItem<>();
                searchItem.setItemType(5);
                searchItem.setData(item);
                searchItems.add(searchItem);
            }
        }
        return searchItems;
    }

    private void request(final int page, final boolean loadmore) {
        // Topic and any other non-app type both send "2".
        final String type = mSearchType.equalsIgnoreCase(SEARCH_APP) ? "1" : "2";
        // The words are read from the host at request time rather than taken from startSearch's
        // argument, and these are what get stored in mKeyWords on success.
        final String keywords = mAppSearch.searchWords();
        String pageStr = String.valueOf(page);
        // Page size of 20; the same 20 is compared against the result size below.
        String countStr = String.valueOf(20);
        Map<String, String> params = new HashMap<>();
        params.put("item", type);
        params.put("words", keywords);
        params.put("page", pageStr);
        params.put("count", countStr);
        RetrofitUtil.request(SearchFragment.this, mService.searchList(params), new CallBack<AppSearchBean>() {
            @Override
            public void onResponse(AppSearchBean data) {
                // Only a non-null body updates mPageNum and mKeyWords; a null body just ends the
                // pending refresh or load-more as failed.
                if (null != data) {
                    // 更新当前页面
                    mPageNum = page;
                    // 更新查询词
                    mKeyWords = keywords;
                    List<AppSearchItem> searchItems = buildSearchItems(data);
                    if (loadmore) {
                        mAdapter.addDatas(searchItems);
                        // The second flag is true when the page came back short of the 20
                        // requested, for example with 13 items.
                        mRefresh.finishLoadMore(true, searchItems.size() < 20);
                    } else {
                        // Scrolls back to the top only when old results are being replaced, before
                        // the new list goes in.
                        if (!mAdapter.getDatas().isEmpty()) {
                            mListView.scrollToPosition(0);
                        }
                        mAdapter.setDatas(searchItems);
                        mRefresh.finishRefresh(true, searchItems.size() < 20);
                    }
                    // One full notify covers both the appended case and the replaced case.
                    mAdapter.notifyDataSetChanged();
                } else if (loadmore) {
                    mRefresh.finishLoadMore(false);
                } else {
                    mRefresh.finishRefresh(false);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (loadmore) {
                    mRefresh.finishLoadMore(false);
                } else {
                    mRefresh.finishRefresh(false);
                }
                // The pending indicator is ended as failed before the server message is shown as a
                // warning.
                showWarnToast(s);
            }
        });
    }
}
