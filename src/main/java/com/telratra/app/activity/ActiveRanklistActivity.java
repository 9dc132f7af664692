/*
 * Shows a two-tab ranking list for the member passed in the intent, and each tab row opens an
 * organization home page. Each tab owns its own list view, adapter, page set and backing list,
 * while one shared `type` field ("2" for the first tab, "1" for the second) picks which query is
 * sent and which list the reply fills. setViewStatus wires both lists and fires the first query. A
 * tab click sets `type`, re-queries and swaps which list is visible. The single
 * SchoolActiveRankListTask builds the URL from the member id and `type`, then hands the JSON to
 * showResult, which parses and sorts it and pushes it to the matching adapter. initIntentParam
 * must run first, because every later step needs mMember.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ActiveRanklistAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.PagerSlidingTabStrip;
import com.telratra.app.bean.ActiveBean;
import com.telratra.app.helper.GsonHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class ActiveRanklistActivity extends BaseActivity {

    private CustomTitleBar mTitleBar;
    private PullToRefreshListView mPullToRefreshListView;
    private PullToRefreshListView mPullToRefreshListView2;
    private ActiveRanklistAdapter mActiveRanklistAdapter;
    private ActiveRanklistAdapter mActiveRanklistAdapter2;
    /**
     * Paging state for the first list; the pull-up listener advances it.
     */
    protected PageSet mPageSet = new PageSet();
    protected PageSet mPageSet2 = new PageSet();
    private Member mMember;
    private RelativeLayout mTabClientLayout;
    private TextView mTabClientName;
    private View mTabClientLine;
    private RelativeLayout mTabWebLayout;
    private TextView mTabWebName;
    private View mTabWebLine;
    List<Member> mSchoolList = new ArrayList<Member>();
    List<Member> mSchoolList2 = new ArrayList<Member>();
    /**
     * Sorted rows backing the first tab (type "2"); handlerLogic replaces its contents and
     * showResult hands it to the first adapter.
     */
    List<ActiveBean.ListBean> gjNum = new ArrayList<ActiveBean.ListBean>();
    /**
     * Sorted rows backing the second tab (type "1"), filled the same way as gjNum.
     */
    List<ActiveBean.ListBean> hyNum = new ArrayList<ActiveBean.ListBean>();
    /**
     * Current tab selector, read twice: when doQuery builds the URL, and again when the reply is
     * routed in showResult and handlerLogic. A reply is therefore stored under whatever tab is
     * selected when it arrives.
     */
    String type = "2";

    @Override
    public void initIntentParam(Intent bundle) {
        super.initIntentParam(bundle);
        // Without a Member extra there is nothing to rank, so the screen closes.
        mMember = (Member) bundle.getSerializableExtra("intent_extra_user_home_page_Member");
        if (mMember == null) {
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_active_rank_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mTabClientLayout = (RelativeLayout) findViewById(R.id.l_client);
        mTabClientName = (TextView) findViewById(R.id.txt_client);
        mTabClientLine = (View) findViewById(R.id.v_client);
        mTabWebLayout = (RelativeLayout) findViewById(R.id.l_web);
        mTabWebName = (TextView) findViewById(R.id.txt_web);
        mTabWebLine = (View) findViewById(R.id.v_web);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        mPullToRefreshListView2 = (PullToRefreshListView) findViewById(R.id.pull_listview2);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // finish() only schedules closing and does not stop this setup call. This second guard
        // keeps the title bar and the query from running without a member.
        if (mMember == null) {
            finish();
            return;
        }
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setCenterTitle(R.string.user_home_page_active_rank_list);
        mTitleBar.setActivity(this);
        initTabs();
        // The adapter flags "2" and "1" match the `type` values of the tabs these lists belong to.
        mActiveRanklistAdapter = new ActiveRanklistAdapter(this,"2");
        // With pulling disabled in both directions, the refresh listeners attached below are not
        // triggered by gestures while this mode stays.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setAdapter(mActiveRanklistAdapter);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
        mPullToRefreshListView.setOnItemClickListener(mOnItemClickListener);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        mActiveRanklistAdapter2 = new ActiveRanklistAdapter(this,"1");
        mPullToRefreshListView2.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView2.setAdapter(mActiveRanklistAdapter2);
        mPullToRefreshListView2.setOnRefreshListener(mOnReFreshListener22);
        mPullToRefreshListView2.setOnItemClickListener(mOnItemClickListener2);
        mPullToRefreshListView2.setVisibility(View.GONE);
        // The first query runs with the default type "2", which matches the list made visible
        // above.
        startSchoolActiveRankListTask();
    }

    private void initTabs() {
        mTabClientLayout.setOnClickListener(mOnClickListener);
        mTabWebLayout.setOnClickListener(mOnClickListener);
    }

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab branch sets `type` before querying, because doQuery reads it to build the
            // URL. The adapter then redraws the rows it already holds, and fresh rows replace them
            // when the reply reaches showResult.
            switch (v.getId()) {
                case R.id.l_client:
                    type = "2";
                    startSchoolActiveRankListTask();
                    mTabClientLine.setVisibility(View.VISIBLE);
                    mTabWebLine.setVisibility(View.INVISIBLE);
                    mTabClientName.setTextAppearance(getActivity(), R.style.txtBoldStyle);
                    mTabWebName.setTextAppearance(getActivity(), R.style.txtNormalStyle);
                    mPullToRefreshListView.setVisibility(View.VISIBLE);
                    mPullToRefreshListView2.setVisibility(View.GONE);
                    mActiveRanklistAdapter.updateChange();
                    break;
                case R.id.l_web:
                    type = "1";
                    startSchoolActiveRankListTask();
                    mTabClientLine.setVisibility(View.INVISIBLE);
                    mTabWebLine.setVisibility(View.VISIBLE);
                    mTabClientName.setTextAppearance(getActivity(), R.style.txtNormalStyle);
                    mTabWebName.setTextAppearance(getActivity(), R.style.txtBoldStyle);
                    mPullToRefreshListView.setVisibility(View.GONE);
                    mPullToRefreshListView2.setVisibility(View.VISIBLE);
                    mActiveRanklistAdapter2.updateChange();
                    break;
                default:
                    mPullToRefreshListView.setVisibility(View.GONE);
                    mPullToRefreshListView2.setVisibility(View.GONE);
                    break;
            }
        }
    };

    final PagerSlidingTabStrip.OnClickTabListener mOnClickTabListener = new PagerSlidingTabStrip.OnClickTabListener() {
        @Override
        public void onClickTab(View view, int position) {
        }
    };

    final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Ignores clicks when the member or the backing list is missing.
            if (mMember == null || gjNum == null) {
                return;
            }
            // 调整headView和footView
            position -= mPullToRefreshListView.getRefreshableView()
                    .getHeaderViewsCount();
            // The row comes from the data last passed to this adapter through setData, which is
            // gjNum.
            ActiveBean.ListBean item = (ActiveBean.ListBean) mActiveRanklistAdapter.getItem(position);
            Intent intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
            // Only the row's p_user_id is passed to the organization page.
            intent.putExtra("intent_extra_user_id", item.getP_user_id());
            startActivity(intent);
        }
    };

    final AdapterView.OnItemClickListener mOnItemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (mMember == null || hyNum == null) {
                return;
            }
            // 调整headView和footView
            position -= mPullToRefreshListView2.getRefreshableView()
                    .getHeaderViewsCount();
            // Same as the first list, but indexed into the second adapter's data, which is hyNum.
            ActiveBean.ListBean item = (ActiveBean.ListBean) mActiveRanklistAdapter2.getItem(position);
            Intent intent = new Intent(getActivity(), OrganizationHomePageActivity.class);
            intent.putExtra("intent_extra_user_id", item.getP_user_id());
            startActivity(intent);
        }
    };

    /**
     * A pull-up only advances the page counter and stops the spinner; no request is sent from
     * here.
     */
    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // 加载更多
            mPageSet.pageDown();
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    };

    /**
     * Pull-up handling for the second list, using mPageSet2.
     */
    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener22 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // 加载更多
            mPageSet2.pageDown();
            if (mPullToRefreshListView2.isRefreshing()) {
                mPullToRefreshListView2.onRefreshComplete();
            }
        }
    };

    /**
     * A null reply returns early and leaves both lists as they were. Otherwise the parsed rows go
     * to the adapter of the tab currently selected by `type`.
     */
    public void showResult(JSONObject object) {
        if (object == null) {
            return;
        }
        handlerLogic(object);
        if ("2".equals(type)) {
            mActiveRanklistAdapter.setData(gjNum);
            mActiveRanklistAdapter.updateChange();
        } else if ("1".equals(type)) {
            mActiveRanklistAdapter2.setData(hyNum);
            mActiveRanklistAdapter2.updateChange();
        }
    }

    /**
     * Parses the reply with Gson and sorts the rows by ascending order value (for example, orders
     * 3, 1, 2 become 1, 2, 3). It then replaces the backing list for the current `type`. A missing
     * or empty list leaves the previous rows in place. Any exception is printed and swallowed, so
     * a malformed reply also leaves the lists unchanged.
     */
    private synchronized void handlerLogic(JSONObject object) {
        try {
            ActiveBean activeBean = GsonHelper.fromJson(object.toString(), ActiveBean.class);
            List<ActiveBean.ListBean> data = new ArrayList<ActiveBean.ListBean>();
            if (activeBean != null && activeBean.getList() != null && activeBean.getList().size() > 0) {
                data = activeBean.getList();
                Collections.sort(data, new Comparator<ActiveBean.ListBean>() {
                    @Override
                    public int compare(ActiveBean.ListBean lhs, ActiveBean.ListBean rhs) {
                        return lhs.getOrder() - rhs.getOrder();
                    }
                });
                if ("2".equals(type)) {
                    gjNum.clear();
                    gjNum.addAll(data);
                } else if ("1".equals(type)) {
                    hyNum.clear();
                    hyNum.addAll(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the first list's footer arrow and sets all three loading labels to either the "has
     * more" or the "no more" text.
     */
    public void setHaveNext(boolean isHaveNext) {
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
        if (isHaveNext) {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    /**
     * Same footer switch as setHaveNext, applied to the second list.
     */
    public void setHaveNext2(boolean isHaveNext) {
        mPullToRefreshListView2.setFooterLayoutHeaderImageViewVisibility(isHaveNext);
        if (isHaveNext) {
            mPullToRefreshListView2.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView2.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_hava_more));
            mPullToRefreshListView2.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_hava_more));
        } else {
            mPullToRefreshListView2.getLoadingLayoutProxy().setPullLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView2.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.common_load_no_more));
            mPullToRefreshListView2.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One task object is created lazily and reused for both tabs.
     */
    private void startSchoolActiveRankListTask() {
        if (mSchoolActiveRankListTask == null) {
            mSchoolActiveRankListTask = new SchoolActiveRankListTask();
        }
        mSchoolActiveRankListTask.doQuery();
    }

    /**
     * Request callback for the ranking query; mTask holds the request currently in flight.
     */
    private class SchoolActiveRankListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // When the inherited mEnableTask flag is false, no request is sent.
            if (!mEnableTask) {
                return;
            }
            // The previous request is cancelled first, so switching tabs quickly leaves only the
            // newest request running.
            if (mTask != null) {
                mTask.cancel();
            }
            if (mMember == null) {
                return;
            }
            // The URL takes the member's user id and the tab `type` as they stand at call time.
            String url = APIActions.ApiApp_ProvinceOfficeOrganizationSchoolActiveRankList2(mMember.getUserId(), type);
            LogManager.getInstance().d("xwz", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
            super.doQuery();
        }


        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            return super.onSuggestMsg(response);
        }

        /**
         * Renders the reply, then clears the refresh state of the first list only.
         */
        public void onResult(JSONObject object) {
            showResult(object);
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            super.onResult(object);
        }

        public void onError(int statusCode, String description) {
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            super.onError(statusCode, description);
        }

        public void onCancelled() {
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
            super.onCancelled();
        }
    }

    /**
     * Stays null until startSchoolActiveRankListTask first runs.
     */
    private SchoolActiveRankListTask mSchoolActiveRankListTask;
}
