/*
 * Shows a paged list of apps for the user id stored in the arguments. Pull-to-refresh and
 * load-more both go through requestMyAppData, which sends page, count and userID and advances the
 * shared page counter. A successful page 1 replaces myApps; later pages are appended, and the
 * recycler view is told only about the new range. Tapping an item opens its detail screen. A long
 * press works only when the listed user is the current user: it asks for confirmation, deletes the
 * app on the server and then drops it from the list. Instances come from getInstance, which stores
 * the user id and title as arguments.
 */
package com.telratra.app.square.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.entity.User;
import com.telratra.app.listener.SimpleItemClickListener;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.activity.AppDetailActivity;
import com.telratra.app.square.bean.ListItemBean;
import com.telratra.app.square.view.AppSquareMineRecyclerView;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppSquareMineFragment extends AbstractSquareFragment
{
    /**
     * Sent as count; a reply shorter than this turns load-more off.
     */
    private static final int PAGE_COUNT = 20;

    private CommonRefreshLayout<AppSquareMineRecyclerView> refreshLayout;
    private AppSquareMineRecyclerView recyclerView;

    /**
     * Handed to the recycler view in onViewCreated, so every update must change this same list and
     * then call refreshView.
     */
    private List<ListItemBean> myApps = new ArrayList<>();
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a non-null
     * response, so a failed load-more asks for the same page again.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_mine_app_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.common_refresh_layout);
        recyclerView = view.findViewById(R.id.my_app_recycler_view);

        initTitleBar(view);

        recyclerView.setData(myApps, new SimpleItemClickListener<ListItemBean>()
        {
            @Override
            public void onItemClick(View v, int position, ListItemBean data)
            {
                super.onItemClick(v, position, data);

                AppDetailActivity.goAppDetailActivity(data.getAppID());
            }

            @Override
            public void onLongItemClick(View view, int position, ListItemBean data)
            {
                super.onLongItemClick(view, position, data);

                // 只能删除自已的APP
                if (getUserId() != User.getCurrentUser().getUserId())
                {
                    return;
                }
                PromptDialog.Builder builder = new PromptDialog.Builder(mContext);
                builder.message(String.format(Locale.CHINESE, getString(R.string.txt_del_app_tip), data.getAppName()))
                        .positive(getResources().getString(R.string.common_delete))
                        .negative(getString(R.string.aim_cancel))
                        .setPositiveColor(ContextCompat.getColor(mContext, R.color.red_default))
                        .setNegativeColor(ContextCompat.getColor(mContext, R.color.blue_default))
                        .positiveCallback(() -> deleteApp(data)).build().show();
            }
        });

        // The first load starts here, as soon as the view exists, rather than through lazyLoad.
        requestMyAppData();
        initListener();
    }

    private void initTitleBar(View view)
    {
        YiBanTitleBar title = view.findViewById(R.id.yb_title_bar);
        title.initTitle(getTitle());
    }

    private void initListener()
    {
        refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting before the request makes the response clear and replace the list
                // instead of appending to it.
                page = 1;
                requestMyAppData();
            }

            @Override
            public void onLoadMore()
            {
                requestMyAppData();
            }
        });
    }

    /**
     * 删除APp
     *
     * @param item ListItemBean
     */
    private void deleteApp(final ListItemBean item)
    {
        final Map<String, String> map = new HashMap<>();
        // Only the app id is sent. The item leaves the local list only after a successful reply;
        // on failure the server message is shown as a warning and the list is kept.
        map.put("appID", item.getAppID());

        RetrofitUtil.request(this, mService.userDelApp(map), new CallBack<String>()
        {
            @Override
            public void onResponse(String responseBean)
            {
                myApps.remove(item);
                recyclerView.refreshView();
            }

            @Override
            public void onFailure(int status, String message)
            {
                showWarnToast(message);
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestMyAppData()
    {
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("count", String.valueOf(PAGE_COUNT));
        map.put("userID", String.valueOf(getUserId()));

        RetrofitUtil.request(this, mService.getUsedApp(map), new CallBack<List<ListItemBean>>()
        {
            @Override
            public void onResponse(List<ListItemBean> responseBean)
            {
                if (responseBean != null)
                {
                    if (page == 1)
                    {
                        // Page 1 replaces the whole list, so rows left over from earlier pages are
                        // dropped.
                        myApps.clear();
                        myApps.addAll(responseBean);
                        recyclerView.refreshView();
                    } else
                    {
                        // pos is the old size: with 20 rows shown and a 15-row reply, positions 20
                        // to 34 are reported as inserted.
                        int pos = myApps.size();
                        myApps.addAll(responseBean);
                        recyclerView.refreshView(pos, responseBean.size());
                    }
                    // A full page of 20 keeps load-more on; 15 turns it off, since a short page is
                    // taken as the last one.
                    refreshLayout.getRefreshLayout().setEnableLoadMore(responseBean.size() == PAGE_COUNT);

                    finishLoading();

                    // After page 1 loads, the next onLoadMore asks for page 2.
                    page++;
                } else
                {
                    // A null body counts as a failure: both indicators end in the failed state and
                    // page stays unchanged.
                    finishErrorLoading();
                }
            }

            @Override
            public void onFailure(int status, String message)
            {
                finishErrorLoading();
            }
        });
    }

    /**
     * Both indicators are finished whichever gesture started the request.
     */
    private void finishLoading()
    {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void finishErrorLoading()
    {
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    // 用户ID
    private int getUserId()
    {
        Bundle bundle = getArguments();

        // Missing arguments or a missing key give 0.
        return bundle != null ? bundle.getInt("intent_extra_user_id", 0) : 0;
    }

    private String getTitle()
    {
        String defaultTitle = getString(R.string.txt_mine_app_list);
        Bundle bundle = getArguments();

        // The default title is used only when there are no arguments at all; otherwise the stored
        // title is returned as it is.
        return bundle != null ? bundle.getString("intent_extra_key_title") : defaultTitle;
    }

    public static AppSquareMineFragment getInstance()
    {
        // Uses the current user's id and the default list title.
        return getInstance(User.getCurrentUser().getUserId(), YibanApplication.getInstance().getString(R.string.txt_mine_app_list));
    }

    /**
     * 显示  AppSquareMineFragment
     *
     * @param userId 用户Id
     * @param title Title
     *
     * @return 实例
     */
    public static AppSquareMineFragment getInstance(int userId, String title)
    {
        AppSquareMineFragment fragment = new AppSquareMineFragment();
        Bundle args = new Bundle();
        args.putInt("intent_extra_user_id", userId);
        args.putString("intent_extra_key_title", title);
        fragment.setArguments(args);

        return fragment;
    }
}
