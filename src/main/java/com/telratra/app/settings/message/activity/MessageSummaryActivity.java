/*
 * Shows a paged list of messages of one type, titled from the launching intent, and marks them
 * read. onCreate builds the binding and a MessageSummaryRequest, which reports back through the
 * IMessageSummaryResultListener callbacks here. init then reads the extras, offsets the title bar,
 * binds the shared messages list to the recycler view and requests the first page from id 0.
 * Pull-to-refresh clears the list and starts again from 0, while load-more passes lastId from the
 * last non-empty page. Each result appends to messages, after which both the refresh and load-more
 * indicators are closed.
 */
package com.telratra.app.settings.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivityMessageSummaryBinding;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.settings.message.bean.MessageSummaryBean;
import com.telratra.app.settings.message.bean.MessageSummaryItemBean;
import com.telratra.app.settings.message.bean.MessageSummaryStatusBean;
import com.telratra.app.settings.message.callback.IMessageSummaryResultListener;
import com.telratra.app.settings.message.request.MessageSummaryRequest;
import com.telratra.app.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageSummaryActivity extends CommonActivity implements IMessageSummaryResultListener {

    /**
     * Extra keys shared by goMessageSummaryActivity, which writes them, and parseParams, which
     * reads them back.
     */
    private static final String MESSAGE_TYPE = "message_type";
    private static final String MESSAGE_TITLE = "message_title";
    /**
     * Page size sent with every list request.
     */
    private static final int LIMIT_NUM = 10;
    private ActivityMessageSummaryBinding mBinding;
    private MessageSummaryRequest mRequest;

    /**
     * 消息类型
     */
    private int mType;
    /**
     * Title from the intent; it is null when the extra was not supplied and is passed to the title
     * bar as is.
     */
    private String mTitle;
    /**
     * 最后一个消息id
     */
    private int lastId;

    /**
     * 消息集合
     */
    private final List<MessageSummaryItemBean> messages = new ArrayList<>();


    /**
     * 跳转当前页面
     */
    public static void goMessageSummaryActivity(Context context, int type, String title) {
        Intent intent = new Intent(context, MessageSummaryActivity.class);
        intent.putExtra(MESSAGE_TYPE, type);
        intent.putExtra(MESSAGE_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the request is built and init runs, since every later step
        // reads mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_message_summary);
        mRequest = new MessageSummaryRequest(this, this);
        init();
    }


    private void init() {
        // Extras are read first so mType and mTitle are set before the title and the first request
        // use them.
        parseParams();
        initTitleBarOffset();
        initMessageHeaderView();

        mBinding.titleBar.initTitle(mTitle);
        // The first page always starts from id 0.
        requestData(0);

        initListener();
    }

    /**
     * listener
     */
    private void initListener() {

        mBinding.messageSummaryRefreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {

            @Override
            public void onRefresh() {
                // Clearing the shared list and refreshing the view before asking for page 0 keeps
                // old rows from staying above the new first page.
                MessageSummaryActivity.this.messages.clear();
                mBinding.mcRecyclerView.refreshView();
                requestData(0);
            }

            @Override
            public void onLoadMore() {
                // Continues from the id recorded by the last non-empty page; an empty page leaves
                // it unchanged, so the next load-more asks for the same page again.
                requestData(lastId);
            }
        });

        //全部已读
        mBinding.titleBar.setMoreListener(view -> requestAllReader());

    }


    /**
     * 消息已读
     */
    private void requestSingleReader(String msgId) {
        if (mRequest != null) {
            // A single-item call passes flag 0 with the item's own id, while the all-read call
            // uses flag 1 and id "0".
            mRequest.messageMarkReader(0, msgId, mType);
        }
    }

    /**
     * 全部消息已读
     */
    private void requestAllReader() {
        if (mRequest != null) {
            showLoading();
            mRequest.messageMarkReader(1, "0", mType);
        }
        // Items are marked read locally at once, without waiting for the server reply, and this
        // runs even when no request object exists.
        setAllRead();
    }


    /**
     * 全部已读
     */
    private void setAllRead() {
        for (MessageSummaryItemBean chatItemBean : this.messages) {
            chatItemBean.setStatus(1);
        }

        // Notifies the whole range, e.g. positions 0 to 9 when ten messages are loaded.
        this.mBinding.mcRecyclerView.refreshViewChanged(0, this.messages.size());
    }

    /**
     * 初始化适配title布局
     */
    private void initTitleBarOffset() {
        // The cast requires the title bar's parent to be a LinearLayout. The margin is changed in
        // place during onCreate, before the first layout, so the bar sits below the status bar in
        // the full-screen mode chosen by isFullSceen.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBinding.titleBar.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusBarHeight(this);
    }

    /**
     * 请求数据
     */
    private void requestData(int lastId) {
        if (mRequest != null) {
            mRequest.getMessageSummaryList(mType, lastId, LIMIT_NUM);
        }
    }

    /**
     * 参数获取
     */
    private void parseParams() {
        // Type falls back to 2 when the extra is missing.
        mType = getIntent().getIntExtra(MESSAGE_TYPE, 2);
        mTitle = getIntent().getStringExtra(MESSAGE_TITLE);
    }


    /**
     * 初始化消息列表视图
     */
    private void initMessageHeaderView() {

        // The recycler view is given the same messages list that paging appends to, so it shows
        // whatever that list holds.
        mBinding.mcRecyclerView.setData(messages, (view, position, item) -> {

            // The read request goes out for every tapped item, but the local status change, row
            // refresh and navigation happen only when the item carries a URL.
            requestSingleReader(item.getMsgId());
            if (TextUtils.isEmpty(item.getUrl())) {
                return;
            }
            item.setStatus(1);
            // Only the tapped row is redrawn.
            mBinding.mcRecyclerView.refreshViewChanged(position, 1);
            DispatcherHelper.pushInDispatcher(this, item.getUrl());
        });

    }

    /**
     * 列表数据
     */
    @Override
    public void showGetMessageListSuccess(MessageSummaryBean response) {

        List<MessageSummaryItemBean> list = response.getList();
        if (list != null && list.size() > 0) {
            // Example: with 10 rows shown and a page of 10 arriving, start is 10 and refreshView
            // covers positions 10 to 19.
            lastId = response.getLastId();
            int start = messages.size();
            messages.addAll(list);
            mBinding.mcRecyclerView.refreshView(start, list.size());
            finishLoading();
        } else {
            finishLoading();
        }
    }

    /**
     * 重置加载视图
     */
    private void finishLoading() {

        // Guards against a callback arriving while mBinding is still null.
        if (mBinding == null) {
            return;
        }
        // Both indicators are closed because this one path serves both refresh and load-more.
        mBinding.messageSummaryRefreshLayout.finishLoadMore();
        mBinding.messageSummaryRefreshLayout.finishRefresh();
    }

    /**
     * 获取列表失败
     */
    @Override
    public void showGetMessageListFailure(int errorCode, String errorMessage) {
        showWarnToast(errorMessage);
        finishLoading();
        hideLoading();
    }


    /**
     * 更新状态
     */
    @Override
    public void showReadSuccess(MessageSummaryStatusBean response) {
        hideLoading();
    }

    /**
     * 更新状态
     */
    @Override
    public void showReadFailure(int errorCode, String errorMessage) {
        hideLoading();
    }

    /**
     * 沉浸式顶部布局
     */
    @Override
    protected boolean isFullSceen() {
        // Returning true selects the full-screen layout, and initTitleBarOffset adds the status
        // bar height above the title bar to suit it.
        return true;
    }
}
