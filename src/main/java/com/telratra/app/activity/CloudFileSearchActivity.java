/*
 * Searches files for a keyword, using either a directory search or a share search chosen by the
 * page that opened this screen, and shows the hits in a list that loads more pages when pulled up
 * from the end. Pressing the keyboard's search key starts a fresh query at the first page, and
 * each pull-up asks for the next page. Each search kind has one reusable request callback, and its
 * results go to analyseResult, which either replaces or appends adapter data depending on
 * mCurrentMode and records whether more pages exist. mPageSet, mCurrentMode and mLoadedPages are
 * shared by every request path: startSearch sets them before a request, and the result and error
 * handlers read them afterwards.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.CloudFileSearchAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.CloudFile;
import com.telratra.app.fragment.CloudFileListFragment;
import com.telratra.app.fragment.ShareFileListFragment;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONObject;

public class CloudFileSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Search kinds set in initIntentParam; they choose the request sent by startSearch and are
     * handed to the adapter.
     */
    public static final int TYPE_CLOUD = 0;
    public static final int TYPE_SHARE = 1;

    /**
     * Whether the next answer replaces the list (refresh) or is appended to it (load); startSearch
     * sets it before each request, and the result and error handlers read it.
     */
    public static final int MODE_REFRESH = 0;
    public static final int MODE_LOAD = 1;

    protected ImageButton m_ibBackBtn;
    protected EditText m_etSearch;
    protected Button m_btnCancel;
    protected FrameLayout m_llSearchResult;
    protected TextView m_tvNull;
    protected PullToRefreshListView m_lvResult;

    protected CloudFileSearchAdapter mSearchAdapter;
    
    public int mCurrentType;
    public int mCurrentMode;
    
    protected SearchFileTask mSearchTask;
    protected ShareFileTask mShareTask;

    /**
     * Never changed in this class and sent with every directory search.
     */
    String path = "";
    /**
     * Last submitted search text; it is copied from the edit box only when the search action
     * fires, so typing alone does not change what a pull-up loads.
     */
    String keyword = "";
    PageSet mPageSet = new PageSet();
    /**
     * Number of pages appended successfully since the last fresh search; a refresh resets it to 0,
     * and restorePage uses it to rebuild the page number after a failed load.
     */
    int mLoadedPages = 0;
    
    @Override
    public void initIntentParam(Intent intentFromGetter) {
        super.initIntentParam(intentFromGetter);
        // The caller's simple class name picks the type; any other or missing value leaves
        // mCurrentType at its default 0, which equals TYPE_CLOUD.
        String from = intentFromGetter.getStringExtra("common_intent_extra_from_page");
        if (CloudFileListFragment.class.getSimpleName().equals(from))
        {
            mCurrentType = TYPE_CLOUD;
        }
        else if (ShareFileListFragment.class.getSimpleName().equals(from))
        {
            mCurrentType = TYPE_SHARE;
        }
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_cloud_file_search);
        // Called after setContentView so the window fills the width but is only as tall as its
        // content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        m_ibBackBtn = (ImageButton) findViewById(R.id.page_search_back_ib);
        m_etSearch = (EditText) findViewById(R.id.page_search_content_et);
        m_btnCancel = (Button) findViewById(R.id.page_search_cancel_btn);
        m_llSearchResult = (FrameLayout) findViewById(R.id.page_search_result_layout);
        m_tvNull = (TextView) findViewById(R.id.page_search_result_null_tv);
        m_lvResult = (PullToRefreshListView) findViewById(R.id.page_search_result_lv);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        m_etSearch.setOnEditorActionListener(onEditorActionListener);
        m_etSearch.addTextChangedListener(textWatcher);
        
        m_ibBackBtn.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);
        
        // Only pulling from the end is enabled, which loads the next page; the pull-down callback
        // is empty.
        m_lvResult.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        m_lvResult.setOnRefreshListener(onRefreshListener);
        m_lvResult.setOnItemClickListener(onItemClickListener);
        
        // The adapter receives mCurrentType here, so the type must already be set.
        mSearchAdapter = new CloudFileSearchAdapter(this, mCurrentType);
        m_lvResult.setAdapter(mSearchAdapter);
    }

    final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // List positions include the pull-to-refresh header rows, so those are subtracted to
            // index the adapter; with one header, position 1 maps to item 0.
            CloudFile cloudFile = (CloudFile) mSearchAdapter.getItem(position - m_lvResult.getRefreshableView().getHeaderViewsCount());
            Intent intent = new Intent(getActivity(), AttachmentDetailActivity.class);
            intent.putExtra("intent_extra_local_file_info_obj", cloudFile.toFileInfo());
            // Only directory-search results open with the download-only flag.
            if (mCurrentType == TYPE_CLOUD)
            {
                intent.putExtra("intent_extra_only_file_down", true);
            }
            intent.putExtra("intent_extra_from", true);
            
            startActivity(intent);
        }
    };
    
    final TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Emptying the box, including through the cancel button, clears the results and hides
            // the empty-result tip, but keyword and paging state stay until the next search.
            if (s.length() == 0)
            {
                // clear all search data
                mSearchAdapter.clear();
                mSearchAdapter.updateChange();
                m_tvNull.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };
    
    final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Only the search action starts a query, but returning true marks every editor action
            // as handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                keyword = v.getText().toString();
                startSearch();
            }
            return true;
        }
    };
    
    final PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView)
        {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView)
        {
            // startSearch(true) moves to the next page itself
            startSearch(true);
        }
    };

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.page_search_back_ib:
                this.finish();
                break;
            case R.id.page_search_cancel_btn:
                // Setting null text empties the box, which fires the text watcher and clears the
                // results.
                m_etSearch.setText(null);
                break;
        }
    }
    
    public void startSearch()
    {
        startSearch(false);
    }
    
    /**
     * A pull-up advances the page and switches to append mode; anything else returns to the first
     * page, resets mLoadedPages to 0 and switches to replace mode. The adapter is given the
     * current keyword each time.
     */
    public void startSearch(boolean isPullUp)
    {
        mSearchAdapter.setKeyword(keyword);
        if (isPullUp)
        {
            mCurrentMode = MODE_LOAD;
            mPageSet.pageDown();
        }
        else
        {
            mCurrentMode = MODE_REFRESH;
            mPageSet.pageFirst();
            mLoadedPages = 0;
        }
        
        switch (mCurrentType)
        {
            case TYPE_CLOUD:
                startCloudFileSearch();
                break;
            case TYPE_SHARE:
                startShareFileSearch();
                break;
        }
    }
    
    public void startShareFileSearch()
    {
        // The callback is created once and reused; each doQuery builds a new HTTP task from the
        // current keyword and page.
        if (mShareTask == null)
        {
            mShareTask = new ShareFileTask();
        }
        mShareTask.doQuery();
    }
    
    public void startCloudFileSearch()
    {
        if (mSearchTask == null)
        {
            mSearchTask = new SearchFileTask();
        }
        mSearchTask.doQuery();
    }
    
    private void analyseResult(JSONObject jsonObj)
    {
        List<CloudFile> list = CloudFile.getCloudFileListFromJsonObj(jsonObj);
        switch (mCurrentMode)
        {
            case MODE_REFRESH:
                // On a fresh search, a null or empty list shows the empty-result tip, and the list
                // is passed to setData in both cases.
                if (list == null || list.isEmpty())
                {
                    m_tvNull.setVisibility(View.VISIBLE);
                }
                else
                {
                    m_tvNull.setVisibility(View.GONE);
                }
                mSearchAdapter.setData(list);
                break;
            case MODE_LOAD:
                mSearchAdapter.addData(list);
                // Counted only after the page has been appended, so restorePage can rebuild the
                // page number from successful loads.
                mLoadedPages++;
                break;
        }
        mSearchAdapter.updateChange();
        
        // A missing havenext key reads as 0, so no next page is recorded.
        boolean haveNext = jsonObj.optInt("havenext") == 1;
        mPageSet.setHaveNext(haveNext);
    }
    
    private void restorePage()
    {
        // After a fresh search and two successful pull-ups, mLoadedPages is 2, so a failed third
        // pull-up sets the page to 3 no matter where pageDown had moved it.
        mPageSet.setPage(mLoadedPages + 1);
    }
    
    class SearchFileTask extends BaseRequestCallBack
    {
        HttpGetTask mTask;
        String name;

        @Override
        public void doQuery()
        {
            // Page number and page size come from mPageSet as startSearch has just set them.
            String url = APIActions.ApiApp_YDFS_DIR_SEARCH(path, keyword, mPageSet.getPage(), mPageSet.getCount());
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, jsonObj.toString());
            // Stops the pull indicator before the result is parsed.
            m_lvResult.onRefreshComplete();
            analyseResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String errorString)
        {
            super.onError(errorCode, errorString);
            LogManager.getInstance().d(TAG, errorString);
            m_lvResult.onRefreshComplete();
            // A failed fresh search leaves the list and page as they were; only a failed load-more
            // rolls the page back.
            if (mCurrentMode == MODE_LOAD)
            {
                restorePage();
            }
        }
    }
    
    class ShareFileTask extends BaseRequestCallBack
    {
        HttpGetTask mTask;
        String name;

        @Override
        public void doQuery()
        {
            // Same flow as SearchFileTask, but the URL comes from the share search and has no
            // path.
            String url = APIActions.ApiApp_YDFS_SHARE(keyword, mPageSet.getPage(), mPageSet.getCount(), 1);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);
            LogManager.getInstance().d(TAG, jsonObj.toString());
            m_lvResult.onRefreshComplete();
            analyseResult(jsonObj);
        }

        @Override
        public void onError(int errorCode, String errorString)
        {
            super.onError(errorCode, errorString);
            LogManager.getInstance().d(TAG, errorString);
            m_lvResult.onRefreshComplete();
            if (mCurrentMode == MODE_LOAD)
            {
                restorePage();
            }
        }
    }
}
