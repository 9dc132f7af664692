/*
 * Shows a paged list of apps fetched from AppSquareService, with a title row on top,
 * pull-to-refresh and load-more driven by CommonRefreshLayout. onCreate wires up the layout,
 * adapter and back button, then starts a refresh. onRefresh and onLoadMore both go through
 * request, which fetches 20 items per page and either replaces the adapter data or appends to it.
 * mPageNum holds the last page that loaded and is the base for the next load-more.
 */
package com.telratra.app.square.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.square.adapter.GuessYouLikeAdapter;
import com.telratra.app.square.bean.GuessYouLikeItem;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.interfaces.IGuessYouLike;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 猜你喜欢列表
 */
public class GuessYouLikeActivity extends CommonActivity implements IGuessYouLike, RefreshLoadMoreListener,
        View.OnClickListener {

    private CommonRefreshLayout<RecyclerView> mRefresh;
    private RecyclerView mListView;
    private GuessYouLikeAdapter mAdapter;
    /**
     * Last page that came back as a non-null list; starts at 1 and changes only inside the
     * response callback, so a failed load-more leaves it as it was and the next attempt asks for
     * the same page again.
     */
    private int mPageNum = 1;
    private AppSquareService mService;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_you_like);
        mService = RetrofitUtil.createService(AppSquareService.class);
        mRefresh = (CommonRefreshLayout<RecyclerView>) findViewById(R.id.guess_you_like_refresh);
        mRefresh.setRefreshLoadMoreListener(this);
        mListView = mRefresh.getScrollableView();
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GuessYouLikeAdapter(this, this);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.guess_you_like_back).setOnClickListener(this);

        // Starts the first load through the refresh listener, which means onRefresh and a request
        // for page 1.
        mRefresh.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.guess_you_like_back) {
            finish();

        }

    }

    @Override
    public void onRefresh() {
        request(1, false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that loaded, e.g. mPageNum 3 requests page 4.
        request(mPageNum + 1, true);
    }

    /**
     * pagenum is the page to fetch; loadmore chooses between appending (true) and replacing the
     * list with a fresh title row (false), and also picks which finish call stops the spinner.
     */
    private void request(final int pagenum, final boolean loadmore) {
        String item = String.valueOf(2);
        String source = String.valueOf(0);
        String page = String.valueOf(pagenum);
        // Page size; the same 20 is used in the callback to tell whether a page came back short.
        String count = String.valueOf(20);
        Map<String, String> params = new HashMap<>();
        params.put("item", item);
        params.put("source", source);
        params.put("page", page);
        params.put("count", count);

        RetrofitUtil.request(this, mService.getAppList(params), new CallBack<List<ListItemBean>>() {


            @Override
            public void onResponse(final List<ListItemBean> listItemBeans) {

                if (listItemBeans != null) {
                    // Set only here, after data arrived, so the counter matches what the list
                    // shows.
                    mPageNum = pagenum;
                    if (loadmore) {
                        mAdapter.addDatas(buildItems(listItemBeans));
                        // The second argument is true when fewer than 20 beans came back, e.g. 13
                        // beans gives true.
                        mRefresh.finishLoadMore(true, listItemBeans.size() < 20);
                    }
                    else {
                        List<GuessYouLikeItem> items = buildItems(listItemBeans);
                        // title row at the top of the list
                        GuessYouLikeItem<ListItemBean> item = new GuessYouLikeItem<>();
                        // Type 2 selects the title layout in GuessYouLikeAdapter and carries no
                        // data; it is added only on refresh, so later pages append below it and
                        // the title stays at index 0.
                        item.setItemType(2);
                        items.add(0, item);
                        mAdapter.setDatas(items);
                        mRefresh.finishRefresh(true, listItemBeans.size() < 20);
                    }
                    // Redraws the whole list after either the append or the replacement.
                    mAdapter.notifyDataSetChanged();
                }
                else if (loadmore) {
                    mRefresh.finishLoadMore(false);
                }
                else {
                    mRefresh.finishRefresh(false);
                }
            }

            @Override
            public void onFailure(final int code, final String msg) {
                if (loadmore) {
                    mRefresh.finishLoadMore(false);
                }
                else {
                    mRefresh.finishRefresh(false);
                }
                // Shown after the spinner is stopped, for both refresh and load-more failures.
                showWarnToast(msg);
            }
        });
    }

    /**
     * Wraps each bean as a type 1 item, the type the adapter binds as an app row; an empty input
     * gives an empty list, which after a refresh leaves only the title row.
     */
    private List<GuessYouLikeItem> buildItems(List<ListItemBean> itemBeans) {
        List<GuessYouLikeItem> items = new ArrayList<>();
        for (ListItemBean itemBean : itemBeans) {
            GuessYouLikeItem<ListItemBean> item = new GuessYouLikeItem<>();
            item.setData(itemBean);
            item.setItemType(1);
            items.add(item);
        }
        return items;
    }

}
