/*
 * Shows a ranking of apps fetched with getHotRank, filtered by source and time through two
 * drop-down popups and paged with pull-to-refresh and load-more. The base class's lazyLoad starts
 * the first refresh. A refresh or an option change requests page 1 and rebuilds the adapter list;
 * load-more requests the page after mPageNum and appends to it. A rebuilt list starts with an item
 * of type 2. After it come either up to five ranked rows, or a type-4 item holding the first three
 * results followed by ranked rows starting at 4. mSource and mTime hold the current filters and go
 * with every request.
 */
package com.telratra.app.square.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.R;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.square.adapter.RankingAdapter;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.bean.RankingItem;
import com.telratra.app.square.bean.TopRankItem;
import com.telratra.app.square.interfaces.IRanking;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingFragment extends AbstractSquareFragment implements IRanking, View.OnClickListener, RefreshLoadMoreListener
{
    private final String TAG = RankingFragment.class.getSimpleName();

    private static final int PAGE_COUNT = 20;
    /**
     * Menu keys passed to displayOption, createPopupWindow, buildContentView, hilightOption and
     * updateOptionMenuLabel; any value other than OPTION_SOURCE is handled as the time menu.
     */
    private final int OPTION_SOURCE = 1;
    private final int OPTION_Time = 2;

    /**
     * Time filter values, which are also keys of TIME_LABEL; 0 means all time.
     */
    private final int TIME_3_MONTH = 90;
    private final int TIME_1_YEAR = 365;

    private CommonRefreshLayout<RecyclerView> mRefreshLayout;
    private RecyclerView mListView;
    private RankingAdapter mAdapter;

    /**
     * Map filter values to the labels shown in the menus and the option bar. They are filled in
     * the constructor, so they exist before any view is built.
     */
    private SparseArray<String> TIME_LABEL = new SparseArray<>();
    SparseArray<String> SOURCE_LABEL = new SparseArray<>();

    /**
     * Each popup is built on first open and reused; onDestroy dismisses whichever one is still
     * showing.
     */
    private PopupWindow mOptionSourcePW;
    private PopupWindow mOptionTimePW;

    /**
     * Last page loaded successfully. It is set only in onResponse, so a failed load-more asks for
     * the same next page again.
     */
    private int mPageNum = 1;
    /**
     * Current filters, 0 meaning all; they persist across refreshes and are sent with every
     * request.
     */
    private int mSource = 0;
    private int mTime = 0;

    public RankingFragment()
    {
        TIME_LABEL.put(0, "全部时间");
        TIME_LABEL.put(TIME_3_MONTH, "最近3个月");
        TIME_LABEL.put(TIME_1_YEAR, "最近1年");

        SOURCE_LABEL.put(0, "全部来源");
        SOURCE_LABEL.put(1, "开放平台");
        SOURCE_LABEL.put(2, "快搭平台");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_app_square_ranking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = (CommonRefreshLayout<RecyclerView>)view.findViewById(R.id.ranking_refresh);
        mRefreshLayout.setRefreshLoadMoreListener(this);
        mListView = mRefreshLayout.getScrollableView();

        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RankingAdapter(getContext(), this);
        mListView.setAdapter(mAdapter);

        view.findViewById(R.id.ranking_back).setOnClickListener(this);
        view.findViewById(R.id.ranking_option_source).setOnClickListener(this);
        view.findViewById(R.id.ranking_option_time).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mOptionSourcePW != null && mOptionSourcePW.isShowing())
        {
            mOptionSourcePW.dismiss();
        }

        if (mOptionTimePW != null && mOptionTimePW.isShowing())
        {
            mOptionTimePW.dismiss();
        }
    }

    @Override
    protected void lazyLoad()
    {
        // Called by the base class once the view exists and the fragment is visible; it starts the
        // refresh through the layout.
        mRefreshLayout.refresh();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.ranking_back)
        {
            if (mAppSquare != null)
            {
                mAppSquare.goBack();
            }
        } else if (id == R.id.ranking_option_source)
        {
            displayOption(OPTION_SOURCE);
        } else if (id == R.id.ranking_option_time)
        {
            displayOption(OPTION_Time);
        }
    }

    // 刷新命令
    @Override
    public void onRefresh()
    {
        // Refresh always reloads page 1 with the current filters. Because fromOption is false, the
        // scroll position is kept and only the response decides load-more.
        request(1, false, false);
    }

    @Override
    public void onLoadMore()
    {
        // After page 1 loads, load-more requests page 2, then 3, and so on, since mPageNum follows
        // each successful reply.
        request(mPageNum + 1, true, false);
    }

    private void displayOption(int type)
    {
        PopupWindow optionMenu;
        if (type == OPTION_SOURCE)
        {
            if (mOptionSourcePW == null)
            {
                mOptionSourcePW = createPopupWindow(type);
            }

            optionMenu = mOptionSourcePW;
        } else
        {
            if (mOptionTimePW == null)
            {
                mOptionTimePW = createPopupWindow(type);
            }

            optionMenu = mOptionTimePW;
        }

        // Tapping the same option again closes its open popup.
        if (optionMenu.isShowing())
        {
            optionMenu.dismiss();
        } else
        {
            // Both popups drop down below ranking_option. hilightOption runs on every open so the
            // check mark follows the current filter.
            View v = getView().findViewById(R.id.ranking_option);
            optionMenu.showAsDropDown(v);

            hilightOption(type);
        }
    }

    private PopupWindow createPopupWindow(int type)
    {
        PopupWindow popuopWindow = new PopupWindow();
        popuopWindow.setContentView(buildContentView(type));
        popuopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popuopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // ColorDrawable(0) is fully transparent, so the rows define the popup's look.
        popuopWindow.setBackgroundDrawable(new ColorDrawable(0));
        popuopWindow.setFocusable(true);
        popuopWindow.setOutsideTouchable(true);

        return popuopWindow;
    }

    private void hilightOption(int type)
    {
        View v;
        if (type == OPTION_SOURCE)
        {
            v = mOptionSourcePW.getContentView();
        } else
        {
            v = mOptionTimePW.getContentView();
        }

        ViewGroup optionLayout = (ViewGroup)v;
        for (int i = 0; i < optionLayout.getChildCount(); i++)
        {
            View option = optionLayout.getChildAt(i);
            TextView menuValue = (TextView)option.findViewById(R.id.option_menu_label);
            View currentValue = option.findViewById(R.id.option_menu_check);

            // Each row's tag holds its filter value, set in buildOptionSourceView or
            // buildOptionTimeView. Matching it against mSource or mTime decides the check mark and
            // the text color, which is black when the row is not selected.
            int value = (int)option.getTag();
            boolean isHilighted = (type == OPTION_SOURCE) ? (mSource == value) : (mTime == value);
            menuValue.setTextColor(isHilighted ? 0xFF6DB0FA : 0xFF000000);
            currentValue.setVisibility(isHilighted ? View.VISIBLE : View.GONE);
        }
    }

    private View buildContentView(int type)
    {
        LinearLayout optionLayout = new LinearLayout(mContext);
        optionLayout.setOrientation(LinearLayout.VERTICAL);

        if (type == OPTION_SOURCE)
        {
            // Rows are added in the order 0, 2, 1. What a row sends is its tag value, not its
            // position in the menu.
            buildOptionSourceView(optionLayout, 0);
            buildOptionSourceView(optionLayout, 2);
            buildOptionSourceView(optionLayout, 1);
        } else
        {
            buildOptionTimeView(optionLayout, 0);
            buildOptionTimeView(optionLayout, TIME_3_MONTH);
            buildOptionTimeView(optionLayout, TIME_1_YEAR);
        }

        return optionLayout;
    }

    private void updateOptionMenuLabel(int type, int value)
    {
        if (type == OPTION_SOURCE)
        {
            TextView optionLabel = (TextView)getView().findViewById(R.id.ranking_option_source_label);
            optionLabel.setText(SOURCE_LABEL.get(value));
        } else
        {
            TextView optionLabel = (TextView)getView().findViewById(R.id.ranking_option_time_label);
            optionLabel.setText(TIME_LABEL.get(value));
        }
    }

    private void buildOptionSourceView(LinearLayout optionLayout, int label)
    {
        // Inflating with a root attaches the row to optionLayout, so the new row is fetched as the
        // last child.
        LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_option_item, optionLayout);
        RelativeLayout optionView = (RelativeLayout)optionLayout.getChildAt(optionLayout.getChildCount() - 1);
        TextView menuPosition = (TextView)optionView.findViewById(R.id.option_menu_label);
        menuPosition.setText(SOURCE_LABEL.get(label));
        optionView.setTag(label);

        optionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Choosing a row closes the popup, updates the bar label and reloads page 1 with
                // fromOption true, which scrolls to the top and turns load-more back on.
                mSource = (int)v.getTag();
                mOptionSourcePW.dismiss();
                updateOptionMenuLabel(OPTION_SOURCE, mSource);

                request(1, false, true);
            }
        });
    }

    private void buildOptionTimeView(LinearLayout optionLayout, int time)
    {
        LayoutInflater.from(mContext).inflate(R.layout.layout_app_square_option_item, optionLayout);
        RelativeLayout optionView = (RelativeLayout)optionLayout.getChildAt(optionLayout.getChildCount() - 1);
        TextView menuPosition = (TextView)optionView.findViewById(R.id.option_menu_label);
        menuPosition.setText(TIME_LABEL.get(time));
        optionView.setTag(time);

        optionView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mTime = (int)v.getTag();
                mOptionTimePW.dismiss();
                updateOptionMenuLabel(OPTION_Time, mTime);

                // Same flow as the source menu, applied to the time filter.
                request(1, false, true);
            }
        });
    }

    /**
     * 请求数据
     */
    private void request(final int page, final boolean loadMore, final boolean fromOption)
    {
        String time = String.valueOf(mTime);
        String source = String.valueOf(mSource);
        String pageNum = String.valueOf(page);
        String countNum = String.valueOf(PAGE_COUNT);

        Map<String, String> map = new HashMap<>();
        map.put("provinceID", "0");
        map.put("labelType", "0");
        map.put("time", time);
        map.put("source", source);
        map.put("page", pageNum);
        map.put("count", countNum);

        RetrofitUtil.request(this, mService.getHotRank(map), new CallBack<List<ListItemBean>>()
        {
            @Override
            public void onResponse(List<ListItemBean> responseBean)
            {
                if (responseBean != null)
                {
                    // Recorded before the list changes, so the next load-more asks for page + 1.
                    mPageNum = page;

                    if (fromOption)
                    {
                        mListView.scrollToPosition(0);
                        mRefreshLayout.enableLoadMore(true);
                    }

                    if (loadMore)
                    {
                        int listNum = mAdapter.getItemCount();
                        // Example: after a refresh with 20 results the adapter holds the type-2
                        // item, the top item and 17 rows. If getItemCount returns 19, rank becomes
                        // 20, and the first new row gets rank 21, right after the 20 already
                        // shown.
                        List<RankingItem> list = buildItems(responseBean, 1 + listNum);
                        mAdapter.addDatas(list);

                        mRefreshLayout.finishLoadMore();
                    } else
                    {
                        List<RankingItem> itemList = new ArrayList<>();
                        // With five or fewer results, every row is a plain ranked item, numbered
                        // from 1. With 20 results, the first three go into one type-4 item and the
                        // other 17 are ranked 4 to 20.
                        if(responseBean.size() <= 5)
                        {
                            itemList.addAll(buildItems(responseBean, 0));
                        }

                        else
                        {
                            List<ListItemBean> topList = responseBean.subList(0, 3);
                            TopRankItem topRank = new TopRankItem();
                            topRank.setItemType(4);
                            topRank.setData(topList);
                            itemList.add(topRank);

                            itemList.addAll(buildItems(responseBean.subList(3, responseBean.size()), 3));
                        }

                        RankingItem heanItem = new RankingItem();
                        heanItem.setItemType(2);
                        // The type-2 item is inserted at index 0 after the rows are built, so it
                        // comes before the top block.
                        itemList.add(0, heanItem);

                        mAdapter.setDatas(itemList);

                        mRefreshLayout.finishRefresh();
                    }

                    // A reply of 20 keeps load-more on and a shorter one turns it off. This
                    // applies after the enableLoadMore(true) set for option changes.
                    mRefreshLayout.enableLoadMore(responseBean.size() >= PAGE_COUNT);

                    mAdapter.notifyDataSetChanged();
                } else if (loadMore)
                {
                    // A null body ends the indicator that the request started, in the failed
                    // state, and leaves mPageNum unchanged.
                    mRefreshLayout.finishLoadMore(false);
                } else
                {
                    mRefreshLayout.finishRefresh(false);
                }
            }

            @Override
            public void onFailure(int status, String message)
            {
                // Ends the same indicator in the failed state, then shows the server message.
                if (loadMore)
                {
                    mRefreshLayout.finishLoadMore(false);
                } else
                {
                    mRefreshLayout.finishRefresh(false);
                }

                showWarnToast(message);
            }
        });
    }

    /**
     * Every row gets type 1 and rank = rank + i + 1, so the rank argument counts the places before
     * the first row: 0 numbers rows from 1, and 3 numbers them from 4.
     */
    private List<RankingItem> buildItems(List<ListItemBean> data, int rank)
    {
        List<RankingItem> itemList = new ArrayList<>();
        for (int i=0;i< data.size(); i++)
        {
            ListItemBean value = data.get(i);
            
            RankingItem item = new RankingItem();
            item.setItemType(1);
            item.setData(value);
            item.setRank(rank + i + 1);

            itemList.add(item);
        }
        return itemList;
    }

}
