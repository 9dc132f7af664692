/*
 * Abstract screen with two paged comment lists in one layout, comments to me and comments by me,
 * each with its own PullToRefreshListView, adapter, PageSet, retry flag and reusable request
 * callback. Pull-down resets that list's PageSet to the first page. Pull-up advances it only if
 * the last pull-up succeeded, then the callback fetches that page with ApiApp_CommentAboutMe,
 * where "1" and "2" select the list. A successful result goes to the abstract
 * showCommentToMeResult or showCommentByMeResult; every result, cancel or error stops the refresh
 * indicator if it is running. initView binds the views and setViewStatus creates the PageSets,
 * adapters and listeners, so both must run before any request.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.CommentByMeListAdapter;
import com.telratra.app.adapter.CommentToMeListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.CommentInfo;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

/**
 * <b><p>我的评论</p></b>
 */
public abstract class BaseMyCommentListActivity extends BaseActivity{
    
    /**新消息状态*/
    protected TextView mNewMessageState;
    
    /**评论我的布局*/
    protected LinearLayout mCommentToMeLinearLayout;
    /**评论我的名*/
    protected TextView mCommentToMeName;
    /**未读的评论个数*/
    protected TextView mCommentToMeCount;
    
    /**我的评论布局*/
    protected LinearLayout mCommentByMeLinearLayout;
    /**我评论的名*/
    protected TextView mCommentByMeName;
    /**未读的评论个数*/
    protected TextView mCommentByMeCount;
    
    /**评论我的下拉加载*/
    protected PullToRefreshListView mCommentToMePullToRefreshListView;
    /**我评论的下拉加载*/
    protected PullToRefreshListView mCommentByMePullToRefreshListView;
    
    /**评论我的适配器*/
    protected CommentToMeListAdapter mCommentToMeListAdapter;
    /**我评论的适配器*/
    protected CommentByMeListAdapter mCommentByMeListAdapter;
    
    /**评论我的任务*/
    private CommentToMeListTask mCommentToMeListTask;
    /**我评论的任务*/
    private CommentByMeListTask mCommentByMeListTask;
    
    /**
     * Created in setViewStatus; each callback reads getPage when it builds its URL, so the
     * listeners change the page before they start a task.
     */
    protected PageSet mPageSetCommentToMe;
    protected PageSet mPageSetCommentByMe;
    
    /**上拉加载失败后，下次上拉重新请求同一页*/
    private boolean mCommentToMeRetryPage;
    /**
     * Same retry rule as mCommentToMeRetryPage, for the by-me list.
     */
    private boolean mCommentByMeRetryPage;
    
    
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // handlerParam reads no extras; only its null check runs.
        handlerParam(intent);
    }

    /**
     * 解析参数
     * @param intent intent
     */
    private void handlerParam(Intent intent) {
        if(intent == null) {
            return;
        }
    }
    
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_my_comment_list);
        // Kept as a local, so subclasses cannot reach the title bar through a field here.
        CustomTitleBar mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterButtonText(getString(R.string.my_comment_title));
        mTitleBar.displayRightBtn(false);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
        mTitleBar.setActivity(this);
        
        mCommentToMeLinearLayout = (LinearLayout)findViewById(R.id.my_comment_comment_to_me_layout);
        mCommentToMeName = (TextView)findViewById(R.id.my_comment_comment_to_me_name);
        mCommentToMeCount = (TextView)findViewById(R.id.my_comment_comment_to_me_count);
        
        mCommentByMeLinearLayout = (LinearLayout)findViewById(R.id.my_comment_comment_by_me_layout);
        mCommentByMeName = (TextView)findViewById(R.id.my_comment_comment_by_me_name);
        mCommentByMeCount = (TextView)findViewById(R.id.my_comment_comment_by_me_count);
        
        mNewMessageState = (TextView)findViewById(R.id.my_comment_newmessage_status);
        
        mCommentToMePullToRefreshListView = (PullToRefreshListView)findViewById(R.id.my_comment_comment_to_me_listview);
        mCommentByMePullToRefreshListView = (PullToRefreshListView)findViewById(R.id.my_comment_comment_by_me_listview);
        // Only the to-me list is visible after initView; nothing in this class shows the by-me
        // list.
        mCommentByMePullToRefreshListView.setVisibility(View.GONE);
    }
    
    /**
     * Abstract hooks that this class never calls; subclasses decide when they run.
     */
    public abstract void updateCommentToMeState();
    
    public abstract void updateCommentByMeState();
    
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // The page cursors are created here, so any pull or start*Task call before setViewStatus
        // would read a null PageSet in doQuery.
        mPageSetCommentToMe = new PageSet();
        mPageSetCommentByMe = new PageSet();
        //评论我的初始化
        mCommentToMeListAdapter  = new CommentToMeListAdapter(this);
        mCommentToMePullToRefreshListView.setAdapter(mCommentToMeListAdapter);
        mCommentToMePullToRefreshListView.setOnItemClickListener(mCommentToMeOnItemClickListener);
        mCommentToMePullToRefreshListView.setOnRefreshListener(mCommentToMeReFreshListener);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh in the listener.
        mCommentToMePullToRefreshListView.setMode(Mode.BOTH);
        mCommentToMePullToRefreshListView.setShowIndicator(false);
        
        //我评论的初始化
        mCommentByMeListAdapter = new CommentByMeListAdapter(this);
        mCommentByMePullToRefreshListView.setAdapter(mCommentByMeListAdapter);
        mCommentByMePullToRefreshListView.setOnItemClickListener(mCommentByMeOnItemClickListener);
        mCommentByMePullToRefreshListView.setOnRefreshListener(mCommentByMeReFreshListener);
        mCommentByMePullToRefreshListView.setMode(Mode.BOTH);
        mCommentByMePullToRefreshListView.setShowIndicator(false);
    }

    final OnItemClickListener mCommentToMeOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentAdapterView, View convertView, int position,
                long id) {
            // Header views inside the wrapped ListView count toward position, so they are
            // subtracted: with one header, a tap at position 1 selects adapter item 0.
            CommentInfo item = (CommentInfo)mCommentToMeListAdapter.getItem(position
                    - mCommentToMePullToRefreshListView.getRefreshableView().getHeaderViewsCount());
            Intent intent = new Intent(BaseMyCommentListActivity.this, DiscoverDetailActivity.class);
            // The detail screen receives only the feeds id of the tapped comment.
            intent.putExtra("intent_extra_discover_id", item.getFeedsId());
            startActivity(intent);
        }
    };
    
    final OnItemClickListener mCommentByMeOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentAdapterView, View convertView, int position,
                long id) {
            // Same header offset as the to-me list.
            CommentInfo group = (CommentInfo)mCommentByMeListAdapter.getItem(position
                    - mCommentByMePullToRefreshListView.getRefreshableView().getHeaderViewsCount());
            Intent intent = new Intent(BaseMyCommentListActivity.this, DiscoverDetailActivity.class);
            intent.putExtra("intent_extra_discover_id", group.getFeedsId());
            startActivity(intent);
        }
    };
    
    final OnRefreshListener2<ListView> mCommentToMeReFreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Back to the first page with the retry flag cleared, so the next pull-up advances
            // from there.
            mPageSetCommentToMe.pageFirst();
            mCommentToMeRetryPage = false;
            startCommentToMeTask();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page is advanced before the request is built, so the query asks for the next
            // page, unless the last pull-up failed and the same page is requested again.
            // Whether to append or replace is left to showCommentToMeResult.
            if(!mCommentToMeRetryPage) {
                mPageSetCommentToMe.pageDown();
            }
            // Set before the request so that only onResult clears it; for example, with page 2
            // loaded, a pull-up asks for page 3, an error leaves the flag true, the next pull-up
            // asks for page 3 again, and only after that succeeds will a pull-up ask for page 4.
            mCommentToMeRetryPage = true;
            startCommentToMeTask();
        }
    };
    
    final OnRefreshListener2<ListView> mCommentByMeReFreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Same reset as the to-me list: first page and retry flag cleared.
            mPageSetCommentByMe.pageFirst();
            mCommentByMeRetryPage = false;
            startCommentByMeTask();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Same advance-or-retry rule as the to-me list, using mCommentByMeRetryPage.
            if(!mCommentByMeRetryPage) {
                mPageSetCommentByMe.pageDown();
            }
            mCommentByMeRetryPage = true;
            startCommentByMeTask();
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    public void startCommentToMeTask() {
        // Lazily created and reused; its doQuery cancels any pending request, so a pull-down
        // during a pending pull-up replaces it.
        if(mCommentToMeListTask == null) {
            mCommentToMeListTask = new CommentToMeListTask();
        }
        mCommentToMeListTask.doQuery();
    }
    
    public void startCommentByMeTask() {
        // Same lazy reuse as startCommentToMeTask, for the by-me list.
        if(mCommentByMeListTask == null) {
            mCommentByMeListTask = new CommentByMeListTask();
        }
        mCommentByMeListTask.doQuery();
    }
    
    /**
     * <b>评论我的</b>  
     */
    class CommentToMeListTask extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null)
            {
                mTask.cancel();
            }

            // "1" selects comments to me; CommentByMeListTask sends "2". The page is whatever the
            // listener last left in the PageSet.
            String url = APIActions.ApiApp_CommentAboutMe("1", String.valueOf(mPageSetCommentToMe.getPage()));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, ""+response);
            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // Cleared whatever the JSON contains, so any delivered result counts as success for
            // paging.
            mCommentToMeRetryPage = false;
            showCommentToMeResult(result);
            // The guard covers calls made outside a pull, when no indicator is running.
            if(mCommentToMePullToRefreshListView.isRefreshing()) {
                mCommentToMePullToRefreshListView.onRefreshComplete();
            }
        }

        public void cancel() {
            if (mTask != null){
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // A cancel stops the indicator but leaves the retry flag, so the next pull-up repeats
            // the same page.
            if(mCommentToMePullToRefreshListView.isRefreshing()) {
                mCommentToMePullToRefreshListView.onRefreshComplete();
            }
        }

        /**
         * Errors show a toast and stop the indicator. The page already advanced in
         * onPullUpToRefresh stays advanced, and the next pull-up requests it again.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
            if(mCommentToMePullToRefreshListView.isRefreshing()) {
                mCommentToMePullToRefreshListView.onRefreshComplete();
            }
        }
    }
    
    /**
     * <b>我评论的</b>  
     */
    class CommentByMeListTask extends BaseRequestCallBack{
        
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            if (mTask != null){
                mTask.cancel();
            }

            // "2" selects comments by me, with the page taken from mPageSetCommentByMe.
            String url = APIActions.ApiApp_CommentAboutMe("2", String.valueOf(mPageSetCommentByMe.getPage()));
            LogManager.getInstance().d("", "url = " + url);
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            super.onSuggestMsg(response);
            Log.d(TAG, ""+response);
            return true;
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            // Cleared whatever the JSON contains, as in the to-me callback, so the next pull-up
            // advances.
            mCommentByMeRetryPage = false;
            showCommentByMeResult(result);
            if(mCommentByMePullToRefreshListView.isRefreshing()) {
                mCommentByMePullToRefreshListView.onRefreshComplete();
            }
        }

        public void cancel() {
            if (mTask != null){
                mTask.cancel();
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            // Like the to-me callback, a cancel leaves mCommentByMeRetryPage set.
            if(mCommentByMePullToRefreshListView.isRefreshing()) {
                mCommentByMePullToRefreshListView.onRefreshComplete();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The page advanced by pull-up stays advanced, and the still-set retry flag makes the
            // next pull-up request it again.
            super.onError(errorCode, errorMsg);
            LogManager.getInstance().e(TAG, errorMsg);
            showWarnToast(errorMsg);
            if(mCommentByMePullToRefreshListView.isRefreshing()) {
                mCommentByMePullToRefreshListView.onRefreshComplete();
            }
        }
    }
    
    /**
     * <b>评论我的结果</b>  
     * @param result result
     */
    public abstract void showCommentToMeResult(JSONObject result);
    
    /**
     * <b>我评论的结果</b>  
     * @param result result
     */
    public abstract void showCommentByMeResult(JSONObject result);
}
