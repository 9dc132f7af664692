/*
 * Shows a paged list of group-join applications fetched from the server. setViewStatus registers a
 * broadcast receiver, sets up the title bar and adapter, attaches a last-item-visible listener
 * that loads further pages, and sends the first request; onDestroy unregisters the receiver. Every
 * request goes through one GetManagerApplyGroupTask, and handlerResult uses mCurrentMode to either
 * replace the adapter data or append to it. haveNext, mPageSet and mCurrentMode are the state
 * shared between the scroll listener and the response handler.
 */
package com.telratra.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ManagerApplyJoinGroupAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.GroupMessage;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.db.entity.SystemRequest;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入群申请列表
 */
public class ManagerJoinGroupListActivity extends BaseActivity {

    /**
     * 公共
     */
    public static final int TYPE_PUBLIC = 1;
    /**
     * 校级
     */
    public static final int TYPE_ORGANIZATION = 2;
    private PullToRefreshListView mListView;

    private ManagerApplyJoinGroupAdapter mAdapter;

    private CustomTitleBar mTitleBar;

    private GetManagerApplyGroupTask mTask;

    /**
     * Created in initView; supplies the page number for each request and receives the last row id
     * from handlerResult.
     */
    private PageSet mPageSet;

    /**
     * False until a response reports havenext, so the scroll listener cannot load more before the
     * first page arrives.
     */
    private boolean haveNext = false;

    private List<GroupMessage> mData;

    /**
     * Chooses replace or append in handlerResult; setViewStatus sets MODE_REFRESH once, each
     * load-more sets MODE_LOAD, and nothing in this class sets it back.
     */
    private int mCurrentMode;

    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD = 1;


    /**
     * Paired with unregisterMessageReceiver: setViewStatus registers and onDestroy unregisters, so
     * setViewStatus must have run before the activity is destroyed.
     */
    public void registerMessageReceiver() {
        IntentFilter intentFilter = new IntentFilter("intent_action_get_system_request");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    public void unregisterMessageReceiver() {
        getActivity().unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SystemRequest systemRequest = (SystemRequest) intent.getSerializableExtra("common_intent_extra_base_object");
        }
    };

    /**
     * 初始化intent传来的参数，如果需要的话。需要做判断。
     *
     * @param intent
     */
    @Override
    public void initIntentParam(android.content.Intent intent) {
        if (intent != null) {
            intent.getStringExtra("intent_extra_search_username");
        }

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_joingroup_list);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mListView = (PullToRefreshListView) findViewById(R.id.page_public_list_lv);

        // Created here because setViewStatus and the task both read it.
        mPageSet = new PageSet();
    }

    @Override
    public void setViewStatus() {
        registerMessageReceiver();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setCenterTitle("入群申请");
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mAdapter = new ManagerApplyJoinGroupAdapter(this, getActivity());
        mListView.setAdapter(mAdapter);

        // The first request counts as a refresh, so its rows replace the adapter data.
        mCurrentMode = MODE_REFRESH;
        mPageSet.setFirst(true);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // When the last row becomes visible and the last response reported more pages, the page
        // advances and the next one is requested; otherwise a last-page toast is shown and pulling
        // is disabled.
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (haveNext) {
                    mPageSet.pageDown();
                    if (null == mTask) {
                        mTask = new GetManagerApplyGroupTask();
                    }
                    // Set before doQuery so handlerResult appends the response instead of
                    // replacing the list.
                    mCurrentMode = MODE_LOAD;
                    mTask.doQuery();
                } else {
                    showToast("当前为最后一页");
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (haveNext) {
                    mPageSet.pageDown();
                    if (null == mTask) {
                        mTask = new GetManagerApplyGroupTask();
                    }
                    mCurrentMode = MODE_LOAD;
                    mTask.doQuery();
                } else {
                    showToast("当前为最后一页");
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        startListTask();
    }

    private void startListTask() {
        if (null == mTask) {
            mTask = new GetManagerApplyGroupTask();
        }
        mTask.doQuery();
    }


    @Override
    protected void onDestroy() {
        unregisterMessageReceiver();
        super.onDestroy();
    }

    private void handlerResult(JSONObject response) {
        JSONArray list = response.optJSONArray("list");
        switch (mCurrentMode) {
            case MODE_REFRESH:
                mData = GroupMessage.parseJSONFromApplyGroup(list);
                // An empty first page stops paging and returns before the last id and havenext are
                // read.
                if (mData == null || mData.size() <= 0) {
                    haveNext = false;
                    showWarnToast("无好友消息");
                    return;
                }
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
                break;
            case MODE_LOAD:
                mData = GroupMessage.parseJSONFromApplyGroup(list);
                if (mData != null && mData.size() > 0) {
                    mAdapter.addData(mData);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showWarnToast("无结果！");
                    haveNext = false;
                    return;
                }
                break;
        }

        if (mData != null && mData.size() > 0) {
            // The id of the last row in this response is stored, e.g. rows with ids 7, 5, 3 store
            // 3.
            mPageSet.setLastId(mData.get(mData.size() - 1).getId());
        }
        // A nonzero havenext allows more loading; a missing key gives 0 and ends it.
        haveNext = response.optInt("havenext") != 0;
    }


    /**
     * 管理申请加入的组列表查询
     */
    class GetManagerApplyGroupTask extends BaseRequestCallBack {
        /**
         * Holds the HttpGetTask; inside this class the name hides the activity's own mTask field.
         */
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The current page from mPageSet is put into the URL as a string.
            String url = APIActions.ApiApp_GetGroupsAccept(mPageSet.getPage() + "", "100");
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jr) {
            Log.e("onSuggestMsg", "" + jr);
            return super.onSuggestMsg(jr);
        }

        @Override
        public void onResult(JSONObject response) {
            super.onResult(response);
            Log.e("onResult", "" + response);
            // handlerResult reads the response with no null check, so it needs a response object.
            handlerResult(response);
        }

        @Override
        public void onError(int errno, String err) {
            super.onError(errno, err);
            Log.e(TAG, "" + err);
            // The error text is shown to the user as a warning toast.
            showWarnToast(err);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }
}
