/*
 * Builds a single list from one index request: an optional banner row, a titled group of up to
 * five star apps, and a titled group of up to five suggested apps. Pull-to-refresh and load-more
 * are both switched off. lazyLoad starts loading through the refresh layout, and onRefresh issues
 * requestDatas. buildItems flattens the IndexBean into typed StarSelectItem rows for
 * StarSelectAdapter, and onClick handles the back and search buttons.
 */
package com.telratra.app.square.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.square.activity.AppSearchActivity;
import com.telratra.app.square.adapter.StarSelectAdapter;
import com.telratra.app.square.bean.IndexBean;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.bean.StarSelectBannerBean;
import com.telratra.app.square.bean.StarSelectItem;
import com.telratra.app.square.interfaces.IStarSelect;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

public class StarSelectFragment extends AbstractSquareFragment implements IStarSelect, View.OnClickListener, RefreshLoadMoreListener {

    private CommonRefreshLayout<RecyclerView> mRefreshLayout;

    private RecyclerView mListView;

    private StarSelectAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_square_star_select, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.star_select_refresh);
        mRefreshLayout.setRefreshLoadMoreListener(this);
        // User gestures cannot start a load; loading begins from lazyLoad.
        mRefreshLayout.enableRefresh(false);
        mRefreshLayout.enableLoadMore(false);
        // The adapter receives this fragment as its IStarSelect callback.
        mAdapter = new StarSelectAdapter(getContext(), this);
        mListView = mRefreshLayout.getScrollableView();
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mAdapter);
        view.findViewById(R.id.star_select_back).setOnClickListener(this);
        view.findViewById(R.id.star_select_search).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // Starts loading via the refresh layout, whose onRefresh callback here calls requestDatas.
        mRefreshLayout.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_select_back:
                // 回退
                if (null != mAppSquare) {
                    // mAppSquare is checked for null first, so back does nothing when it is
                    // absent.
                    mAppSquare.goBack();
                }
                break;
            case R.id.star_select_search:
                // 跳转到搜索页面
                startActivity(new Intent(mContext, AppSearchActivity.class));
                break;
        }
    }

    @Override
    public void onLoadMore() {
        /* 不需要加载更多 */
    }

    @Override
    public void onRefresh() {
        requestDatas();
    }

    private void requestDatas() {
        RetrofitUtil.request(StarSelectFragment.this, mService.getAppSquareIndex(), new CallBack<IndexBean>() {
            @Override
            public void onResponse(IndexBean data) {
                if (null != data) {
                    // A null body leaves the existing rows untouched; the refresh is ended either
                    // way.
                    mAdapter.setDatas(buildItems(data));
                    mAdapter.notifyDataSetChanged();
                }
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int i, String s) {
                showWarnToast(s);
                // The server message is shown before the refresh is ended as failed.
                mRefreshLayout.finishRefresh(false);
            }
        });
    }

    private List<StarSelectItem> buildItems(IndexBean data) {
        /*
         * 1、轮播图
         * 2、每日之星（置顶应用和明星应用，最多5个）
         * 3、猜您喜欢（最多5个）
         */
        List<StarSelectItem> items = new ArrayList<>();
        List<StarSelectBannerBean> bannerItems = data.getBannerList();
        // The banner row, type 3, is added only when the banner list is non-null and non-empty.
        if (null != bannerItems && !bannerItems.isEmpty()) {
            StarSelectItem<List<StarSelectBannerBean>> item = new StarSelectItem<>();
            item.setItemType(3);
            item.setData(bannerItems);
            items.add(item);
        }
        List<ListItemBean> todayStarItems = new ArrayList<>();
        // Top apps are placed before star apps, and either list may be null.
        if (null != data.getTopApp()) {
            todayStarItems.addAll(data.getTopApp());
        }
        if (null != data.getAppListStar()) {
            todayStarItems.addAll(data.getAppListStar());
        }
        if (!todayStarItems.isEmpty()) {
            List<StarSelectItem> tempItems = new ArrayList<>();
            for (ListItemBean item : todayStarItems) {
                StarSelectItem<ListItemBean> starSelectItem = new StarSelectItem<>();
                starSelectItem.setItemType(1);
                starSelectItem.setData(item);
                tempItems.add(starSelectItem);
                // The size check follows the add, so the loop stops after the fifth row: with 2
                // top apps and 4 star apps, the group holds both top apps and the first 3 star
                // apps.
                if (tempItems.size() >= 5) {
                    break;
                }
            }
            // A title row of type 2 precedes the group and is left out when the group is empty.
            if (!tempItems.isEmpty()) {
                StarSelectItem<String> titleItem = new StarSelectItem<>();
                titleItem.setItemType(2);
                titleItem.setData("每日之星");
                items.add(titleItem);
                items.addAll(tempItems);
            }
        }
        List<ListItemBean> guessLikesItems = data.getAppListLike();
        // The same five-row cap applies here; a null or empty list adds neither a title nor any
        // rows.
        if (null != guessLikesItems) {
            List<StarSelectItem> tempItems = new ArrayList<>();
            for (ListItemBean item : guessLikesItems) {
                StarSelectItem<ListItemBean> starSelectItem = new StarSelectItem<>();
                starSelectItem.setItemType(1);
                starSelectItem.setData(item);
                tempItems.add(starSelectItem);
                if (tempItems.size() >= 5) {
                    break;
                }
            }
            if (!tempItems.isEmpty()) {
                StarSelectItem<String> titleItem = new StarSelectItem<>();
                titleItem.setItemType(2);
                titleItem.setData("猜您喜欢");
                items.add(titleItem);
                items.addAll(tempItems);
            }
        }
        return items;
    }
}
