/*
 * Lets the user choose which apps go into a personal custom list. That list is read from the
 * SharedPreferences entry named by getHotAppKeys, refreshed from the server, and shown beside
 * three server-loaded sections: school recommendations, the user's own apps and province
 * recommendations. Unique ids link the sections, so an app already in the custom list is flagged
 * customized wherever it appears. The title bar button stays disabled until queueFinish runs, then
 * toggles edit mode; leaving edit mode writes the custom list back and posts an AppManageEvent.
 */
package com.telratra.app.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.AppManageEvent;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.yiban.helper.WorkQueueHelper;
import com.telratra.app.home.bean.AppManageItem;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.home.helper.ManageState;
import com.telratra.app.home.interfaces.AppManageService;
import com.telratra.app.home.view.AppManageItemView;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.CustomGridView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用管理
 */
public class AppManageActivity extends CommonActivity implements View.OnClickListener, YiBanTitleBar.MoreClickListener {
    /**
     * 轻应用管理
     */
    private AppManageService mService;
    /**
     * Tracks the three section requests by the names in mNames and holds queueFinish as its
     * completion callback.
     */
    private WorkQueueHelper mQueueHelper;

    private YiBanTitleBar mTitleBar;

    private CustomGridView mGridCustom;
    private CustomGridView mGridProvinceRecommend;
    private CustomGridView mGridSchoolRecommend;
    private CustomGridView mGridMyApp;

    /**
     * True while items show ADD or DELETE actions; only onMoreClick flips it.
     */
    private boolean mEditState = false;

    /**
     * Custom items have views separate from the section items, so one app can appear twice on
     * screen; the two are matched only by unique id.
     */
    private final List<AppManageItem> mCustomItems = new ArrayList<>();
    private final List<AppManageItem> mProvinceRecommendAppItems = new ArrayList<>();
    private final List<AppManageItem> mSchoolRecommendAppItems = new ArrayList<>();
    private final List<AppManageItem> mMyAppItems = new ArrayList<>();

    /**
     * Unique ids of the custom apps loaded from storage; buildAppItems reads it to flag section
     * items as customized. Only handleCustomItems adds to it.
     */
    private final List<String> mAddedItems = new ArrayList<>();

    /**
     * Cap on custom apps checked in onClick: once 30 are present, a further ADD shows a toast
     * instead.
     */
    private final static int MAX_COUNT = 30;

    /**
     * Task names: index 0 is school, 1 is my apps and 2 is province, matching the
     * updateSuccessState and updateFailedState calls in the request callbacks.
     */
    private final List<String> mNames = Arrays.asList("schoolApp", "myApp", "provinceApp");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manage);

        mService = RetrofitUtil.createService(AppManageService.class);

        mQueueHelper = new WorkQueueHelper(mNames, this::queueFinish);

        mTitleBar = findViewById(R.id.am_titlebar);

        mTitleBar.setMoreListener(this);

        mTitleBar.initTitle("应用管理");

        mGridCustom = findViewById(R.id.am_grid_custom);
        mGridProvinceRecommend = findViewById(R.id.am_province__grid_recommend);
        mGridSchoolRecommend = findViewById(R.id.am_school__grid_recommend);
        mGridMyApp = findViewById(R.id.am_grid_myapp);

        mTitleBar.setMoreEnable(false);

        initMoreAppListener();

        // handleCustomItems runs first because refreshApps reads the ids in mCustomItems, and the
        // section requests' buildAppItems reads mAddedItems.
        handleCustomItems();
        refreshApps();
        requestMyApps();
        requestSchoolRecommendApps();
        requestProvinceRecommendApps();
    }

    /**
     * Ignores which tasks succeeded or failed; after a one-second delay it enables the button and
     * sets its label.
     */
    private void queueFinish(List<String> successTask, List<String> failedTask) {
        mHandler.postDelayed(() -> {
            mTitleBar.setMoreEnable(true);
            updateMoreText();
        }, 1000L);
    }

    private void initMoreAppListener() {
        findViewById(R.id.tv_app_more).setOnClickListener(v -> {
            //跳轉到 "更多应用"
            NavigationHelper.pageToLightAppStorePage();
        });
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag carries its AppManageItem, and the item's current state decides
        // the action.
        AppManageItem item = (AppManageItem) v.getTag();
        ManageState state = item.getState();
        if (state == ManageState.ADD) {
            // The limit is checked before the customized flag, so at the cap even an already-added
            // item produces the toast.
            if (mCustomItems.size() >= MAX_COUNT) {
                showWarnToast("您添加的个人应用已达上限" + MAX_COUNT + "，暂时无法添加。");
                return;
            }
            if (!item.isCustomized()) {
                addItem(item);
            }
        } else if (state == ManageState.DELETE) {
            deleteItem(item);
        } else if (state == ManageState.NORMAL) {
            ThinApp thinApp = new ThinApp();
            thinApp.setLinkUrl(item.getUrl());
            thinApp.setAppName(item.getName());
            NavigationHelper.pageToLightAppPage(thinApp);
        }
    }

    @Override
    public void onMoreClick(int index) {
        // Only the switch from edit to normal saves anything: mEditState is still true here, so
        // the custom list is stored and listeners are notified before the flag flips.
        if (mEditState) {
            // 存当前的自定义应用
            cacheCustomItems(mCustomItems);

            EventBusHelper.postEvent(new AppManageEvent());
        }

        mEditState = !mEditState;

        updateForEdit();
        updateMoreText();
    }

    private void refreshApps() {
        // With nothing stored there is nothing to refresh, and no request is sent.
        if (mCustomItems == null || mCustomItems.size() <= 0) return;
        // Ids are joined with a trailing comma: ids a and b give a,b,.
        StringBuilder idSb = new StringBuilder();
        for (AppManageItem item : mCustomItems) {
            idSb.append(item.getUnique_id());
            idSb.append(",");
        }

        RetrofitUtil.request(this, mService.refreshApps(idSb.toString()), new CallBack<List<AppManageItem>>() {
            @Override
            public void onResponse(List<AppManageItem> data) {
                // A null or empty reply leaves the stored list untouched. Otherwise the server
                // list replaces it, and the grid is rebuilt from that cache.
                if (data != null && data.size() > 0) {
                    cacheCustomItems(data);
                    handleCustomItems();
                    EventBusHelper.postEvent(new AppManageEvent());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
            }
        });
    }

    /**
     * The key is per user: user id 42 gives custom_hot_apps42.
     */
    public static String getHotAppKeys() {
        return "custom_hot_apps" + User.getCurrentUser().getUserId();
    }

    /**
     * Rebuilds the custom grid from storage, discarding the existing custom items and their views;
     * a stored empty string means there are no custom apps.
     */
    private void handleCustomItems() {
        mGridCustom.removeAllViews();
        mCustomItems.clear();

        String response = mAppSP.getString(getHotAppKeys(), "");
        if (!TextUtils.isEmpty(response)) {
            Type listType = new TypeToken<List<HotAppBean>>() {
            }.getType();
            List<HotAppBean> data = GsonHelper.fromJson(response, listType);
            mCustomItems.addAll(buildAppItems(data, 1));
            mGridCustom.addViews(getItemViews(mCustomItems));

            // Each id is added once, so repeated calls do not duplicate entries.
            for (HotAppBean bean : data) {
                String id = bean.getUniqueId();
                if (!mAddedItems.contains(id)) {
                    mAddedItems.add(id);
                }
            }
        }
        updateCustomHintView();
    }

    /**
     * An empty list is stored as an empty string, which handleCustomItems reads as no data.
     */
    private void cacheCustomItems(List<AppManageItem> items) {
        if (!items.isEmpty()) {
            List<HotAppBean> beanList = new ArrayList<>();
            for (AppManageItem item : items) {
                beanList.add(item.toHotAppBean());
            }
            String response = GsonHelper.toJson(beanList);
            SPUtil.putString(mAppSP, getHotAppKeys(), response);
        } else {
            SPUtil.putString(mAppSP, getHotAppKeys(), "");
        }
    }

    private void updateMoreText() {
        if (mEditState) {
            mTitleBar.initMoreText("完成");
        } else {
            mTitleBar.initMoreText("编辑");
        }
    }

    /**
     * In edit mode, custom items offer DELETE and all section items offer ADD; otherwise every
     * item is NORMAL and opens its app on click.
     */
    private void updateForEdit() {
        if (mEditState) {
            updateGridViews(mCustomItems, ManageState.DELETE);
            updateGridViews(mSchoolRecommendAppItems, ManageState.ADD);
            updateGridViews(mMyAppItems, ManageState.ADD);
            updateGridViews(mProvinceRecommendAppItems, ManageState.ADD);
        } else {
            updateGridViews(mCustomItems, ManageState.NORMAL);
            updateGridViews(mSchoolRecommendAppItems, ManageState.NORMAL);
            updateGridViews(mMyAppItems, ManageState.NORMAL);
            updateGridViews(mProvinceRecommendAppItems, ManageState.NORMAL);
        }
    }

    private void updateGridViews(List<AppManageItem> items, ManageState state) {
        for (AppManageItem item : items) {
            item.setState(state);
            item.getView().update(item);
        }
    }

    private void updateCustomHintView() {
        findViewById(R.id.am_custom_hint).setVisibility(mGridCustom.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The source item stays in its section, marked customized. A new item with its own view and
     * listener is built for the custom grid in DELETE state, since adding happens only in edit
     * mode.
     */
    private void addItem(AppManageItem item) {
        item.setCustomized(true);
        item.getView().update(item);

        AppManageItem customItem = new AppManageItem();

        customItem.setName(item.getName());
        customItem.setIcon(item.getIcon());
        customItem.setUrl(item.getUrl());
        customItem.setUnique_id(item.getUnique_id());
        customItem.setApp_id(item.getApp_id());
        customItem.setApp_type(item.getApp_type());

        customItem.setState(ManageState.DELETE);
        customItem.setItemType(1);
        AppManageItemView view = new AppManageItemView(mContext);
        customItem.setView(view);

        view.setOnClickListener(this);
        view.init(customItem);

        customItem.getView().update(customItem);

        mCustomItems.add(customItem);
        mGridCustom.addView(view);

        updateCustomHintView();

        // A null id becomes empty so that equals can be called on it. recoverItem then marks the
        // same app customized in every section, not only the section that was clicked.
        String id = item.getUnique_id();
        id = TextUtils.isEmpty(id) ? "" : id;

        recoverItem(mSchoolRecommendAppItems, id, true);
        recoverItem(mProvinceRecommendAppItems, id, true);
        recoverItem(mMyAppItems, id, true);
    }

    /**
     * Clears the customized flag on matching section items so they can be added again.
     */
    private void deleteItem(AppManageItem item) {
        mCustomItems.remove(item);
        mGridCustom.deleteView(item.getView());
        updateCustomHintView();

        String id = item.getUnique_id();
        id = TextUtils.isEmpty(id) ? "" : id;

        recoverItem(mSchoolRecommendAppItems, id, false);
        recoverItem(mProvinceRecommendAppItems, id, false);
        recoverItem(mMyAppItems, id, false);
    }

    private void recoverItem(List<AppManageItem> dataSource, String id, boolean isCustomized) {
        for (AppManageItem item : dataSource) {
            if (id.equals(item.getUnique_id())) {
                item.setCustomized(isCustomized);
                item.getView().update(item);
            }
        }
    }

    /**
     * type marks the list: 1 custom, 2 school, 3 my apps and 4 province, as the call sites show.
     * Null or empty data yields an empty list.
     */
    private List<AppManageItem> buildAppItems(List<HotAppBean> data, int type) {
        List<AppManageItem> items = new ArrayList<>();
        if (data == null || data.isEmpty()) return items;
        for (HotAppBean bean : data) {
            AppManageItem item = new AppManageItem();

            item.setName(bean.getName());
            item.setIcon(bean.getIcon());
            item.setUrl(bean.getUrl());
            item.setApp_id(bean.getAppId());
            item.setApp_type(bean.getAppType());
            item.setUnique_id(bean.getUniqueId());

            item.setState(ManageState.NORMAL);
            item.setItemType(type);

            // type 1 is the custom list itself
            if (type != 1) {
                String uniqueId = bean.getUniqueId();
                uniqueId = TextUtils.isEmpty(uniqueId) ? "" : uniqueId;
                // The customized flag follows mAddedItems, which holds only ids loaded from
                // storage.
                item.setCustomized(mAddedItems.contains(uniqueId));
            }

            initAppManageItemView(item);
            items.add(item);
        }
        return items;
    }

    /**
     * Reuses an existing view but applies the listener and init on every call. Running it again on
     * an item that buildAppItems already built, as getItemViews does, only re-inits the same view.
     */
    private void initAppManageItemView(AppManageItem item) {
        AppManageItemView view = item.getView();
        if (null == view) {
            view = new AppManageItemView(mContext);
            item.setView(view);
        }
        view.setOnClickListener(this);
        view.init(item);
    }

    private List<View> getItemViews(List<AppManageItem> items) {
        List<View> views = new ArrayList<>();
        for (AppManageItem item : items) {
            initAppManageItemView(item);
            views.add(item.getView());
        }
        return views;
    }

    private void requestMyApps() {
        RetrofitUtil.request(this, mService.getMyApps(), new CallBack<List<HotAppBean>>() {
            @Override
            public void onResponse(List<HotAppBean> data) {
                // A null reply still counts as success for the queue; the section header appears
                // only when at least one item was built.
                if (data != null) {
                    mMyAppItems.addAll(buildAppItems(data, 3));

                    if (!mMyAppItems.isEmpty()) {
                        findViewById(R.id.am_myapp).setVisibility(View.VISIBLE);
                        mGridMyApp.addViews(getItemViews(mMyAppItems));
                    }
                }

                mQueueHelper.updateSuccessState(mNames.get(1));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure here is only logged, while the two recommendation sections also show a
                // toast.
                LogManager.getInstance().d(TAG, "get My Apps Failed: " + msg);
                mQueueHelper.updateFailedState(mNames.get(1));
            }
        });
    }

    private void requestSchoolRecommendApps() {
        RetrofitUtil.request(this, mService.getSchoolRecommendApps(), new CallBack<List<HotAppBean>>() {
            @Override
            public void onResponse(List<HotAppBean> data) {
                if (data != null) {
                    mSchoolRecommendAppItems.addAll(buildAppItems(data, 2));

                    if (!mSchoolRecommendAppItems.isEmpty()) {
                        findViewById(R.id.am_recommend).setVisibility(View.VISIBLE);
                        mGridSchoolRecommend.addViews(getItemViews(mSchoolRecommendAppItems));
                    }
                }
                mQueueHelper.updateSuccessState(mNames.get(0));
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
                mQueueHelper.updateFailedState(mNames.get(0));
            }
        });
    }

    private void requestProvinceRecommendApps() {
        RetrofitUtil.request(this, mService.getProvinceRecommendApps(), new CallBack<List<HotAppBean>>() {
            @Override
            public void onResponse(List<HotAppBean> data) {
                if (data != null) {
                    mProvinceRecommendAppItems.addAll(buildAppItems(data, 4));

                    if (!mProvinceRecommendAppItems.isEmpty()) {
                        findViewById(R.id.am_province_recommend).setVisibility(View.VISIBLE);
                        mGridProvinceRecommend.addViews(getItemViews(mProvinceRecommendAppItems));
                    }
                }
                mQueueHelper.updateSuccessState(mNames.get(2));

            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
                mQueueHelper.updateFailedState(mNames.get(2));
            }
        });
    }
}
