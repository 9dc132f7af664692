/*
 * Shows a message list loaded page by page through pull-to-refresh. beforeInitView resets paging
 * to page 1 with 10 items per page and an empty mData list. setViewStatus sends a broadcast,
 * styles the title bar, binds mData to the recycler view and starts an automatic refresh. Each
 * refresh posts a request for the current page; onResult inserts the returned messages at the
 * front of mData and advances the page. After the first page, the view scrolls to the newest
 * message. Load-more is disabled, so further pages arrive only by pulling down again.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.YiBanMessageInfo;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.yiban.myview.YibanMessageRecyclerView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YiBanMessageActivity extends BaseActivity {
    private CustomTitleBar mTitleBar;
    private SmartRefreshLayout mRefreshLayout;
    private YibanMessageRecyclerView mYibanMessageView ;
    private GetYiBanMessageListInfo getYiBanMessageListInfo;
    /**
     * page is the next page to request, starting at 1; num is the page size, 10. havenext stores
     * the server's havenext value and is set to 1 on error.
     */
    private int page,num,havenext;
    private List<YiBanMessageInfo> mData;

    private int userId;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        YibanApplication application = (YibanApplication) getApplication();
        // Read from the app preferences; every request URL is built from this id.
        userId = application.getUseridFromAppPreferenceForService();
        LogManager.getInstance().e(TAG,"userId="+userId);
        String sessionKey = JsonResponse.loadSession(this);
        LogManager.getInstance().e(TAG,"hasAccessToken="+(sessionKey != null));
        page = 1;
        num =10;
        havenext=0;
        mData = new ArrayList<>();
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_yiban_message);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_custom_titlebar);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mYibanMessageView = (YibanMessageRecyclerView) findViewById(R.id.rv_yiban_message);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // A broadcast with this action is sent each time setup runs, before the list starts
        // loading.
        sendBroadcast(new Intent("intent_action_yiban_message_data"));
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnIcon(0);
        mTitleBar.setRightBtnBackground(0);
        mTitleBar.setCenterTitle(R.string.yiban_message);
        mTitleBar.setCenterTitleColor();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
        mTitleBar.setActivity(this, new CustomTitleBar.OnTitleBarBackListener() {
            @Override
            public void onBtnBackPressed() {
                finish();
            }
        });
        initListener();
        initData();
    }

    private void initData() {

        // onResult later changes this same list and calls refreshView with the inserted range, so
        // mData must keep pointing to the list passed here.
        mYibanMessageView.setData(mData);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Created on first refresh and reused afterwards; each doQuery creates a new
                // HttpPostTask.
                if (getYiBanMessageListInfo == null) {
                    getYiBanMessageListInfo = new GetYiBanMessageListInfo();
                }
                getYiBanMessageListInfo.doQuery();
            }
        });
        // autoRefresh starts the first load without a user gesture, and disabling load-more leaves
        // pull-down as the only way to fetch further pages.
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    @Override
    public String getActivityTag() {
        return super.getActivityTag();
    }
    @Override
    public Activity getActivity() {
        return super.getActivity();
    }


    class GetYiBanMessageListInfo extends BaseRequestCallBack {
        protected HttpPostTask mTask;

        @Override
        public void doQuery() {
            LogManager.getInstance().e("request","page="+page+":num="+num);
            String url = APIActions.ApiApp_Get_YiBanMessage(String.valueOf(userId), page, num);
            mTask = new HttpPostTask(YiBanMessageActivity.this.getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse jsonResponse) {
            LogManager.getInstance().e("onSuggestMsg",""+jsonResponse);
            return super.onSuggestMsg(jsonResponse);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            // Stops the refresh spinner whether or not the response holds data.
            mRefreshLayout.finishRefresh();
            LogManager.getInstance().e("onResult",""+jsonObj);
            List<YiBanMessageInfo> list;
            if(jsonObj != null) {
                havenext = jsonObj.optInt("havenext");
                LogManager.getInstance().e(YiBanMessageActivity.this.TAG, "havenext=" + havenext);
                list = YiBanMessageInfo.getYiBanMessageInfoList(jsonObj,"list");
                if (list != null) {
                    // An empty list leaves page unchanged, so the next pull asks for the same page
                    // again.
                    if (list.size() <= 0){
                        mRefreshLayout.finishRefresh();
                        showToast("没有更多消息了");
                        return;
                    }
                    // Example: the first reply with 10 items sets page to 2 and fills mData; the
                    // next pull inserts 10 older items at index 0 and calls refreshView(0, 10).
                    page++;
                    // older messages are inserted at the top
                    mData.addAll(0,list);
                    LogManager.getInstance().e(YiBanMessageActivity.this.TAG,"size="+list.size());
                    mYibanMessageView.refreshView(0,list.size());
                }
            }
            // after the first page, scroll to the newest message once laid out
            if (page == 2){
                // The one-shot layout listener removes itself and waits until the items are laid
                // out before scrolling, so the position exists.
                mYibanMessageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mYibanMessageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mYibanMessageView.smoothScrollToPosition(mData.size());
                    }
                });
            }

        }

        @Override
        public void onError(int errCode, String errMsg) {
            super.onError(errCode, errMsg);
            LogManager.getInstance().e(YiBanMessageActivity.this.TAG,""+errMsg);
            showWarnToast(errMsg);
            // Page is not advanced on error, so pulling down again retries the same page.
            havenext = 1;
            mRefreshLayout.finishRefresh();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }
}
