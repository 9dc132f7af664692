/*
 * Runs a search screen that merges search hits for contacts, organizations, groups, talk groups,
 * news and chat messages into one sorted list, and opens the matching page when a row is tapped.
 * mSearchCallback rebuilds one or two category lists per callback and fires the
 * EmptySearchResultCallBack hook for each category that came back empty. It then calls
 * updateResultsDataChanged, which rebuilds mResults from every category list, sorts it and hands
 * it to mAdapter. Row clicks index into mResults, so the adapter and mResults must stay the same
 * list in the same order. initView must run before setViewStatus, because setViewStatus wires
 * listeners onto the views that initView looks up.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.BaseSearchAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.TalkGroup;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.search.SearchEngine;
import com.telratra.app.search.support.SearchCallback;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Base class for search screens. Subclasses load further pages by overriding
 * startMoreSearchResultListTask, and can replace the empty-result hooks through
 * setEmptySearchResultCallBack.
 */
public class BaseSearchActivity extends BaseActivity {
    protected final int TASK_SEARCH_DYNAMIC = 5;

    /**
     * 判断教育组织接口
     */
    protected JudgeEduOrgTask mEduOrgTask;

    /**
     * Pulling starts disabled (see setViewStatus), so mOnReFreshListener2 fires only after the
     * mode is changed.
     */
    protected PullToRefreshListView mPullToRefreshListView;

    protected FrameLayout m_llSearchResult;

    protected LinearLayout m_llBelowSearchResult;

    protected RelativeLayout mSearchTipLayout;

    protected TextView m_tvNull;

    protected String mKeywords;

    /**
     * Rebuilt by onResultContact from the items whose logic category is 0; items with category 1
     * go to mOrganizationResult instead.
     */
    protected List<SearchResult> mContactResult = new ArrayList<>();

    protected List<SearchResult> mOrganizationResult = new ArrayList<>();

    protected List<SearchResult> mPublicGroupResult = new ArrayList<>();

    /**
     * Filled by onResultGroup from the groups whose logic category is 3; groups with category 2 go
     * to mPublicGroupResult.
     */
    protected List<SearchResult> mOrganizationGroupResult = new ArrayList<>();

    protected List<SearchResult> mTalkGroupResult = new ArrayList<>();

    protected List<SearchResult> mMessageResult = new ArrayList<>();

    /**
     * Merged into mResults after talk groups and before messages, but the sort in
     * updateResultsDataChanged decides where these rows finally appear.
     */
    protected List<SearchResult> mNewsResult = new ArrayList<>();

    /**
     * The merged, sorted list the adapter shows and that row clicks index into. initIntentParam
     * can replace it with the list from the intent, or with null if that extra is absent, and
     * updateResultsDataChanged recreates it when it is null.
     */
    protected List<SearchResult> mResults = new ArrayList<>();

    protected SearchEngine mEngine;

    /**
     * Created in setViewStatus; the refresh listener moves it to the first page or the next page
     * before asking for more results.
     */
    protected PageSet mPageSet;

    protected BaseSearchAdapter mAdapter;

    protected ImageButton m_ibBackBtn;

    protected EditText m_etSearch;

    protected Button m_btnCancel;

    /**
     * True only when the last paging response carried "havenext" equal to 1.
     */
    protected boolean mHaveNext;

    /**
     * The default hooks do nothing, so empty categories have no effect unless a caller installs
     * its own hooks. The setter also accepts null, and every call site checks for null first.
     */
    protected EmptySearchResultCallBack mEmptySearchResultCallBack = new EmptySearchResultCallBack() {
        @Override
        public void onEmptyResultForContact() {
        }

        @Override
        public void onEmptyResultForOrganization() {
        }

        @Override
        public void onEmptyResultForPublicGroup() {
        }

        @Override
        public void onEmptyResultForOrganizationGroup() {
        }

        @Override
        public void onEmptyResultForTalkGroup() {
        }

        @Override
        public void onEmptyResultForChatMessage() {
        }
    };

    /**
     * 读取 Intent 中传入的数据
     *
     * @param intent
     */
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // With no intent, the keyword and result fields keep their defaults.
        if (intent == null) {
            return;
        }
        mKeywords = intent.getStringExtra("intent_extra_keywords");
        // Replaces the default empty list. If the extra is missing this sets null, which
        // preUpdateUI and updateResultsDataChanged both handle.
        mResults = (List<SearchResult>) intent.getSerializableExtra("intent_extra_search_results");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_search);

        // Makes the window full width but only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
        m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
        m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);

        m_llSearchResult = (FrameLayout) findViewById(R.id.page_search_result_layout);
        m_llBelowSearchResult = (LinearLayout) findViewById(R.id.page_below_search_result_layout);
        m_tvNull = (TextView) findViewById(R.id.page_search_result_null_tv);

        mSearchTipLayout = (RelativeLayout) findViewById(R.id.page_search_tip_layout);
    }

    @Override
    public void setViewStatus() {
        // Created before any listener is attached, because the refresh listener calls pageFirst or
        // pageDown on it.
        mPageSet = new PageSet();
        m_btnCancel.setOnClickListener(mOnClickListener);
        m_ibBackBtn.setOnClickListener(mOnClickListener);

        // Taps on the result area or the empty-result text close the screen, but only while the
        // search box is empty (see mOnClickListener).
        m_llSearchResult.setOnClickListener(mOnClickListener);
        m_llBelowSearchResult.setOnClickListener(mOnClickListener);
        m_tvNull.setOnClickListener(mOnClickListener);

        mPullToRefreshListView.setOnItemClickListener(mItemClickListener);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
        // With Mode.DISABLED, neither pull direction reaches mOnReFreshListener2 until the mode is
        // changed.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setShowIndicator(false);
    }

    /**
     * Shows the "no result" text only when the box has text and the merged list is empty. For
     * example, text "ab" with zero hits shows it, while an empty box hides it whatever the
     * results.
     */
    protected void preUpdateUI() {
        if (m_etSearch.getText().toString().length() > 0) {
            if (mResults == null || mResults.size() == 0) {
                m_tvNull.setVisibility(View.VISIBLE);
            } else {
                m_tvNull.setVisibility(View.GONE);
            }
        } else {
            m_tvNull.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the tip layout once there is text or the adapter has rows. Nothing here makes the tip
     * visible again.
     */
    protected void preUpdateUI2() {
        if (m_etSearch.getText().toString().length() > 0
                || (mAdapter != null && mAdapter.getCount() > 0)) {
            mSearchTipLayout.setVisibility(View.GONE);
        }
    }

    public void setEmptySearchResultCallBack(EmptySearchResultCallBack callBack) {
        this.mEmptySearchResultCallBack = callBack;
    }

    /**
     * One hook per category, called by mSearchCallback after that category is rebuilt with no
     * entries. News results have no hook.
     */
    public interface EmptySearchResultCallBack {

        void onEmptyResultForContact();

        void onEmptyResultForOrganization();

        void onEmptyResultForPublicGroup();

        void onEmptyResultForOrganizationGroup();

        void onEmptyResultForTalkGroup();

        void onEmptyResultForChatMessage();
    }

    /**
     * 点击窗口外时拦截按下事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch outside the window (plus slop) is consumed here, so the default Activity
        // handling never sees it. That default can finish a floating activity on an outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, and the slop widens the window by a margin on
     * each side. With slop 16 and a width of 720, x = -10 counts as inside, while x = 740 counts
     * as outside because it exceeds 736.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 上下拉刷新
     */
    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Resets paging to the first page before reloading.
            mPageSet.pageFirst();
            startMoreSearchResultListTask();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Advances one page, then asks for more results from that page.
            mPageSet.pageDown();
            startMoreSearchResultListTask();
        }
    };

    final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List positions count header views, so those are subtracted to get the mResults
            // index. With one header, a tap on position 1 reads mResults[0].
            SearchResult result = mResults.get(position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount());
            Intent intent = null;
            int type = result.getResultType();
            // Types 0 and 1 open a user home page, and type 2 lets an async request choose the
            // page. Type 3 opens chat only for a locally stored talk group. Types 4 and 5 try a
            // local group, then a local talk group with the same id, then fall back to the public
            // or institution group home page. Type 6 opens chat with the result itself, and type 7
            // opens a light app.
            switch (type) {
                case 0:
                case 1:
                    RequestUserInfoUtil.toHomePage(getActivity(), Integer.valueOf(result.getResultId()), 11);
                    break;
                case 2:
                    startEduOrgTask(Integer.valueOf(result.getResultId()));
                    break;
                case 3: {
                    TalkGroup talkGroup = ChatDatabaseManager.getInstance(getActivity())
                            .readOneTalkGroup(Integer.valueOf(result.getResultId()));
                    if (talkGroup != null) {
                        intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object", talkGroup);
                    }
                    break;
                }
                case 4: {
                    intent = null;
                    Group group = ChatDatabaseManager.getInstance(getActivity())
                            .readOneGroup(Integer.valueOf(result.getResultId()));
                    TalkGroup talkGroup = ChatDatabaseManager.getInstance(getActivity())
                            .readOneTalkGroup(Integer.valueOf(result.getResultId()));
                    if (group != null) {
                        intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object", group);
                    } else if (talkGroup != null) {
                        intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object", talkGroup);
                    } else if (group == null && talkGroup == null) {
                        intent = new Intent(getActivity(), PublicGroupHomePageActivity.class);
                        intent.putExtra("intent_extra_group_home_page_group_id", Integer.parseInt(result.getResultId()));
                        intent.putExtra("intent_extra_group_home_page_group_name", result.getResultName());
                        intent.putExtra("intent_extra_group_home_page_group_owner_id", result.getOwnerId());
                    }
                    break;
                }
                case 5: {
                    intent = null;
                    Group group = ChatDatabaseManager.getInstance(getActivity())
                            .readOneGroup(Integer.valueOf(result.getResultId()));
                    TalkGroup talkGroup = ChatDatabaseManager.getInstance(getActivity())
                            .readOneTalkGroup(Integer.valueOf(result.getResultId()));
                    if (group != null) {
                        intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object", group);
                    } else if (talkGroup != null) {
                        intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("common_intent_extra_base_object", talkGroup);
                    } else if (group == null && talkGroup == null) {
                        intent = new Intent(getActivity(), InstitutionGroupHomePageActivity.class);
                        intent.putExtra("intent_extra_group_home_page_group_id", Integer.parseInt(result.getResultId()));
                        intent.putExtra("intent_extra_group_home_page_group_name", result.getResultName());
                        intent.putExtra("intent_extra_group_home_page_group_owner_id", result.getOwnerId());
                    }
                    break;
                }
                case 6: {
                    intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("common_intent_extra_base_object", result);
                    break;
                }
                case 7: {
                    intent = new Intent();
                    // The light app is built from the result's link and name alone.
                    ThinApp tApp = new ThinApp();
                    tApp.setLinkUrl(result.getLinkUrl());
                    tApp.setAppName(result.getResultName());
                    tApp.setSource(1);
                    intent.putExtra("intent_extra_lightapp_obj", tApp);
                    break;
                }
                default:
                    break;
            }

            // Types 0–2, unknown types and talk groups missing locally leave intent null; they
            // have either already navigated or do nothing. Type 7 carries no target class, so it
            // goes through GotoHelper.
            if (intent != null) {
                if (type == 7) {
                    GotoHelper.gotoActivity(getActivity(), intent);
                } else {
                    startActivity(intent);
                }
            }

        }
    };

    final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back button always closes the screen, while the result area closes it only
                // when the search box is empty.
                case R.id.page_search_back_ib:
                    finish();
                    break;
                case R.id.page_below_search_result_layout:
                case R.id.page_search_result_layout:
                    if (TextUtils.isEmpty(m_etSearch.getText())) {
                        finish();
                    }
                    break;
                // 取消
                case R.id.page_search_cancel_btn:
                    // Clears the search box but leaves the screen open.
                    m_etSearch.setText(null);
                    break;
            }
        }
    };

    /**
     * Rebuilds mResults in place from every non-null category list, so the adapter's list object
     * stays the same between updates.
     */
    public void updateResultsDataChanged() {
        if (mResults == null) {
            mResults = new ArrayList<SearchResult>();
        }

        mResults.clear();

        if (mContactResult != null) {
            mResults.addAll(mContactResult);
        }

        if (mOrganizationResult != null) {
            mResults.addAll(mOrganizationResult);
        }

        if (mPublicGroupResult != null) {
            mResults.addAll(mPublicGroupResult);
        }

        if (mOrganizationGroupResult != null) {
            mResults.addAll(mOrganizationGroupResult);
        }

        if (mTalkGroupResult != null) {
            mResults.addAll(mTalkGroupResult);
        }

        if (mNewsResult != null) {
            mResults.addAll(mNewsResult);
        }

        if (mMessageResult != null) {
            mResults.addAll(mMessageResult);
        }

        // Orders by logic category, then by result type within the same category. Collections.sort
        // is stable, so equal keys keep their merge order. For example, a contact (category 0)
        // always comes before an organization (category 1), and two category-2 rows of types 4 and
        // 3 end up as 3 then 4.
        Collections.sort(mResults, new Comparator<SearchResult>() {

            @Override
            public int compare(SearchResult lhs, SearchResult rhs) {
                int result = 0;
                if (lhs.getLogicCategory() == rhs.getLogicCategory()) {
                    result = lhs.getResultType() - rhs.getResultType();
                } else {
                    result = lhs.getLogicCategory() - rhs.getLogicCategory();
                }
                return result;
            }
        });

        // Both visibility checks read the rebuilt list and the search text, so they run after the
        // sort. They affect different views, so their order does not matter.
        preUpdateUI2();
        preUpdateUI();
        // Passes the same object as mResults, which keeps adapter rows and click indexes in step;
        // mAdapter must be set before any result arrives.
        mAdapter.setData(mResults);
        mAdapter.updateChange();


    }

    /**
     * Each result method returns early on null, which leaves the previous category list and
     * display unchanged. An empty list instead clears the category, fires its empty hook and
     * refreshes the display.
     */
    final SearchCallback mSearchCallback = new SearchCallback() {

        @Override
        public void onResultContact(List<Contact> result) {
            if (result == null) {
                return;
            }

            if (mContactResult == null) {
                mContactResult = new ArrayList<SearchResult>();
            }

            if (mOrganizationResult == null) {
                mOrganizationResult = new ArrayList<SearchResult>();
            }

            mContactResult.clear();
            mOrganizationResult.clear();

            SearchResult searchResult;
            for (Contact item : result) {
                searchResult = SearchResult.toResult(item);

                // Contacts with any logic category other than 0 or 1 are dropped.
                if (searchResult.getLogicCategory() == 0) {
                    mContactResult.add(searchResult);
                } else if (1 == searchResult
                        .getLogicCategory()) {
                    mOrganizationResult.add(searchResult);
                }
            }

            // Both hooks are checked only after both lists are rebuilt, so a hook sees the final
            // state of both categories.
            if ((mContactResult == null || mContactResult.isEmpty())
                    && mEmptySearchResultCallBack != null) {
                mEmptySearchResultCallBack.onEmptyResultForContact();
            }

            if ((mOrganizationResult == null || mOrganizationResult.isEmpty())
                    && mEmptySearchResultCallBack != null) {
                mEmptySearchResultCallBack.onEmptyResultForOrganization();
            }

            updateResultsDataChanged();
        }

        @Override
        public void onResultTalkGroup(List<TalkGroup> result) {
            if (result == null) {
                return;
            }

            if (mTalkGroupResult == null) {
                mTalkGroupResult = new ArrayList<SearchResult>();
            }

            mTalkGroupResult.clear();

            SearchResult searchResult;
            for (TalkGroup item : result) {
                searchResult = SearchResult.toResult(item);
                mTalkGroupResult.add(searchResult);
            }

            if ((null == mTalkGroupResult || mTalkGroupResult.isEmpty())
                    && mEmptySearchResultCallBack != null) {
                mEmptySearchResultCallBack.onEmptyResultForTalkGroup();
            }

            updateResultsDataChanged();
        }

        @Override
        public void onResultGroup(List<Group> result) {
            if (result == null) {
                return;
            }

            if (mPublicGroupResult == null) {
                mPublicGroupResult = new ArrayList<SearchResult>();
            }

            if (mOrganizationGroupResult == null) {
                mOrganizationGroupResult = new ArrayList<SearchResult>();
            }

            mPublicGroupResult.clear();
            mOrganizationGroupResult.clear();

            SearchResult searchResult;
            for (Group item : result) {
                searchResult = SearchResult.toResult(item);
                // Groups with any logic category other than 2 or 3 are dropped.
                if (2 == searchResult.getLogicCategory()) {
                    // 公开群
                    mPublicGroupResult.add(searchResult);
                } else if (3 == searchResult
                        .getLogicCategory()) {
                    // 机构群
                    mOrganizationGroupResult.add(searchResult);
                }
            }

            if ((mPublicGroupResult == null || mPublicGroupResult.isEmpty())
                    && mEmptySearchResultCallBack != null) {
                mEmptySearchResultCallBack.onEmptyResultForPublicGroup();
            }

            if ((mOrganizationGroupResult == null || mOrganizationGroupResult.isEmpty())
                    && mEmptySearchResultCallBack != null) {
                mEmptySearchResultCallBack.onEmptyResultForOrganizationGroup();
            }

            updateResultsDataChanged();
        }

        @Override
        public void onResultChatMessage(List<ChatMessage> result) {
            if (result == null) {
                return;
            }

            if (mMessageResult == null) {
                mMessageResult = new ArrayList<SearchResult>();
            }

            mMessageResult.clear();

            SearchResult searchResult;
            for (ChatMessage item : result) {
                searchResult = SearchResult.toResult(item);
                mMessageResult.add(searchResult);
            }

            if ((mMessageResult == null || mMessageResult.isEmpty())
                    && mEmptySearchResultCallBack != null) {
                mEmptySearchResultCallBack.onEmptyResultForChatMessage();
            }

            // Each category callback ends with a full rebuild, so results arriving in any order
            // still produce one sorted list.
            updateResultsDataChanged();
        }

        // Reports false for every contact, and likewise for groups and talk groups below.
        @Override
        public boolean filterContact(Contact contact) {
            return false;
        }

        @Override
        public boolean filterChatMessage(ChatMessage chatMessage) {
            // Flags only chat messages whose type equals 37008; every other message is reported
            // false.
            int type = chatMessage.getType();

            return (type == 37008) ? true : false;
        }

        @Override
        public boolean filterGroup(Group group) {
            return false;
        }

        @Override
        public boolean filterTalkGroup(TalkGroup talkGroup) {
            return false;
        }
    };

    /**
     * Shows the footer image only when more pages exist, and sets the pull, refreshing and release
     * labels to the same text.
     */
    public void setHaveNext(boolean haveNext) {
        mPullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        if (haveNext) {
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
     * A null response changes nothing. A missing "havenext" key reads as 0 through optInt, so
     * paging is marked finished; {"havenext":1} marks it as having more.
     */
    public void showMoreSearchResultList(JSONObject response) {
        if (response == null) {
            return;
        }

        int haveNext = response.optInt("havenext");
        mHaveNext = haveNext == 1;

        setHaveNext(mHaveNext);
    }

    /**
     * Called on every pull in either direction after mPageSet has moved; the body here does
     * nothing.
     */
    protected void startMoreSearchResultListTask() {

    }

    /**
     * Calls onCancelled on any previous request object before replacing it, so that only the
     * newest request object is kept in mEduOrgTask.
     */
    public void startEduOrgTask(int userId) {
        if (null != mEduOrgTask) {
            mEduOrgTask.onCancelled();
        }

        mEduOrgTask = new JudgeEduOrgTask(this, userId);
        mEduOrgTask.doQuery();
    }

    /**
     * Sends a GET to the education-organization status URL built for userId, with itself as the
     * callback, and then picks the destination page from the reply.
     */
    class JudgeEduOrgTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;
        private int userId;
        private Context context;

        public JudgeEduOrgTask(Context context, int userId) {
            this.context = context;
            this.userId = userId;
        }

        @Override
        public void doQuery() {
            // Runs the base class setup before the HTTP task is created and started.
            super.doQuery();
            String url = APIActions.ApiApp_EduOrganizationStatus(userId);
            mTask = new HttpGetTask(context, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().d(BaseSearchActivity.this.TAG, result.toString());
            String orgUrl = result.optString("url");

            // A "url" value starting with "http" opens EduOrgHomeActivity as a light app with a
            // fixed name. A missing key gives an empty string through optString, which falls back
            // to the user home page.
            if (orgUrl.startsWith("http")) {
                Intent intent = new Intent(context, EduOrgHomeActivity.class);
                ThinApp data = new ThinApp();
                data.setAppName("福建省教育厅");
                data.setLinkUrl(orgUrl);
                intent.putExtra("intent_extra_lightapp_obj", data);
                // The static type is set before startActivity, so it is already in place when the
                // new screen reads it.
                EduOrgHomeActivity.setType(0);
                startActivity(intent);
            } else {
                RequestUserInfoUtil.toHomePage(getActivity(), userId, 12);
            }
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            // A failed request only shows the error text as a toast; no page opens.
            super.onError(errorCode, errorDescription);
            showWarnToast(errorDescription);
        }
    }
}
