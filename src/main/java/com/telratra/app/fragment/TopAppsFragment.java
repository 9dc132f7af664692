/*
 * Shows a ranked list of light apps, with the first three apps of the first page drawn in a
 * separate header above the list rows. setViewStatus builds the adapter and the pull-to-refresh
 * listener, then starts GetRankListTask. Its result goes through handleGetAppListResult, which
 * splits the apps between the header list lightAppsSub and the adapter. Header buttons either open
 * an app already marked used or run AddLightAppTask, whose success marks the app used and redraws
 * the header. The isFirst and isRefresh flags, set by the first result and by opening a detail
 * page, decide in onResume whether the list is requested again.
 */
package com.telratra.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.LightAppDetailActivity;
import com.telratra.app.adapter.LightAppsListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.LightApp;
import com.telratra.app.utils.LightAppListDataManager;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopAppsFragment extends BaseFragment {


    /**
     * Page cursor read both by the rank request and by the header split. It is reset with
     * pageFirst before the first request and on every pull down, and startRankListTask skips the
     * request while haveNext is false.
     */
    private PageSet pageSet;
    /**
     * Stays true until the first rank list result arrives; onResume reads it together with
     * isRefresh.
     */
    private boolean isFirst = true;
    private GetRankListTask getRankListTask;
    private PullToRefreshListView listView;
    private LightAppsListAdapter adapter;
    /**
     * Rows shown below the header. The same list object is given to the list data manager in
     * setViewStatus, so it is cleared in place rather than replaced.
     */
    private List<LightApp> lightAppList;
    /**
     * Holds up to three header apps; null until the first rank result, then rebuilt by each
     * result.
     */
    private List<LightApp> lightAppsSub;
    private LightAppListDataManager listDataManager;
    private View headView;
    private ImageView firstImage;
    private TextView firstTitle;
    private TextView firstCount;
    private Button firstIsUsed;
    private ImageView secondImage;
    private TextView secondTitle;
    private TextView secondCount;
    private Button secondIsUsed;
    private ImageView thirdImage;
    private TextView thirdTitle;
    private TextView thirdCount;
    private Button thirdIsUsed;
    /**
     * Created on the first add and reused afterwards; each click sets the app it posts for.
     */
    private AddLightAppTask addAppTask;
    /**
     * Set when a header entry opens the detail page, and cleared by onResume once it requests the
     * list again.
     */
    private boolean isRefresh;
    private LinearLayout firstAll;
    private LinearLayout secondAll;
    private LinearLayout thirdAll;

    /**
     * Set in onCreateView from getActivity, so it is null before the view exists; header drawing,
     * image loading and the add request all use it.
     */
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mContentView = inflater.inflate(R.layout.fragment_rank, container, false);
        return mContentView;
    }

    /**
     * initHead runs after listView is found because it adds the header to the list's inner
     * ListView.
     */
    @Override
    public void initView() {
        listView = (PullToRefreshListView) mContentView.findViewById(R.id.rank_list_view);
        initHead();
    }

    @Override
    public void setViewStatus() {
        adapter = new LightAppsListAdapter(mContext, true);
        lightAppList = new ArrayList<>();
        // getInstance returns the manager that is given lightAppList here; onDestroyView calls
        // recycle on that same instance.
        listDataManager = LightAppListDataManager.getInstance();
        listDataManager.initListData(lightAppList);

        adapter.setHaveHeader(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // clearData resets pageSet with pageFirst, so the new request reads the first page
                // again and its first three apps refill the header.
                clearData();
                startRankListTask();
            }

            // Pulling up starts no request; only the pull down reloads the ranking.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        pageSet = new PageSet();
        pageSet.pageFirst();

        // The first request is made only after the adapter and lists exist, because the result
        // handler writes into both.
        startRankListTask();
    }


    /**
     * The null guard inflates the header and adds it to the list only once per view, even if
     * initView runs again. listView must already be found.
     */
    public void initHead() {
        if (headView == null) {
            headView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.light_app_rank_head_layout, null);
            firstAll = (LinearLayout) headView.findViewById(R.id.larhl_first_all);
            firstImage = (ImageView) headView.findViewById(R.id.larhl_first_logo);
            firstTitle = (TextView) headView.findViewById(R.id.larhl_first_title);
            firstCount = (TextView) headView.findViewById(R.id.larhl_first_count);
            firstIsUsed = (Button) headView.findViewById(R.id.larhl_first_isUsed);
            secondAll = (LinearLayout) headView.findViewById(R.id.larhl_second_all);
            secondImage = (ImageView) headView.findViewById(R.id.larhl_second_logo);
            secondTitle = (TextView) headView.findViewById(R.id.larhl_second_title);
            secondCount = (TextView) headView.findViewById(R.id.larhl_second_count);
            secondIsUsed = (Button) headView.findViewById(R.id.larhl_second_isUsed);
            thirdAll = (LinearLayout) headView.findViewById(R.id.larhl_third_all);
            thirdImage = (ImageView) headView.findViewById(R.id.larhl_third_logo);
            thirdTitle = (TextView) headView.findViewById(R.id.larhl_third_title);
            thirdCount = (TextView) headView.findViewById(R.id.larhl_third_count);
            thirdIsUsed = (Button) headView.findViewById(R.id.larhl_third_isUsed);
            listView.getRefreshableView().addHeaderView(headView);
        }
    }

    /**
     * Each call reuses one GetRankListTask, and the page it asks for is whatever pageSet holds at
     * the moment doQuery runs.
     */
    private void startRankListTask() {
        if (!pageSet.haveNext()) {
            return;
        }
        if (null == getRankListTask) {
            getRankListTask = new GetRankListTask();
        }
        getRankListTask.doQuery();
    }


    /**
     * Fills the three header slots, each on its own and only when its app is non-null, so a null
     * slot keeps whatever it showed before. The button's look and its click action both follow
     * isUsed: a used app shows the open label and opens the app, while an unused one shows the add
     * label and starts AddLightAppTask. The listeners capture the given LightApp objects, so a
     * later setUsed on the same object changes what the next click does even before the header is
     * redrawn.
     */
    private void initHeadData(final LightApp first, final LightApp second, final LightApp third) {
        if (first != null) {
            firstCount.setText(getCount(first.getUseNum()));
            firstTitle.setText(first.getName());
            GlideHelper.displayImageFromUrl(mContext, first.getIconUrl(), firstImage);
            if (first.isUsed()) {
                firstIsUsed.setBackgroundResource(R.drawable.selector_light_app_open);
                firstIsUsed.setTextColor(getResources().getColor(R.color.blue_new));
                firstIsUsed.setText(getResources().getString(R.string.thin_app_open));
            } else {
                firstIsUsed.setBackgroundResource(R.drawable.selector_light_app_add);
                firstIsUsed.setTextColor(getResources().getColor(R.color.white));
                firstIsUsed.setText(getResources().getString(R.string.thin_app_add));
            }
            firstIsUsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A used app is opened through GotoHelper with a ThinApp that carries only its
                    // name and link URL.
                    if (first.isUsed()) {
                        Intent it = new Intent();
                        ThinApp app = new ThinApp();
                        app.setAppName(first.getName());
                        app.setLinkUrl(first.getAppUrl());
                        it.putExtra("intent_extra_lightapp_obj", app);
                        GotoHelper.gotoActivity(mContext, it);
                    } else {
                        startAddLightAppTask(first);
                    }
                }
            });
            firstAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This marks that a detail page was opened from the header, which onResume
                    // checks on return.
                    isRefresh = true;
                    Intent intent = new Intent(getActivity(), LightAppDetailActivity.class);
                    intent.putExtra("intent_extra_lightapp_id", first.getId());
                    getActivity().startActivity(intent);
                }
            });
        }
        if (second != null) {
            secondCount.setText(getCount(second.getUseNum()));
            secondTitle.setText(second.getName());
            GlideHelper.displayImageFromUrl(mContext, second.getIconUrl(), secondImage);
            if (second.isUsed()) {
                secondIsUsed.setBackgroundResource(R.drawable.selector_light_app_open);
                secondIsUsed.setTextColor(getResources().getColor(R.color.blue_new));
                secondIsUsed.setText(getResources().getString(R.string.thin_app_open));
            } else {
                secondIsUsed.setBackgroundResource(R.drawable.selector_light_app_add);
                secondIsUsed.setTextColor(getResources().getColor(R.color.white));
                secondIsUsed.setText(getResources().getString(R.string.thin_app_add));
            }
            secondIsUsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (second.isUsed()) {
                        Intent it = new Intent();
                        ThinApp app = new ThinApp();
                        app.setAppName(second.getName());
                        app.setLinkUrl(second.getAppUrl());
                        it.putExtra("intent_extra_lightapp_obj", app);
                        GotoHelper.gotoActivity(mContext, it);
                    } else {
                        startAddLightAppTask(second);
                    }
                }
            });
            secondAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRefresh = true;
                    Intent intent = new Intent(getActivity(), LightAppDetailActivity.class);
                    intent.putExtra("intent_extra_lightapp_id", second.getId());
                    getActivity().startActivity(intent);
                }
            });
        }
        if (third != null) {
            thirdCount.setText(getCount(third.getUseNum()));
            thirdTitle.setText(third.getName());
            GlideHelper.displayImageFromUrl(mContext, third.getIconUrl(), thirdImage);
            if (third.isUsed()) {
                thirdIsUsed.setBackgroundResource(R.drawable.selector_light_app_open);
                thirdIsUsed.setTextColor(getResources().getColor(R.color.blue_new));
                thirdIsUsed.setText(getResources().getString(R.string.thin_app_open));
            } else {
                thirdIsUsed.setBackgroundResource(R.drawable.selector_light_app_add);
                thirdIsUsed.setTextColor(getResources().getColor(R.color.white));
                thirdIsUsed.setText(getResources().getString(R.string.thin_app_add));
            }
            thirdIsUsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (third.isUsed()) {
                        Intent it = new Intent();
                        ThinApp app = new ThinApp();
                        app.setAppName(third.getName());
                        app.setLinkUrl(third.getAppUrl());
                        it.putExtra("intent_extra_lightapp_obj", app);
                        GotoHelper.gotoActivity(mContext, it);
                    } else {
                        startAddLightAppTask(third);
                    }
                }
            });
            thirdAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isRefresh = true;
                    Intent intent = new Intent(getActivity(), LightAppDetailActivity.class);
                    intent.putExtra("intent_extra_lightapp_id", third.getId());
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * lightAppsSub is rebuilt on every call, and the adapter and lightAppList are emptied first,
     * so each result replaces the earlier rows.
     */
    private void handleGetAppListResult(JSONObject jsonObj) {
        lightAppsSub = new ArrayList<>();
        adapter.clear();
        lightAppList.clear();
        // optJSONArray returns null when the key is missing or is not an array, so the loop needs
        // the response to hold an apps array.
        JSONArray array = jsonObj.optJSONArray("apps");
        for (int i = 0; i < array.length(); i++) {
            LightApp app = LightApp.getAppFromJSONObject(array.optJSONObject(i));
            // the first three apps of page one go to the header, the rest to the list
            if (i < 3 && pageSet.getPage() == 1) {
                lightAppsSub.add(app);
            } else {
                lightAppList.add(app);
                adapter.addData(app);
            }
        }
        // The header is filled only when at least three apps went to lightAppsSub, which happens
        // only on page one, and only while the fragment is attached, since initHeadData reads
        // resources. For example, a first page of ten apps puts three in the header and seven in
        // the list, while a first page of two apps leaves the header unchanged.
        if (lightAppsSub.size() > 2 && isAdded()) {
            initHeadData(lightAppsSub.get(0), lightAppsSub.get(1), lightAppsSub.get(2));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Points the shared AddLightAppTask at this app before posting, so the result handler receives
     * whichever app was set most recently.
     */
    private void startAddLightAppTask(LightApp lightApp) {
        if (addAppTask == null) {
            addAppTask = new AddLightAppTask();
        }
        addAppTask.setLightApp(lightApp);
        addAppTask.doQuery();
    }

    /**
     * Only status 1 counts as success; a missing status reads as 0 and leaves everything
     * unchanged.
     */
    private void handleAddAppResult(JSONObject jsonObj, LightApp app) {
        int status = jsonObj.optInt("status", 0);
        if (status == 1) {
            // Apps are matched by id, and only the first match is marked used. It is the same
            // object the header listeners captured, so the next click opens the app instead of
            // adding it again.
            for (int i = 0; i < lightAppsSub.size(); i++) {
                if (lightAppsSub.get(i).getId() == app.getId()) {
                    lightAppsSub.get(i).setUsed(true);
                    break;
                }
            }
            if (lightAppsSub.size() > 2 && isAdded()) {
                // Reads three entries, so it runs only while the header list still holds them; a
                // pull to refresh may have emptied it.
                initHeadData(lightAppsSub.get(0), lightAppsSub.get(1), lightAppsSub.get(2));
            }
        } else {
            return;
        }
    }

    /**
     * Rank request callback whose result, error and cancel paths each end the pull-to-refresh
     * indicator.
     */
    private class GetRankListTask extends BaseRequestCallBack {

        @Override
        public void doQuery() {
            super.doQuery();
            // Ten apps are asked for per page, so page one yields three header apps and up to
            // seven rows.
            String url = APIActions.ApiApp_LightAppList(-1, pageSet.getPage(), 10, "");
            HttpGetTask task = new HttpGetTask(getActivity(), url, this);
            task.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // Cleared before the result is handled, so the early return in onResume can no longer
            // apply once a result has arrived.
            isFirst = false;
            listView.onRefreshComplete();
            handleGetAppListResult(jsonObj);

        }

        @Override
        public void onError(int errCode, String msg) {
            listView.onRefreshComplete();
            super.onError(errCode, msg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            listView.onRefreshComplete();
        }
    }


    private class AddLightAppTask extends BaseRequestCallBack {

        LightApp lightApp;
        HttpPostTask task;

        public void setLightApp(LightApp lightApp) {
            this.lightApp = lightApp;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            String url = APIActions.ApiApp_AddLightApp(lightApp.getId());
            task = new HttpPostTask(mContext, url, this);
            task.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            // The response is handled before super.onResult, using the lightApp field as it stands
            // when the response arrives.
            handleAddAppResult(jsonObj, lightApp);
            super.onResult(jsonObj);
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            showWarnToast(msg);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Redraws the rows whenever the fragment becomes visible; adapter is null until setViewStatus
     * has run, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listDataManager.recycle();
        // Clearing headView makes initHead inflate a fresh header for the next view, because the
        // old one was added to the destroyed list.
        headView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early only while no rank result has arrived and a detail page was opened. In
        // every other case isRefresh is cleared and the list is requested again.
        if (isFirst && isRefresh) {
            return;
        } else {
            isRefresh = false;
            startRankListTask();
        }
    }

    /**
     * Each field is null-checked because lightAppsSub stays null until the first result; the rows
     * are emptied and the page reset before a pull-down request.
     */
    private void clearData() {
        if (lightAppsSub != null) {
            lightAppsSub.clear();
        }
        if (lightAppList != null) {
            lightAppList.clear();
        }
        if (pageSet != null) {
            pageSet.pageFirst();
        }
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Below 10000 the count is passed as a number to count_used, and from 10000 up it goes to
     * count_down as a string. For 123456, 1234560 / 10000.0 gives 123.456, Math.round gives 123,
     * and dividing by 10 gives 12.3; exactly 10000 gives 1.0.
     */
    private String getCount(long useNum) {
        if (useNum >= 10000) {
            // counts of ten thousand and more are shown in units of ten thousand, one decimal place
            float count = Math.round(useNum * 10 / 10000.0F) / 10.0F;
            return mContext.getResources().getString(R.string.count_down, "" + count);
        } else {
            return getResources().getString(R.string.count_used, useNum);
        }
    }
}
