/*
 * Runs a search screen for thin apps. Typing only updates the adapter's keyword and empties its
 * rows. The keyboard search key or a pull gesture sends a paged HTTP GET, and the JSON reply is
 * parsed into the list. Pulling up saves the current page before advancing, so a cancelled or
 * failed request can restore it. Each row's add button posts a personal add, posts a group add, or
 * opens a group picker, depending on kind and the group id from the intent. Apps added
 * successfully are kept by app id and returned to the caller on back press.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.BaseThinAppListAdapter;
import com.telratra.app.adapter.ThinAppListSearchAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.utils.Util;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BaseThinAppListSearchActivity extends BaseActivity implements BaseThinAppListAdapter.OnActionListener {

    /**
     * Result code set in onBackPressed alongside the list of apps added on this screen.
     */
    public static final int RESULT_CODE_ADD_THIN_APP = 1000;
    /**
     * Request code used when the group picker is opened from onAddClick.
     */
    public static final int REQUEST_CODE_ADD_THIN_APP = 2000;

    /**
     * Search text, refreshed on every edit and again on the search key; the search task reads it
     * for its URL and refuses to run when it is empty.
     */
    protected String keyword;
    /**
     * Filled only in onBackPressed, from mResultCache's values, just before it goes into the
     * result intent.
     */
    protected List<ThinApp> mResult;
    /**
     * Apps added successfully, keyed by app id, so adding the same app twice leaves one entry (the
     * later object replaces the earlier).
     */
    protected HashMap<Integer, ThinApp> mResultCache;
    /**
     * Created in setViewStatus; its page number goes into the search URL and decides in showResult
     * whether rows are replaced or appended.
     */
    protected PageSet mPageSet;
    /**
     * Page held before a pull-up, or -1 when there is nothing to restore; e.g. on page 2, a
     * pull-up stores 2 and advances, and an error sets the page back to 2.
     */
    private int mPageBeforePullUp = -1;
    /**
     * Chooses the branch in onAddClick (1 posts a personal add, 2 takes the group path) and is
     * sent as a parameter in the search and personal-add URLs.
     */
    protected int kind = 1;
    /**
     * Stays -1 when no group id was passed; the search then sends "0", and onAddClick opens the
     * group picker instead of posting.
     */
    protected int mGroupId = -1; // 群id，用于当添加到群时
    /**
     * Sent in the search URL as "1" when true, otherwise "0".
     */
    protected boolean beenAdded = false;

    /**
     * Made visible by showResult when the adapter holds no rows after a reply.
     */
    protected TextView mNoContentTip;
    protected PullToRefreshListView mPullToRefreshListView;

    private LinearLayout m_llSearchResult;
    private LinearLayout m_llBelowSearchResult;
    private ImageButton m_ibBackBtn;
    private EditText m_etSearch;
    private Button m_btnCancel;

    /**
     * Each task object is created on first use and reused, so each holds at most one running
     * request of its kind.
     */
    protected ThinAppSearchTask mThinAppSearchTask;
    protected ThinAppPersonalAddTask mThinAppPersonalAddTask;
    protected ThinAppGroupAddTask mThinAppGroupAddTask;

    protected ThinAppListSearchAdapter mThinAppListSearchAdapter;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    private void handlerParam(Intent intent) {
        if (null == intent) {
            return;
        }
        // Defaults to -1 when the extra is absent, which keeps the screen on the non-group paths.
        mGroupId = intent.getIntExtra("intent_extra_group_id", -1);
    }

    @Override
    public void initView() {
        super.initView();

        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_thin_app_list_search);

        m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
        m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
        m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        m_llSearchResult = (LinearLayout) findViewById(R.id.page_search_result_layout);
        m_llBelowSearchResult = (LinearLayout) findViewById(R.id.page_below_search_result_layout);
        mNoContentTip = (TextView) findViewById(R.id.no_content_tip);

    }

    @Override
    public void setViewStatus() {
        // setViewStatus relies on the views found in initView, so it has to run after it.
        mPageSet = new PageSet();
        m_btnCancel.setOnClickListener(mOnClickListener);
        m_ibBackBtn.setOnClickListener(mOnClickListener);
        m_llSearchResult.setOnClickListener(mOnClickListener);
        m_llBelowSearchResult.setOnClickListener(mOnClickListener);
        m_etSearch.addTextChangedListener(mWatcher);
        mThinAppListSearchAdapter = new ThinAppListSearchAdapter(this);
        mThinAppListSearchAdapter.setOnActionListener(this);
        mPullToRefreshListView.setAdapter(mThinAppListSearchAdapter);
        mPullToRefreshListView.setOnItemClickListener(mItemClickListener);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);

        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setShowIndicator(false);
        m_etSearch.setOnEditorActionListener(mOnEditorActionListener);
        Util.requestFocus(m_etSearch);
        // Shows the soft keyboard for the search field after 998 ms, from the Timer's own thread;
        // each call creates a new Timer.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) m_etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(m_etSearch, 0);
            }
        }, 998);


        // These collections exist only once this method has run, and onBackPressed uses both of
        // them.
        mResult = new ArrayList<>();
        mResultCache = new HashMap<>();
    }

    /**
     * On the search key, hides the keyboard, copies the text into keyword, clears any saved
     * pull-up page and moves to the first page, so the reply replaces the rows. It returns true to
     * consume the action; other actions return false and keep their default handling.
     */
    final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) m_etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                keyword = m_etSearch.getText().toString();
                mPageBeforePullUp = -1;
                mPageSet.pageFirst();

                onSoftInputSearchKeyClick();
                return true;
            }

            return false;
        }
    };
    final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };
    final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            keyword = m_etSearch.getText().toString();

            afterEditTextChanged(s);
        }
    };

    /**
     * Pull-down discards any saved page and restarts at the first page. Pull-up saves the current
     * page before pageDown, so the ThinAppSearchTask callbacks can undo the move if the request
     * fails or is cancelled.
     */
    final PullToRefreshBase.OnRefreshListener2 mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            mPageBeforePullUp = -1;
            mPageSet.pageFirst();
            startThinAppSearchTask();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            mPageBeforePullUp = mPageSet.getPage();
            mPageSet.pageDown();
            startThinAppSearchTask();
        }
    };

    /**
     * The back button runs onBackPressed, which sets the result, before finish. The area below the
     * results closes the screen only while the field is empty. Cancel clears the text, and
     * mWatcher then empties the list.
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.page_search_back_ib:
                    onBackPressed();
                    finish();
                    break;
                case R.id.page_below_search_result_layout:
                    if (TextUtils.isEmpty(m_etSearch.getText())) {
                        finish();
                    }
                    break;
                case R.id.page_search_cancel_btn:
                    m_etSearch.setText(null);
                    break;
            }
        }
    };

    /**
     * Passing null to setData empties the rows, so results from an earlier keyword are not shown
     * beside the new keyword.
     */
    public void afterEditTextChanged(Editable s) {
        mThinAppListSearchAdapter.setKeyword(keyword);
        mThinAppListSearchAdapter.setData(null);
        mThinAppListSearchAdapter.updateChange();
    }

    /**
     * The keyword is given to the adapter before the request, so the rows shown are tied to the
     * term that was searched.
     */
    public void onSoftInputSearchKeyClick() {
        mThinAppListSearchAdapter.setKeyword(keyword);
        startThinAppSearchTask();
    }

    private void updateResultsDataChanged() {
        mThinAppListSearchAdapter.updateChange();
    }

    /**
     * Sets the saved page back only when one is held, then clears it so the same value cannot be
     * restored twice.
     */
    private void restorePageBeforePullUp() {
        if (mPageBeforePullUp == -1) {
            return;
        }
        mPageSet.setPage(mPageBeforePullUp);
        mPageBeforePullUp = -1;
    }

    /**
     * A down event outside the window is consumed here; every other event goes to the default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {// 点击了窗口外面，拦截该事件
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断点击的点是否落在窗口外
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        // A point counts as outside only past the window edges by more than the touch slop; with a
        // slop of 8, x = -10 is outside but x = -5 is not.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * Rebuilds mResult from the cache's values, whose order a HashMap does not define, and returns
     * them with RESULT_CODE_ADD_THIN_APP. The cast works because mResult is an ArrayList.
     */
    @Override
    public void onBackPressed() {
        mResult.clear();
        mResult.addAll(mResultCache.values());
        Intent data = new Intent();
        data.putExtra("intent_extra_thin_app_list", (Serializable) mResult);
        setResult(RESULT_CODE_ADD_THIN_APP, data);
        super.onBackPressed();
    }

    /**
     * Routes a row's add button by kind; any kind other than 1 or 2 does nothing.
     */
    @Override
    public void onAddClick(ThinApp thinApp) {
        if (null == thinApp) {
            return;
        }

        switch (kind) {
            case 1: // 我_个人轻应用_添加
                LogManager.getInstance().e(TAG, "我_个人轻应用_个人_添加");
                startThinAppPersonalAddTask(thinApp);
                break;
            case 2: // 我_个人轻应用_群_添加 || 群主页_群轻应用_添加
                if (-1 == mGroupId) {
                    // 我_个人轻应用_群_添加
                    LogManager.getInstance().e(TAG, "我_个人轻应用_群_添加, to group list");
                    Intent intent = new Intent(getActivity(), ThinAppGroupListActivity.class);
                    intent.putExtra("intent_extra_thin_app_obj", thinApp);
                    // The picker receives the chosen app and is started for a result with
                    // REQUEST_CODE_ADD_THIN_APP.
                    startActivityForResult(intent, REQUEST_CODE_ADD_THIN_APP);
                } else {
                    // 群主页_群轻应用_添加
                    LogManager.getInstance().e(TAG, "群主页_群轻应用_添加");
                    startThinAppGroupAddTask(thinApp);
                }
                break;
        }
    }

    @Override
    public void onEnterClick(ThinApp thinApp) {
        if (null == thinApp) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj", thinApp);
        GotoHelper.gotoActivity(getActivity(), intent);
    }

    /**
     * doQuery cancels the previous request before sending a new one, so replies from overlapping
     * searches do not both reach showResult.
     */
    public void startThinAppSearchTask() {
        if (null == mThinAppSearchTask) {
            mThinAppSearchTask = new ThinAppSearchTask();
        }

        mThinAppSearchTask.doQuery();
    }

    public void startThinAppPersonalAddTask(ThinApp thinApp) {
        if (null == mThinAppPersonalAddTask) {
            mThinAppPersonalAddTask = new ThinAppPersonalAddTask();
        }
        mThinAppPersonalAddTask.setThinApp(thinApp);
        mThinAppPersonalAddTask.doQuery();
    }

    public void startThinAppGroupAddTask(ThinApp thinApp) {
        if (null == mThinAppGroupAddTask) {
            mThinAppGroupAddTask = new ThinAppGroupAddTask();
        }
        mThinAppGroupAddTask.setThinApp(thinApp);
        mThinAppGroupAddTask.doQuery();
    }

    /**
     * On the first page the parsed list replaces the rows; on later pages it is appended. The
     * empty tip then follows the adapter's total count, not the size of this page.
     */
    private void showResult(JSONObject object) {
        List<ThinApp> thinAppList = ThinApp.parseJsonThinAppListForRecommend(object);

        LogManager.getInstance().e("", "thinAppList = " + thinAppList.toString());

        if (1 == mPageSet.getPage()) {
            mThinAppListSearchAdapter.setData(thinAppList);
        } else {
            mThinAppListSearchAdapter.addData(thinAppList);
        }

        if (mThinAppListSearchAdapter.getCount() <= 0) {
            mNoContentTip.setVisibility(View.VISIBLE);
        } else {
            mNoContentTip.setVisibility(View.GONE);
        }

        mThinAppListSearchAdapter.updateChange();
    }

    /**
     * Sends the search GET and reports back to the activity: success shows rows, while cancel and
     * error roll back a pull-up page. All three stop the refresh indicator.
     */
    class ThinAppSearchTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            // An empty keyword ends here with a warning toast and no request.
            if (TextUtils.isEmpty(keyword)) {
                showWarnToast(R.string.thin_app_no_search_content_tip);
                return;
            }
            // "0" stands in for no group; e.g. mGroupId 15 sends "15", and -1 sends "0".
            String mGroupIdString = "0";

            if (-1 != mGroupId) {
                mGroupIdString = String.valueOf(mGroupId);
            }

            // Parameters go in this order: keyword, group id, added flag, kind, page, page size.
            String url = APIActions.ApiApp_LightAppSearch(keyword, mGroupIdString, beenAdded ? "1" : "0", String.valueOf(kind),
                    String.valueOf(mPageSet.getPage()), String.valueOf(mPageSet.getCount()));

            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            // A reply arrived, so the saved page is dropped and a later cancel cannot move the
            // page back.
            mPageBeforePullUp = -1;
            showResult(response);

            // Ends the pull animation only if one is running, since a search key request starts
            // none.
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Puts back the page from before a pull-up so the next pull-up asks for the same page
            // again.
            restorePageBeforePullUp();
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            restorePageBeforePullUp();
            if (mPullToRefreshListView.isRefreshing()) {
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * Posts an add of one app to the user's list, using the app set by setThinApp and the current
     * kind.
     */
    class ThinAppPersonalAddTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;
        protected ThinApp mThinApp;

        public void setThinApp(ThinApp mThinApp) {
            this.mThinApp = mThinApp;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            if (null == mThinApp) {
                return;
            }

            String url = APIActions.ApiApp_AddUserLightAppList(String.valueOf(mThinApp.getAppId()), String.valueOf(kind));

            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            Log.d(TAG, "" + response);
            // Only a reply with a status field equal to 1 counts as success; e.g. status 0 or no
            // status changes nothing locally.
            if (response.has("status") && 1 == response.optInt("status")) {
                if (null != mThinApp) {
                    mThinApp.setBeenAdded(true);
                    // Marks the app as added and raises its count by one on the local object, then
                    // caches it for the result, so the row updates without a new search.
                    mThinApp.setCount(mThinApp.getCount() + 1);
                    mResultCache.put(mThinApp.getAppId(), mThinApp);
                    mThinAppListSearchAdapter.updateChange();
                }
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            // The server's error text is shown to the user as a toast.
            showWarnToast(errorMsg);
        }
    }

    /**
     * Posts an add of one app to the group in mGroupId; onAddClick uses this only when mGroupId is
     * not -1.
     */
    class ThinAppGroupAddTask extends BaseRequestCallBack {
        protected HttpPostTask mTask;
        protected ThinApp mThinApp;

        public void setThinApp(ThinApp mThinApp) {
            this.mThinApp = mThinApp;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }

            if (null == mThinApp) {
                return;
            }

            // The app id and group id go into the URL as decimal strings.
            String url = APIActions.ApiApp_LightAppGroupAdd(String.valueOf(mThinApp.getAppId()), String.valueOf(mGroupId));

            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, "" + response);
            return true;
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            Log.d(TAG, "" + response);
            // Same success rule and local update as the personal add: status must be present and
            // equal 1.
            if (response.has("status") && 1 == response.optInt("status")) {
                if (null != mThinApp) {
                    mThinApp.setBeenAdded(true);
                    mThinApp.setCount(mThinApp.getCount() + 1);
                    mResultCache.put(mThinApp.getAppId(), mThinApp);
                    mThinAppListSearchAdapter.updateChange();
                }
            }
        }

        public void cancel() {
            if (mTask != null) {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            // The server's error text is shown to the user as a toast.
            showWarnToast(errorMsg);
        }
    }
}
