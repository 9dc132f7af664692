/*
 * Lets the user filter a list of groups passed in by intent and add a thin app to any of them. The
 * groups and the thin app come from intent extras. The same group list feeds both the adapter and
 * the search engine, whose callback pushes matches back into the adapter. Text edits and the
 * keyboard's search key both start a search, and an empty box brings back the full list. An add
 * tap posts to the server through one reused task. A response status of 1 caches that group by id,
 * and back press returns the cached groups to the caller.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.BaseThinAppGroupListAdapter;
import com.telratra.app.adapter.ThinAppGroupListSearchAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.db.support.FuzzyContentUtil;
import com.telratra.app.search.ThinAppGroupSearchEngine;
import com.telratra.app.search.support.ThinAppGroupSearchCallBack;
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

public class ThinAppGroupListSearchActivity extends BaseActivity implements BaseThinAppGroupListAdapter.OnActionListener
{
    public static final int RESULT_CODE_ADD_THIN_APP = 1000;
    /**
     * Result code that onBackPressed sets on every exit, whether or not any group was added.
     */
    public static final int RESULT_CODE_ADD_GROUP = 1001;


    /**
     * Paging state, created in setViewStatus; the refresh listener either resets it to the first
     * page or moves it one page on.
     */
    protected PageSet mPageSet;
    protected PullToRefreshListView mPullToRefreshListView;
    private ImageButton m_ibBackBtn;
    private EditText m_etSearch;
    private Button m_btnCancel;
    private LinearLayout m_llSearchResult;
    private LinearLayout m_llBelowSearchResult;

    private ThinAppGroupListSearchAdapter mThinAppGroupListSearchAdapter;
    private ThinAppGroupAddTask mThinAppGroupAddTask;
    private GroupSearchTask mGroupSearchTask;

    /**
     * Groups added successfully, keyed by group id, so adding the same group twice leaves one
     * entry.
     */
    protected HashMap<Integer, Group> mResultCache;
    /**
     * List sent back to the caller; filled from mResultCache only when addToResult is set.
     */
    private List<Group> mResult;

    /**
     * The full group list from the intent; shown whenever the keyword is empty and shared with the
     * search engine.
     */
    private List<Group> mGrouplList;

    /**
     * Thin app being grouped; when it is null, add requests are skipped and onEnterClick does
     * nothing.
     */
    private ThinApp mThinApp;
    /**
     * Last text read from the search box; written by the watcher and the editor action just before
     * any search runs.
     */
    private String keyword;
    private ThinAppGroupSearchEngine mThinAppGroupSearchEngine;


    /**
     * Set by the first successful add and never cleared; controls whether onBackPressed copies the
     * cache into mResult.
     */
    private boolean addToResult = false;

    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
        handlerParam(intent);
    }

    /**
     * Reads the group list and thin app from the extras; a null intent returns before either field
     * is set.
     */
    private void handlerParam(Intent intent)
    {
        if (intent == null)
            return;

        // The extra must hold a serializable List of Group; a missing extra is replaced by an
        // empty list so the loop and the adapter get a list.
        mGrouplList = (List<Group>) intent.getSerializableExtra("intent_extra_group_list");
        if (mGrouplList == null)
            mGrouplList = new ArrayList<Group>();
        for (Group g : mGrouplList)
        {
            // Builds the fuzzy keyword from the group name once here, before the list reaches the
            // search engine.
            g.setFuzzyKeyword(FuzzyContentUtil.buildJsonStringFromKeyword(g.getGroupName()));
        }

        // Stays null when the extra is absent, which turns off adding and entering.
        mThinApp = (ThinApp) intent.getSerializableExtra("intent_extra_thin_app_obj");
    }

    @Override
    public void initView()
    {
        super.initView();
        // The layout has to be set before the findViewById calls below can find anything.
        setContentView(R.layout.activity_thin_app_group_list_search);
        m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
        m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
        m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);

        m_llSearchResult = (LinearLayout) findViewById(R.id.page_search_result_layout);
        m_llBelowSearchResult = (LinearLayout) findViewById(R.id.page_below_search_result_layout);
    }

    /**
     * Reads mGrouplList, so handlerParam must already have run from initIntentParam.
     */
    @Override
    public void setViewStatus()
    {
        mPageSet = new PageSet();

        m_btnCancel.setOnClickListener(mOnClickListener);
        m_ibBackBtn.setOnClickListener(mOnClickListener);
        m_llSearchResult.setOnClickListener(mOnClickListener);
        m_llBelowSearchResult.setOnClickListener(mOnClickListener);

        m_etSearch.addTextChangedListener(mWatcher);

        mThinAppGroupListSearchAdapter = new ThinAppGroupListSearchAdapter(this);
        mThinAppGroupListSearchAdapter.setOnActionListener(this);
        // Starts with the whole, unfiltered group list.
        mThinAppGroupListSearchAdapter.setData(mGrouplList);
        mPullToRefreshListView.setAdapter(mThinAppGroupListSearchAdapter);
        mPullToRefreshListView.setOnItemClickListener(mItemClickListener);
        mPullToRefreshListView.setOnRefreshListener(mOnReFreshListener2);
        // With the mode set to DISABLED, pulling the list does not reach the refresh listener
        // registered above.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.setShowIndicator(false);

        m_etSearch.setOnEditorActionListener(mOnEditorActionListener);
        Util.requestFocus(m_etSearch);

        // show the soft keyboard once the view has settled
        Timer timer = new Timer();
        // The Timer thread runs this task once, 998 ms after scheduling; the Timer itself is not
        // kept anywhere.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager inputMethodManager = (InputMethodManager) m_etSearch.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(m_etSearch, 0);
            }
        }, 998);

        // The engine is a shared instance, so it gets this screen's list before any search is
        // made.
        mThinAppGroupSearchEngine = ThinAppGroupSearchEngine.getInstance(this);
        mThinAppGroupSearchEngine.setGroupList(mGrouplList);

        // Both collections must exist before an add result or a back press uses them.
        mResult = new ArrayList<Group>();
        mResultCache = new HashMap<Integer, Group>();

    }

    /**
     * Reads the keyword field rather than s, so the watcher sets keyword first. An empty keyword
     * restores the full list with no search. Otherwise the adapter is cleared first, so old rows
     * vanish until the callback delivers matches. For example, typing "ab" and then deleting both
     * characters ends with an empty edit that shows mGrouplList again.
     */
    public void afterEditTextChanged(Editable s)
    {
        if (TextUtils.isEmpty(keyword))
        {
            mThinAppGroupListSearchAdapter.setData(mGrouplList);
            mThinAppGroupListSearchAdapter.updateChange();
        }
        else
        {
            mThinAppGroupListSearchAdapter.setData(null);
            mThinAppGroupListSearchAdapter.updateChange();

            mThinAppGroupListSearchAdapter.setKeyword(keyword);
            mThinAppGroupSearchEngine.search(keyword, mThinAppGroupSearchCallBack);
        }

    }

    /**
     * Runs the search again with the current keyword, without clearing the rows already shown.
     */
    public void onSoftInputSearchKeyClick()
    {
        mThinAppGroupListSearchAdapter.setKeyword(keyword);
        mThinAppGroupSearchEngine.search(keyword, mThinAppGroupSearchCallBack);
    }

    @Override
    public void onAddClick(Group group)
    {
        startThinAppGroupAddTask(group);
    }

    @Override
    public void onEnterClick(Group group)
    {
        // The group argument plays no part; only the stored thin app is passed on, under the extra
        // key "intent_extra_lightapp_obj".
        if (mThinApp == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("intent_extra_lightapp_obj", mThinApp);
        GotoHelper.gotoActivity(getActivity(), intent);
    }


    /**
     * Request callback for group searches; cancels any running request and sends results to
     * showResult, while errors are logged and shown as a toast.
     */
    class GroupSearchTask extends BaseRequestCallBack
    {
        protected HttpGetTask mTask;

        public void doQuery()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }
        }

        @Override
        public boolean onSuggestMsg(JsonResponse js)
        {
            super.onSuggestMsg(js);
            Log.d(TAG, "" + js);
            return true;
        }

        @Override
        public void onResult(JSONObject js)
        {
            super.onResult(js);
            showResult(js);
        }

        public void cancel()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        public void onError(int state, String message)
        {
            super.onError(state, message);
            LogManager.getInstance().e(TAG, message);
            showWarnToast(message);
        }
    }

    private void showResult(JSONObject js)
    {

    }

    /**
     * Creates one GroupSearchTask on first use and reuses it for every later query.
     */
    public void startGroupSearchTask()
    {
        if (mGroupSearchTask == null)
        {
            mGroupSearchTask = new GroupSearchTask();
        }

        mGroupSearchTask.doQuery();
    }

    /**
     * Only a response holding "status" equal to 1 counts as success; a missing status or any other
     * value changes nothing. The group is read from the reused task, so it is the group of the
     * latest request. It is cached by id, so a repeated id overwrites its entry, and it is marked
     * added before the adapter redraws.
     */
    public void showThinAppGroupAddResult(JSONObject js)
    {
        Log.d(TAG, "" + js);

        if (js.has("status"))
        {
            int status = js.optInt("status");
            if (1 == status)
            {
                Group g = mThinAppGroupAddTask.getGroup();
                if (null != g)
                {
                    mResultCache.put(g.getGroupId(), g);
                    g.setBeenAdded(true);
                    mThinAppGroupListSearchAdapter.updateChange();
                    addToResult = true;
                }
            }
        }

    }

    /**
     * The single task is reused, so setting a new group and calling doQuery cancels the previous
     * request; a quick second tap replaces the first.
     */
    public void startThinAppGroupAddTask(Group group)
    {
        if (mThinAppGroupAddTask == null)
        {
            mThinAppGroupAddTask = new ThinAppGroupAddTask();
        }

        mThinAppGroupAddTask.setThinApp(mThinApp);
        mThinAppGroupAddTask.setGroup(group);
        mThinAppGroupAddTask.doQuery();
    }


    /**
     * Holds the thin app and group for one POST request; the fields are overwritten each time the
     * task is reused.
     */
    class ThinAppGroupAddTask extends BaseRequestCallBack
    {
        protected ThinApp mThinApp;
        protected Group mGroup;
        protected HttpPostTask mTask;

        public void setThinApp(ThinApp thinApp)
        {
            mThinApp = thinApp;
        }

        public void setGroup(Group group)
        {
            mGroup = group;
        }

        public Group getGroup()
        {
            return mGroup;
        }

        public void doQuery()
        {
            if (null != mTask)
            {
                // Cancels the previous request first, so only the latest request can deliver a
                // result.
                mTask.cancel();
            }

            // With the app or the group missing, no request is sent and no callback follows.
            if (null == mThinApp || null == mGroup)
                return;

            // The URL carries the app id and the group id as decimal strings.
            String url = APIActions.ApiApp_LightAppGroupAdd(String.valueOf(mThinApp.getAppId()),
                    String.valueOf(mGroup.getGroupId()));
            LogManager.getInstance().d("", "url = " + url);
            // Passes this object as the callback, so onResult and onError come back to this task.
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse js)
        {
            super.onSuggestMsg(js);
            Log.d(TAG, "" + js);
            return true;
        }

        @Override
        public void onResult(JSONObject js)
        {
            super.onResult(js);
            showThinAppGroupAddResult(js);
        }

        public void cancel()
        {
            if (null != mTask)
            {
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled()
        {
            super.onCancelled();
        }

        @Override
        public void onError(int state, String message)
        {
            // On failure the group stays unmarked and uncached; the message is logged and shown as
            // a toast.
            super.onError(state, message);
            LogManager.getInstance().e(TAG, message);
            showWarnToast(message);
        }
    }

    /**
     * Actual PullToRefreshListView listener
     */
    final PullToRefreshBase.OnRefreshListener2<ListView> mOnReFreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Goes back to the first page before searching.
            mPageSet.pageFirst();
            startGroupSearchTask();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Moves on one page before searching.
            mPageSet.pageDown();
            startGroupSearchTask();
        }

    };

    /**
     * item click listener
     */
    final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // no action on item click
        }

    };

    /**
     * onEditorActionListener
     */

    final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener()
    {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Handles only the keyboard's search action; any other action returns false and gets
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                InputMethodManager imm = (InputMethodManager) m_etSearch.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the search runs.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Reads the box again, so the search uses exactly what is shown.
                keyword = m_etSearch.getText().toString();
                onSoftInputSearchKeyClick();
                return true;
            }
            return false;
        }
    };

    /**
     * search text watcher
     */
    final TextWatcher mWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Sets the field before the call, because afterEditTextChanged reads keyword rather
            // than its argument.
            keyword = m_etSearch.getText().toString();
            afterEditTextChanged(s);
        }
    };


    final ThinAppGroupSearchCallBack mThinAppGroupSearchCallBack = new ThinAppGroupSearchCallBack()
    {
        @Override
        public void onResultGroup(List<Group> searchResult)
        {
             // Replaces the adapter rows with the engine's match list.
             mThinAppGroupListSearchAdapter.setData(searchResult);
             mThinAppGroupListSearchAdapter.updateChange();
        }
    };



    /**
     * search page click listener
     */
    final View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Taps on page_search_result_layout are registered but have no case here, so they do
            // nothing.
            switch (v.getId())
            {
                case R.id.page_search_back_ib:
                {
                    onBackPressed();
                }
                break;
                case R.id.page_search_cancel_btn:
                {
                    // Clearing the text fires the watcher with an empty keyword, which restores
                    // the full list.
                    m_etSearch.setText(null);
                }
                break;
                case R.id.page_below_search_result_layout:
                {
                    // Tapping the area below the results closes the page only when the search box
                    // is empty.
                    if (TextUtils.isEmpty(m_etSearch.getText()))
                        finish();
                }
            }
        }
    };

    /**
     * A touch-down outside the window is consumed here, so super.onTouchEvent never sees it.
     */
    public boolean onTouchEvent(android.view.MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (isOutOfBounds(this, event))
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, with the window touch slop as a margin. For
     * example, with a slop of 8 and a decor width of 720, x of -9 or 729 is outside, while -8 and
     * 728 are inside.
     */
    private boolean isOutOfBounds(Activity activity, MotionEvent event)
    {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onBackPressed()
    {
        // Without a successful add, mResult stays empty and an empty list is returned.
        if (addToResult)
        {
            mResult.addAll(mResultCache.values());
        }

        Intent intent = new Intent();
        // The cast is needed for putExtra; mResult is an ArrayList, which is Serializable.
        intent.putExtra("intent_extra_group_list", (Serializable) mResult);
        setResult(RESULT_CODE_ADD_GROUP, intent);
        finish();
        super.onBackPressed();
    }
}
