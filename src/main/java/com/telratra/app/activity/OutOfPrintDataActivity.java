/*
 * Shows a paged list of out-of-print data items fetched over HTTP. Above the list sits a header
 * with a swipeable grid of recommended files and two tabs that switch the list between an "all"
 * query and a "my group" query. setViewStatus builds the menu dialog, resets the PageSet ps, and
 * starts the recommend and all queries. Each list callback parses the "list" array and passes it
 * to showResult, which fills the shared list and refreshes the adapter; the recommend callback
 * builds the header through initHead instead. The field index picks the query that pull refresh
 * repeats. Tapping a row or grid cell opens AttachmentDetailActivity, and a long press stores the
 * row in oopd and opens a menu whose second entry posts a transfer request for it.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.adapter.BaseListAdapter;
import com.telratra.app.adapter.OutOfPrintDataAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.EditRecommend;
import com.telratra.app.entity.FileCategory;
import com.telratra.app.entity.LocalFileInfo;
import com.telratra.app.entity.OutOfPrintData;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NoScrollGridView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Overrides the BaseActivity hooks initIntentParam, initView and setViewStatus. setViewStatus uses
 * mTitleBar, which initView looks up, so initView must have run before setViewStatus.
 */
public class OutOfPrintDataActivity extends BaseActivity {

    /**
     * Intent extra key that may carry the title shown in the title bar; read by initIntentParam.
     */
    private static final String APP_NAME = "app_name";

    /**
     * Pull-to-refresh container. The all and my-group callbacks call finishRefresh on it whether
     * the request ends in a result, a cancel or an error, so the spinner stops in every case.
     */
    private SmartRefreshLayout mRefreshLayout;

    protected CustomTitleBar mTitleBar;

    /**
     * Set to null whenever the list empties or clearData runs, so the next updateUI with rows
     * builds a fresh adapter.
     */
    protected OutOfPrintDataAdapter adapter;

    protected ListView listView;

    /**
     * Inflated and added to listView only on the first initHead call; later calls reuse it.
     */
    protected View headView;

    /**
     * Tab areas inside the header; their clicks switch index and restart the list query.
     */
    protected RelativeLayout all, myGroup;

    /**
     * empty is shown by updateUI when there are no rows and hidden otherwise.
     */
    private TextView allTitle, myGroupTitle, empty;

    private CircleIndicator mIndicator;

    /**
     * Pager of recommendation pages; its adapter is replaced on every initHead call.
     */
    private ViewPager vp;

    /**
     * 查询全部资料的请求任务
     */
    private AllTask mAllTask;

    /**
     * Created on first use by startMyGroupTask and reused; the all tab cancels its request when
     * the user switches.
     */
    private MyGroupTask mMyGroupTask;

    /**
     * Created on first use of the menu's second entry and reused for later transfers.
     */
    private DumpTask mDumpTask;

    private RecommendTask mRecommendTask;

    /**
     * Rows shown in listView. It stays null until the first page arrives, is cleared when a page-1
     * result arrives, and is set to null by clearData.
     */
    private ArrayList<OutOfPrintData> list;

    /**
     * Paging state shared by both list queries. getPage supplies the page sent in the URL,
     * pageDown advances it after each result, and haveNext gates further requests. A new PageSet
     * is made in setViewStatus, on pull refresh and in clearData.
     */
    protected PageSet ps;
    // 索引
    private int index;

    /**
     * Recommendations per header page; AppPagerAdapter and GridViewAdapter both divide the list
     * size by it, rounding up.
     */
    private static final int MAX_PAGE_ITEMS_COUNT = 4;

    /**
     * Menu dialog for long-pressed rows, built by initMenuDialog from setViewStatus; until then
     * showDialog does nothing.
     */
    public Dialog mDialog;

    /**
     * Row picked by the most recent long press. The menu listener and DumpTask both read it, so it
     * must be set before either runs.
     */
    private OutOfPrintData oopd;

    /**
     * Title bar text, from the APP_NAME extra or, when that is null or empty, the
     * out_of_print_data string.
     */
    private String mThinAppName;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        String thinAppName = intent.getStringExtra(APP_NAME);
        if (!TextUtils.isEmpty(thinAppName)) {
            mThinAppName = thinAppName;
        } else {
            mThinAppName = getResources().getString(R.string.out_of_print_data);
        }
    }

    @Override
    public void initView() {
        // Finds the list views and wires the row click, long-press and refresh listeners before
        // autoRefresh asks the refresh layout to start a refresh, which reaches onRefresh.
        super.initView();
        setContentView(R.layout.out_of_print_data);

        mTitleBar = findViewById(R.id.widget_custom_titlebar);
        listView = findViewById(R.id.oopd_pull_refresh_list);
        empty = findViewById(R.id.oopd_result_null);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        // listview item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                try {
                    // Subtracts the header count, as initHead adds the header view at list position
                    // 0. Any exception here, such as a size that Long.parseLong cannot read, is
                    // caught and logged, and the click then does nothing.
                    OutOfPrintData oopd = list.get(position - listView.getHeaderViewsCount());
                    Intent intent = new Intent(OutOfPrintDataActivity.this,
                            AttachmentDetailActivity.class);
                    intent.putExtra("intent_extra_local_file_info_obj",
                            LocalFileInfo.getLocalFileInfoFromFile(oopd.title, oopd.path, Long
                                    .parseLong(oopd.size), oopd.urlDownload, oopd.ownerid));
                    intent.putExtra("intent_extra_from", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // A long press picks the row through the adapter with the same header offset, keeps it in
        // oopd and opens the menu; any exception is printed and no menu opens.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                try {
                    oopd = (OutOfPrintData) adapter.getItem(position - listView.getHeaderViewsCount());
                    if (oopd != null) {
                        showDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire for it.
                return true;
            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh discards the paging state so the active tab's query starts again from a
                // fresh PageSet with haveNext true; an index other than 0 or 1 starts no request.
                ps = new PageSet();
                ps.setHaveNext(true);
                switch (index) {
                    case 0:
                        startAllTask();
                        break;
                    case 1:
                        startMyGroupTask();
                        break;
                    default:
                        break;
                }
            }
        });
        // Only the pull-down gesture is active; the load-more gesture is switched off.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.autoRefresh();
    }

    void showDialog() {
        // Guard for a dialog that initMenuDialog has not built yet.
        if (null == mDialog)
            return;
        mDialog.show();
    }

    @Override
    public void setViewStatus() {

        super.setViewStatus();
        // The menu entries come from the share_file_menu_list array, and onMenuItemClickListener
        // acts on positions 0 and 1, so the order of that array decides which entry opens details
        // and which transfers.
        initMenuDialog(Arrays.asList(getResources().getStringArray(R.array.share_file_menu_list)),
                onMenuItemClickListener);
        // A fresh PageSet with haveNext true lets the first startAllTask pass its guard.
        ps = new PageSet();
        ps.setHaveNext(true);
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.getLogoView().setVisibility(View.VISIBLE);
        mTitleBar.setCenterTitle(mThinAppName);
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        // Both requests run independently: the recommend result builds the header with its tabs,
        // and the all result fills the list.
        startRecommendTask();
        startAllTask();
    }

    /**
     * Builds the header once, then on each call installs a new pager adapter for recommendList.
     * recommendList may be null when the response has no "list" array; AppPagerAdapter then has 0
     * pages and the indicator is hidden.
     */
    public void initHead(ArrayList<EditRecommend> recommendList) {
        if (null == headView) {
            headView = LayoutInflater.from(this).inflate(R.layout.out_of_print_data_head_view,
                    null);
            vp = headView.findViewById(R.id.oopdh_viewpager);
            mIndicator = headView.findViewById(R.id.oopdh_indicator);
            myGroup = headView.findViewById(R.id.oopd_my_group_all);
            all = headView.findViewById(R.id.oopd_all);
            allTitle = headView.findViewById(R.id.oopd_all_title);
            myGroupTitle = headView.findViewById(R.id.oopd_my_group_title);
            listView.addHeaderView(headView);
        }

        AppPagerAdapter adapter1 = new AppPagerAdapter(this, recommendList);
        vp.setAdapter(adapter1);
        vp.setOnPageChangeListener(mOnPageChangeListener);
        // Indicator spacing and radius are converted through Util.dip2px before being applied.
        mIndicator.setSpacing(Util.dip2px(getActivity(), 6));
        mIndicator.setRadius(Util.dip2px(this, 4));
        mIndicator.setStrokeColor(getResources().getColor(R.color.grey_stroke));
        mIndicator.setFillColor(getResources().getColor(R.color.blue_new));
        // One circle per pager page, with the first circle marked, matching the page the new
        // adapter starts on.
        mIndicator.setCircleCount(adapter1.getPageCount());
        mIndicator.onSwitched(null, 0);
        // With 0 or 1 pages there is nothing to swipe between, so the indicator is hidden.
        if (adapter1.getPageCount() < 2) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
        // Runs on every initHead call. setOnClickListener replaces the previous listener, so
        // repeated calls do not stack handlers.
        initListener();

    }

    public void initListener() {

        // Choosing the all tab while it is already active does nothing. Otherwise the my-group
        // request is cancelled before index changes, and clearData resets the rows and paging so
        // startAllTask requests from a fresh PageSet.
        all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (0 == index) {
                    return;
                }
                if (null != mMyGroupTask) {
                    mMyGroupTask.cancel();
                }
                index = 0;
                showAll();
                clearData();
                startAllTask();
            }
        });

        // Mirror of the all-tab handler: it cancels the all request, sets index to 1 and restarts
        // the list with the my-group query.
        myGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (1 == index) {
                    return;
                }
                if (null != mAllTask) {
                    mAllTask.cancel();
                }
                index = 1;
                showMyGroup();
                clearData();
                startMyGroupTask();
            }
        });
    }

    private void showAll() {
        // Gives the all title the first color and the my-group title the second; showMyGroup swaps
        // them.
        allTitle.setTextColor(0xFF00A5ED);
        myGroupTitle.setTextColor(0xFF4C4C4C);
    }

    private void showMyGroup() {
        allTitle.setTextColor(0xFF4C4C4C);
        myGroupTitle.setTextColor(0xFF00A5ED);
    }

    public void startAllTask() {
        // Once showResult has seen an empty page, this returns without requesting until ps is
        // replaced.
        if (!ps.haveNext()) {// 请求没有结果就不再请求
            return;
        }
        // One AllTask is reused. Its doQuery cancels any request still running before starting the
        // next, so a second call replaces the first request.
        if (null == mAllTask) {
            mAllTask = new AllTask();
        }
        mAllTask.doQuery();
    }

    public void startMyGroupTask() {
        if (!ps.haveNext()) {// 请求没有结果就不再请求
            return;
        }
        if (null == mMyGroupTask) {
            mMyGroupTask = new MyGroupTask();
        }
        mMyGroupTask.doQuery();
    }

    public void startRecommendTask() {
        // No paging guard here: every call issues a new recommend request, cancelling the previous
        // one inside doQuery.
        if (null == mRecommendTask) {
            mRecommendTask = new RecommendTask();
        }
        mRecommendTask.doQuery();
    }

    /** 网络请求回调 展示数据 */
    public void showResult(JSONObject jsonObj) {
        if (null == jsonObj) {
            return;
        }
        // getData returns null when the response has no "list" array, which the check below treats
        // like an empty page.
        ArrayList<OutOfPrintData> data = getData(jsonObj);
        // Example: a page-1 result with 3 rows empties list, adds the 3 rows and sets haveNext
        // true. The next page's rows are appended to those 3.
        if (1 == ps.getPage()) { // 清空老数据
            if (null == list) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
        }
        // The page advances before the data is checked, so an empty page still moves ps forward.
        ps.pageDown();
        // An empty or missing "list" marks the end. Later startAllTask and startMyGroupTask calls
        // return early until ps is replaced, as pull refresh does.
        if (null == data || 0 == data.size()) { // 服务器没有新数据返回
            ps.setHaveNext(false);
        } else {
            list.addAll(data);
            ps.setHaveNext(true);
        }
        updateUI();
    }

    /** 网络请求回调 展示数据 */
    public void showRecommendResult(JSONObject jsonObj) {
        // A null response leaves the header as it was.
        if (null == jsonObj) {
            return;
        }
        ArrayList<EditRecommend> data = getRecommendData(jsonObj);
        initHead(data);
    }

    /** 数据解析 */
    public ArrayList<OutOfPrintData> getData(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        ArrayList<OutOfPrintData> list = null;
        JSONArray array = jsonObj.optJSONArray("list");
        if (null != array) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                OutOfPrintData od = new OutOfPrintData();
                JSONObject object = array.optJSONObject(i);
                od.size = object.optString("size");
                od.title = object.optString("title");
                od.type = object.optString("type");
                od.viewNum = object.optString("viewNum");
                od.time = object.optString("time");
                od.urlDownload = object.optString("urlDownload");
                od.groupName = object.optString("groupName");
                od.path = object.optString("path");
                od.ownerid = object.optString("ownerid");
                list.add(od);
            }
        }
        return list;
    }

    /** 数据解析 */
    public ArrayList<EditRecommend> getRecommendData(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        ArrayList<EditRecommend> list = null;
        JSONArray array = jsonObj.optJSONArray("list");
        if (null != array) {
            list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                EditRecommend er = new EditRecommend();
                JSONObject object = array.optJSONObject(i);
                er.title = object.optString("title");
                er.type = object.optString("type");
                er.urlDownload = object.optString("urlDownload");
                er.size = object.optString("size");
                list.add(er);
            }
        }
        return list;
    }

    public void updateUI() {
        // With no rows, the empty view is shown and the adapter is detached.
        if (list == null || list.size() == 0) {
            adapter = null;
            listView.setAdapter(null);
            empty.setVisibility(View.VISIBLE);
            return;
        }
        empty.setVisibility(View.GONE);
        // The first non-empty result creates the adapter and hands it list through addData. Later
        // results only call notifyDataSetChanged, without calling addData again.
        if (null == adapter) {
            adapter = new OutOfPrintDataAdapter(this);
            adapter.addData(list);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets rows, adapter and paging but leaves listView and empty untouched, so the old adapter
     * stays attached until the next updateUI.
     */
    public void clearData() {
        list = null;
        adapter = null;
        ps = new PageSet();
        ps.setHaveNext(true);
    }

    /**
     * Position 0 opens the long-pressed row's details with the download flag set. Position 1
     * transfers the row through DumpTask. The dialog is dismissed after any position.
     */
    final AdapterView.OnItemClickListener onMenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    try {
                        Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
                        intent.putExtra("intent_extra_local_file_info_obj",
                                LocalFileInfo.getLocalFileInfoFromFile(oopd.title, oopd.path, Long
                                        .parseLong(oopd.size), oopd.urlDownload, oopd.ownerid));
                        intent.putExtra("intent_extra_download", true);
                        intent.putExtra("intent_extra_from", true);
                        startActivity(intent);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    startDumpTask();
                    break;
                default:
                    break;
            }
            mDialog.dismiss();
        }

    };

    /**
     * One callback object reused for every page of the all query; mTask holds its current HTTP
     * request.
     */
    class AllTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }
            // Page and count are read from ps when the request starts, so the URL reflects
            // whatever ps holds at that moment.
            String url = APIActions.ApiApp_Out_Of_All(
                    String.valueOf(ps.getPage()),
                    String.valueOf(ps.getCount()));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "AllKindListTask jsonObj = " + jsonObj.toString());
            showResult(jsonObj);
            mRefreshLayout.finishRefresh();
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            mRefreshLayout.finishRefresh();
        }

        @Override
        public void onError(int type, String message) {
            super.onError(type, message);
            LogManager.getInstance().e(TAG, message);
            showWarnToast(message);
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Same flow as AllTask but against the my-group URL; both feed the same list and ps through
     * showResult.
     */
    class MyGroupTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_Out_Of_My_Group(
                    String.valueOf(ps.getPage()),
                    String.valueOf(ps.getCount()));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "AllKindListTask jsonObj = " + jsonObj.toString());
            showResult(jsonObj);
            mRefreshLayout.finishRefresh();
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            mRefreshLayout.finishRefresh();
        }

        @Override
        public void onError(int type, String message) {
            super.onError(type, message);
            LogManager.getInstance().e(TAG, message);
            showWarnToast(message);
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Fetches the recommendations once per call, with no paging and no refresh spinner; the result
     * goes to showRecommendResult to rebuild the header.
     */
    class RecommendTask extends BaseRequestCallBack {

        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (null != mTask) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_Out_Of_Edit_Recommend();
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            super.onSuggestMsg(jsonResponse);
            Log.d(TAG, "" + jsonResponse);
            return true;
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("", "AllKindListTask jsonObj = " + jsonObj.toString());
            showRecommendResult(jsonObj);
        }

        public void cancel() {
            if (null != mTask) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int type, String message) {
            super.onError(type, message);
            LogManager.getInstance().e(TAG, message);
            showWarnToast(message);
        }
    }

    /**
     * Splits the recommendations into pages of MAX_PAGE_ITEMS_COUNT. All page views, one grid
     * each, are inflated up front in the constructor and kept in viewList.
     */
    class AppPagerAdapter extends PagerAdapter {

        int pageCount = 0;

        List<View> viewList = new ArrayList<>();

        List<EditRecommend> appList = new ArrayList<>();

        LayoutInflater inflater = LayoutInflater.from(OutOfPrintDataActivity.this);

        public AppPagerAdapter(Context context, List<EditRecommend> appList) {
            this.appList = appList;
            initViewList(appList);
        }

        private void initViewList(List<EditRecommend> list) {
            if (list == null) {
                return;
            }
            // Ceiling division: 10 items give (10 + 3) / 4 = 3 pages, and 0 items give 0 pages. A
            // null list returns early, leaving pageCount at 0.
            pageCount = (list.size() + MAX_PAGE_ITEMS_COUNT - 1) / MAX_PAGE_ITEMS_COUNT;
            for (int i = 0; i < pageCount; i++) {
                View view = inflater.inflate(R.layout.grid_layout, null);
                NoScrollGridView girdView = view.findViewById(R.id.grid_view);
                GridViewAdapter adapter = new GridViewAdapter(OutOfPrintDataActivity.this, list, i);
                girdView.setAdapter(adapter);
                viewList.add(view);
            }
        }

        /** 返回页数 */
        public int getPageCount() {
            return pageCount;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Pages are built ahead of time, so instantiateItem only attaches the stored view at
            // the position ViewPager asks for.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shows the slice of the recommendation list that belongs to page index.
     */
    class GridViewAdapter extends BaseImageAdapter {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        List<EditRecommend> apps = new ArrayList<>();

        int index = 0;

        int pageCount = 0;

        public GridViewAdapter(Context context, List<EditRecommend> list, int index) {
            super(context);
            apps = list;
            this.index = index;
            // Same ceiling page count as AppPagerAdapter, used to tell whether this page is the
            // last one.
            pageCount = (list.size() + MAX_PAGE_ITEMS_COUNT - 1) / MAX_PAGE_ITEMS_COUNT;
        }

        @Override
        public int getCount() {
            // Example with 10 items and 3 pages: pages 0 and 1 show 4 cells, and page 2 shows 10 -
            // 2 * 4 = 2.
            return index < (pageCount - 1) ? MAX_PAGE_ITEMS_COUNT : (apps.size() -
                    (pageCount - 1)
                            * MAX_PAGE_ITEMS_COUNT);
        }

        @Override
        public EditRecommend getItem(int position) {
            // Maps a cell to its place in the full list: cell 1 on page 2 reads item 1 + 2 * 4 =
            // 9.
            return apps == null ? null : apps.get(position + index * MAX_PAGE_ITEMS_COUNT);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_recommend, parent, false);
            }
            final ImageView img = convertView.findViewById(R.id.gir_img);
            TextView name = convertView.findViewById(R.id.gir_name);
            final EditRecommend app = getItem(position);
            // A dot is prefixed to the type so that getFileType can match it as a file suffix.
            img.setImageResource(getFileType("." + app.type));
            name.setText(apps.get(position + index * MAX_PAGE_ITEMS_COUNT).title);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Opens details for the recommendation, using title plus "." plus type as the
                    // name and an empty path. A size that Long.parseLong rejects stops the screen
                    // from opening.
                    try {
                        Intent intent = new Intent(OutOfPrintDataActivity.this,
                                AttachmentDetailActivity.class);
                        intent.putExtra("intent_extra_local_file_info_obj",
                                LocalFileInfo.getLocalFileInfoFromFile(app.title + "." + app.type, "",
                                        Long.parseLong(app.size), app.urlDownload));
                        intent.putExtra("intent_extra_only_file_down", true);
                        startActivity(intent);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Checks the categories in a fixed order: Word, Excel, PPT, then picture. The first category
     * whose comma-separated suffix list matches wins, and anything else gets the generic icon.
     */
    public int getFileType(String fileOrUrl) {
        if (FileUtil.matchFileType(fileOrUrl, FileCategory.WORD.suffix.split(","))) {
            return R.drawable.icon_edit_word;
        } else if (FileUtil.matchFileType(fileOrUrl, FileCategory.EXCEL.suffix.split(","))) {
            return R.drawable.icon_edit_excel;
        } else if (FileUtil.matchFileType(fileOrUrl, FileCategory.PPT.suffix.split(","))) {
            return R.drawable.icon_edit_ppt;
        } else if (FileUtil.matchFileType(fileOrUrl, FileCategory.PICTURE.suffix.split(","))) {
            return R.drawable.icon_edit_pic;
        } else {
            return R.drawable.icon_edit_other;
        }
    }

    /**
     * Keeps the indicator's marked circle in step with the page the user swipes to.
     */
    final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager
            .OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mIndicator.onSwitched(null, position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Creates the dialog before initDialogView, because initDialogView sets the dialog's content
     * view. The width is then set to the display width minus Util.dip2px of 80, and a touch
     * outside dismisses the dialog.
     */
    protected void initMenuDialog(List<String> titles,
            AdapterView.OnItemClickListener menuListener) {
        mDialog = new Dialog(getActivity(), R.style.MenuDialog);

        initDialogView(titles, menuListener);

        // set window params
        Display d = getActivity().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();

        params.width = (d.getWidth() - Util.dip2px(getActivity(), 80));
        mDialog.getWindow().setAttributes(params);
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Menu rows reuse convertView, and each row shows the title string at its position.
     */
    class MenuAdapter extends BaseListAdapter {
        public MenuAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.menu_item_layout, null, false);
            }
            TextView view = convertView.findViewById(R.id.menu_dialog_title);
            view.setText((String) getItem(position));
            return convertView;
        }
    }

    private void initDialogView(List<String> titles, AdapterView.OnItemClickListener listener) {
        // A null listener leaves the menu entries without click handling.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.menu_dialog_layout, null);

        ListView listView = view.findViewById(R.id.menu_dialog_list_view);
        MenuAdapter adapter = new MenuAdapter(getActivity());
        adapter.setData(titles);
        listView.setAdapter(adapter);
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
        mDialog.setContentView(view);
    }

    void startDumpTask() {
        // One DumpTask is reused for every transfer.
        if (null == mDumpTask) {
            mDumpTask = new DumpTask();
        }
        mDumpTask.doQuery();
    }

    /**
     * Posts a transfer request for the long-pressed row and reports success only when the response
     * status equals "1".
     */
    class DumpTask extends BaseRequestCallBack {

        HttpPostTask mTask;

        @Override
        public void doQuery() {
            // oopd is read when doQuery runs, so the request uses the row from the most recent
            // long press.
            String url = APIActions.ApiApp_Out_Of_Transfile(oopd.ownerid, oopd.path, "");
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, jsonObj.toString());
            String status = jsonObj.optString("status");
            // Any other status shows no message; request errors reach onError, which shows the
            // server's message.
            if ("1".equals(status)) {
                showToast("转存成功");
            }
        }

        @Override
        public void onError(int type, String message) {
            super.onError(type, message);
            LogManager.getInstance().d(TAG, message);
            showWarnToast(message);
        }
    }
}
