/*
 * Shows the current user's notices: on opening it pulls new group and public notices from the
 * server batch by batch, stores them in the local notice database, then shows them from that
 * database five at a time. NoticeRequest drives two fetch chains whose results come back through
 * the INoticeResultListener callbacks. Each chain asks for the next batch until the server reports
 * no more or returns the same cursor, then reports its name to a WorkQueueHelper. When the queue
 * calls complete, the collected notices are written to the database and the list is reloaded from
 * offset zero. Per-user timestamps in shared preferences mark where the next pull starts, and
 * tapping a notice or the title bar's more text marks notices read both locally and on the server.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telratra.app.R;
import com.telratra.app.bean.BaseBean;
import com.telratra.app.bean.NewNoticeBean;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.db.NoticeHandler;
import com.telratra.app.entity.User;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.ViewModelHelper;
import com.telratra.app.yiban.helper.WorkQueueHelper;
import com.telratra.app.myview.NotificationRecyclerView;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.settings.notice.callback.INoticeResultListener;
import com.telratra.app.settings.notice.request.NoticeRequest;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.viewmodel.MessageNotificationViewModel;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 消息通知列表
 */
@Route(path = RouterString.NotificationActivity)
public class NotificationActivity extends BaseNewActivity
        implements WorkQueueHelper.QueueFinish, YiBanTitleBar.MoreClickListener, INoticeResultListener {
    /**
     * Number of notices read from the database per page, and the size that counts a page as full.
     */
    private static final int PAGE_COUNT = 5;
    @BindView(R.id.rv_notification)
    NotificationRecyclerView rvNotification;

    /**
     * Shown by showEmptyView when the database yields nothing and no notices are on screen.
     */
    @BindView(R.id.empty_content_tip)
    View llWithoutContent;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * 消息的数据
     **/
    private final List<NoticeBean> noticeBeans = new ArrayList<>();
    /**
     * Created in initRequest with this activity as both context and result listener; the fetch
     * methods skip their call while it is null.
     */
    private NoticeRequest mRequest;
    /**
     * Tracks the two fetch chains by the names from getNameList, and calls complete(...) on this
     * activity.
     */
    private WorkQueueHelper helper;
    /**
     * Count of database pages already appended to noticeBeans; it is reset to 0 at each
     * pull-to-refresh so the reload after the write starts at offset 0.
     */
    private int pageIndex = 0;
    /**
     * Cursor sent with the most recent group request; handleGroupSuccessLogic compares the
     * response's minimum time against it to stop when the cursor would not advance.
     */
    private String lastGroupMinTime;
    /**
     * Same role as lastGroupMinTime, for the public chain.
     */
    private String lastPublicMinTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化数据
        initRequest();
        //设置UI交互
        initViewLogic();
    }

    private void initRequest() {
        // Runs before initListener's autoRefresh reads the stored cursors, so any reset is in
        // place for the first pull.
        initNoticeTimeSpan();

        //初始化队列：分组任务/公共任务;两个任务均搞定后才可去刷新页面
        helper = new WorkQueueHelper(getNameList(), this);
        // Every fetch, and the read marking in setRead, goes through this request.
        mRequest = new NoticeRequest(this, this);
    }

    private void initNoticeTimeSpan() {

        /*
         * 本地没有通知时，从头开始拉取
         * */
        if (!NoticeHandler.getInstance(getApplicationContext()).hasNotice()) {
            // With an empty database both chains restart from time 0, so a pull fetches from the
            // beginning rather than from a cursor left by an earlier session.
            saveUpdateTimeFromGroup(0L);
            saveUpdateTimeFromPublic(0L);
        }
    }

    private void initViewLogic() {
        //初始化消息列表
        initRecentView();

        //设置控件的UI交互
        initListener();
    }

    /*
     * title bar 标题栏监听
     * */
    @Override
    protected void initTitleBar() {
        // The more text triggers onMoreClick, which marks every stored notice read.
        customTitleBar.initMoreText(R.string.has_read);
        customTitleBar.setMoreListener(this);
        // Closing goes through onBackPressed, so the red-dot recheck there runs too.
        customTitleBar.setCloseClickListener(this::onBackPressed);
    }

    private List<String> getNameList() {
        // Task names for the queue: index 0 is the group chain and index 1 the public chain; each
        // call builds a new list, and the names match by value.
        return Arrays.asList("new-notices".concat("group"), "new-notices".concat("public"));
    }

    /**
     * 分页获取通知组列表
     *
     * @param last_update_time 最近一次拉取数据的时间戳
     */
    private void getNotificationGroupList(String user_id, String last_update_time) {
        if (null != mRequest) {
            // The cursor is remembered before sending, so the response handler can tell whether
            // the server returned the same one.
            lastGroupMinTime = last_update_time;
            mRequest.getNotificationGroupList(user_id, last_update_time);
        }
    }

    /**
     * 分页获取学校公共通知列表
     *
     * @param from_user_id 最近一次拉取数据的时间戳
     */
    private void getNotificationPublicList(String user_id, String from_user_id) {
        if (null != mRequest) {
            // Stored for the same repeat check as in getNotificationGroupList.
            lastPublicMinTime = from_user_id;
            mRequest.getNotificationPublicList(user_id, from_user_id);
        }
    }

    /**
     * 处理 Public 返回的请求
     *
     * 最小更新时间与上次请求相同时结束，否则继续拉取下一批；
     * 没有下一批时，存储本次的最大更新时间
     */
    private void handlePublicSuccessLogic(NewNoticeBean bean, String user_id, String last_update_time) {
        // A reply with no notices ends the chain with success, without storing a new cursor.
        if(bean==null || bean.getNotices().size()<=0){
            helper.updateSuccessState(getNameList().get(1));
            return;
        }

        // Fetched notices from every batch of both chains accumulate here until complete(...)
        // writes them.
        noticeBeans.addAll(bean.getNotices());

        // last_update_time here is the response's minimum time. For example, a request sent with
        // "100" that gets back minimum 80 with has_next leads to a next request with "80"; if the
        // minimum had come back as 100, the chain stops, since the cursor would not advance.
        if (bean.isHas_next()) {
            if (last_update_time.equals(lastPublicMinTime)) {
                // Stopping here leaves the stored cursor unchanged.
                helper.updateSuccessState(getNameList().get(1));
            } else {
                //拉取下一批
                getNotificationPublicList(user_id, last_update_time);
            }
        } else {
            helper.updateSuccessState(getNameList().get(1));
            //记录公共消息时间戳的极大值
            saveUpdateTimeFromPublic(bean.getPersonal_update_time_max());
        }
    }

    /**
     * 处理 Group 返回的请求
     *
     * 最小更新时间与上次请求相同时结束，否则继续拉取下一批；
     * 没有下一批时，存储本次的最大更新时间
     */
    private void handleGroupSuccessLogic(NewNoticeBean bean, String user_id, String last_update_time) {
        /* 内容为空，不再遍历 */
        if (bean==null || bean.getNotices().size()<=0) {
            // Same empty-reply rule as the public chain, reported under the group name.
            helper.updateSuccessState(getNameList().get(0));
            return;
        }

        // Group notices go into the same buffer as public ones.
        noticeBeans.addAll(bean.getNotices());
        if(bean.isHas_next()){

            // Same stop rule as the public chain: a response minimum equal to the cursor just sent
            // ends the chain without saving a cursor.
            if (last_update_time.equals(lastGroupMinTime)) {
                helper.updateSuccessState(getNameList().get(0));
            } else {
                getNotificationGroupList(user_id, last_update_time);
            }
        }else{
            // A batch without has_next finishes the group chain and saves its maximum time as the
            // next starting cursor.
            helper.updateSuccessState(getNameList().get(0));
            //记录分组消息时间戳的极大值
            saveUpdateTimeFromGroup(bean.getPersonal_update_time_max());
        }
    }

    /**
     * 保存分组更新时间
     */
    private void saveUpdateTimeFromGroup(long time) {
        // The key is per user, see attachUserId, and getMinTimeFromGroup reads the same key.
        SPUtil.putLong(SPUtil.instance().App(), attachUserId("personal_update_time_min_from_group"), time);
    }

    /**
     * 保存公共更新时间
     */
    private void saveUpdateTimeFromPublic(long time) {
        // Per-user key read back by getMinTimeFromPublic.
        SPUtil.putLong(SPUtil.instance().App(), attachUserId("personal_update_time_min_from_public"), time);
    }

    /**
     * Appends the current user's id to a preference key; for example, key
     * "personal_update_time_min_from_group" with user id 42 gives
     * "personal_update_time_min_from_group42", so each account keeps its own cursors.
     */
    private static String attachUserId(String key) {
        return key.concat(String.valueOf(User.getCurrentUser().getUserId()));
    }

    private void refreshViewFromRefresh() {
        // After the first completed pull, pull-to-refresh is switched off, and further pages come
        // only through load-more.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.finishRefresh();

        // The clear and reload are posted to mHandler once writeList invokes its callback;
        // clearing first turns noticeBeans from the fetch buffer into the list of database pages
        // shown.
        NoticeHandler.getInstance(this).writeList(noticeBeans, () ->
                mHandler.post(() -> {
                    noticeBeans.clear();
                    refreshViewFromLoadMore();
                })
        );
    }

    private void showEmptyView() {
        llWithoutContent.setVisibility(View.VISIBLE);
        // The mark-all-read text is hidden because there is nothing to mark.
        customTitleBar.hideMoreText();
    }

    private void refreshViewFromLoadMore() {
        // Example: after two loaded pages pageIndex is 2, so this reads up to 5 rows starting at
        // offset 10.
        int offset = pageIndex * PAGE_COUNT;
        List<NoticeBean> list = NoticeHandler.getInstance(this).selectNoticeList(offset, PAGE_COUNT);
        // Load-more stays on only after a full page; a short or empty page means the database is
        // exhausted.
        mRefreshLayout.setEnableLoadMore(null != list && list.size() == PAGE_COUNT);

        if (null != list && list.size() > 0) {
            noticeBeans.addAll(list);
            // Advanced only when rows came back, so an empty read leaves the same offset for the
            // next attempt.
            pageIndex++;
            //刷新
            rvNotification.refreshView();
        } else {
            // The empty view appears only when nothing at all is shown; an empty later page keeps
            // the existing list.
            if (noticeBeans.size() == 0) {
                showEmptyView();
            }
        }
    }

    /**
     * Starting cursor for the group chain, 0 when nothing is stored for this user.
     */
    public static Long getMinTimeFromGroup() {
        return SPUtil.instance().App().getLong(attachUserId("personal_update_time_min_from_group"), 0);
    }

    public static Long getMinTimeFromPublic() {
        return SPUtil.instance().App().getLong(attachUserId("personal_update_time_min_from_public"), 0);
    }

    /**
     * 控件的UI交互
     * 包括：上拉加载更多, 下拉刷新页面
     */
    private void initListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Clears the queue's state for both chains before the two new fetches start.
            helper.reset();

            pageIndex = 0;
            // Both chains start at once, and each continues on its own through its success
            // handler.
            getNotificationGroupList("group", String.valueOf(getMinTimeFromGroup()));
            getNotificationPublicList("public", String.valueOf(getMinTimeFromPublic()));
        });

        //加载更多数据
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // finishLoadMore(1000) ends the footer animation after a 1000 ms delay, while the
            // database read below runs straight away.
            refreshLayout.finishLoadMore(1000);
            refreshViewFromLoadMore();
        });

        //更新界面
        mRefreshLayout.autoRefresh();
    }

    /**
     * 设置回调，以及内容的填充
     */
    private void initRecentView() {
        // The click callback receives the tapped child view, its position and the notice.
        rvNotification.setData(noticeBeans, (view, position, bean) -> {
            if (view.getId() == R.id.tiv_image_view) {
                DispatcherHelper.pushInDispatcher(this, new BaseBean(bean.getUser_url()));
            } else {
                // Unread notices are marked read on the server (setRead) and in the database
                // (updateData) before the detail page opens; setRead must come first because it
                // only sends ids of notices still unread.
                if (!bean.isHas_read()) {
                    List<NoticeBean> list = Collections.singletonList(bean);
                    setRead(list);
                    updateData(list);
                    bean.setHas_read(true);
                    // Redraws only the tapped row.
                    rvNotification.refreshView(position);
                }
                //页面跳转
                NavigationHelper.pageToNoticeDetailPage(bean);
            }
        });
    }

    /**
     * 将数据置为已读状态
     *
     * @param list 需要置为已读的通知列表
     */
    private void setRead(List<NoticeBean> list) {
        // Builds the comma-separated ids of unread notices; for example, unread ids 3 and 7 give
        // "3,7".
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isHas_read()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i).getId());
            }
        }

        String result = sb.toString();

        // When nothing is unread, no request is sent and no loading indicator appears.
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // The loading indicator stays until showSetReadSuccess hides it.
        showLoading();

        mRequest.setReadFromNoticeId(result);
    }

    /**
     * 队列执行完毕的回调
     *
     * @param commands 成功执行的队列
     * @param fails    失败执行的队列
     */
    @Override
    public void complete(List<String> commands, List<String> fails) {
        // Writes and reloads whatever the chains collected, whether or not fails names a chain.
        refreshViewFromRefresh();
        LogManager.getInstance().d(TAG, "接口回调完成");
    }

    /**
     * title bar 标题栏：全部标记为已读
     */
    @Override
    public void onMoreClick(int position) {
        // Works on every notice in the database, not only the loaded pages.
        List<NoticeBean> list = NoticeHandler.getInstance(this).selectAll();

        if (null != list && list.size() > 0) {
            setRead(list);
            updateData(list);
            // The displayed beans are updated separately from the database ones, so every row on
            // screen shows as read.
            refreshLocalData();
        }
    }

    /**
     * 刷新渲染列表
     */
    private void refreshLocalData() {
        for(NoticeBean bean : noticeBeans){
            bean.setHas_read(true);
        }

        rvNotification.refreshView();
    }

    /**
     * 更新已读状态并写入数据库
     * @param list
     */
    private void updateData(List<NoticeBean> list) {
        for (NoticeBean bean : list) {
            // Notices already read are skipped, so only changed rows are written back.
            if (!bean.isHas_read()) {
                bean.setHas_read(true);
                NoticeHandler.getInstance(this).writeNotice(bean);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After leaving, it asks the shared view model registered under
        // "view_model_from_notification", if present, to recheck the notification red dot.
        super.onBackPressed();

        MessageNotificationViewModel
                viewModel = (MessageNotificationViewModel) ViewModelHelper.of().getViewModel("view_model_from_notification");

        if (null != viewModel) {
            viewModel.checkNotificationRedDot(true);
        }
    }

    /**
     * 获取通知组列表 -- 成功
     */
    @Override
    public void showNotificationGroupListSuccess(NewNoticeBean bean, String user_id, String last_update_time) {
        // Any exception here, including one from a missing response, reports the group chain as
        // failed so the queue can still finish.
        try {
            //分组
            handleGroupSuccessLogic(bean, user_id, String.valueOf(bean.getPersonal_update_time_min()));
        } catch (Exception e) {
            e.printStackTrace();
            helper.updateFailedState(getNameList().get(0));
        }
    }

    /**
     * 获取通知组列表 -- 失败
     */
    @Override
    public void showNotificationGroupListFailure(int code, String message) {
        // A failed request ends the group chain, and notices from earlier batches stay in
        // noticeBeans.
        helper.updateFailedState(getNameList().get(0));
    }

    /**
     * 获取公共通知列表 -- 成功
     */
    @Override
    public void showNotificationPublicListSuccess(NewNoticeBean newNoticeBean, String user_id, String from_user_id) {
        try {
            // An exception reports the public chain as failed, in the same way as the group
            // handler.
            handlePublicSuccessLogic(newNoticeBean, user_id, String.valueOf(newNoticeBean.getPersonal_update_time_min()));
        } catch (Exception e) {
            e.printStackTrace();
            helper.updateFailedState(getNameList().get(1));
        }
    }

    /**
     * 获取公共通知列表 -- 失败
     */
    @Override
    public void showNotificationPublicListFailure(int code, String message) {
        // Ends the public chain; notices already collected are kept for the write in
        // complete(...).
        helper.updateFailedState(getNameList().get(1));
    }

    /**
     * 设置为已读
     */
    @Override
    public void showSetReadSuccess() {
        // Pairs with showLoading in setRead.
        hideLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_list;
    }

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Drops the posted clear-and-reload from refreshViewFromRefresh if the write finishes
            // after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
