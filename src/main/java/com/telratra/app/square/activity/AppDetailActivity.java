/*
 * Shows one app's detail page for the appID taken from the Intent: onCreate binds views, injects
 * appID and requests the app info, whose answer fills header, rating, title and comment count in
 * one step. Comment and feedback entries are shown only once the app is added, and comments are
 * then paged five at a time into datas, the list shared with the CommentRecyclerView. The header
 * view calls back to open or add the app; opening goes through OpenAppDialog unless AppIdHelper
 * already holds the app. A CommentItemBean posted on the event bus resets paging and reloads
 * everything, and a failed info request swaps the content for an empty view.
 */
package com.telratra.app.square.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.listwrap.smartrefresh.CommonRefreshLayout;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.bean.AppBean;
import com.telratra.app.square.bean.AppDetailBean;
import com.telratra.app.square.bean.CommentItemBean;
import com.telratra.app.square.dialog.OpenAppDialog;
import com.telratra.app.square.helper.AppIdHelper;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.app.square.view.AppDetailHeaderView;
import com.telratra.app.square.view.AppDetailRatingView;
import com.telratra.app.square.view.CommentRecyclerView;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 应用详情界面
 */
@Route(path = "/yiban/AppDetail")
public class AppDetailActivity extends CommonActivity implements AppDetailHeaderView.OpenLogicListener,OpenAppDialog.TimeFinishListener {


    @BindView(R.id.yb_title_bar)
    YiBanTitleBar ybTitleBar;
    @BindView(R.id.ad_header_view)
    AppDetailHeaderView adHeaderView;
    @BindView(R.id.ad_rating_view)
    AppDetailRatingView adRatingView;
    @BindView(R.id.tv_total_comment)
    TextView tvTotalComment;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_need_comment)
    TextView tvNeedComment;
    @BindView(R.id.common_refresh_layout)
    CommonRefreshLayout<CommentRecyclerView> refreshLayout;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.ll_expand_comment)
    LinearLayout llExpandComment;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.nsv_content_view)
    NestedScrollView nsvContentView;
    @BindView(R.id.ll_content_root)
    LinearLayout llContentRoot;

    /**
     * Taken from refreshLayout in initRefreshLayout; the info and comment callbacks use it, so
     * initRefreshLayout has to run before requestAppInfo.
     */
    private CommentRecyclerView commentRecyclerView;

    /**
     * Assigned in initEmptyView, which runs after requestAppInfo is issued, so the failure
     * callback checks it for null.
     */
    private View emptyView;//空布局

    /**
     * Page size sent as "count"; a page of exactly this many items keeps load-more enabled, and a
     * first page of this many or fewer hides the expand button.
     */
    private final static int PAGE_COUNT = 5; //App评论每一页的条数

    /**
     * One-based number of the next comment page to request; it rises only after a non-null page
     * arrives and goes back to 1 on a comment event.
     */
    private int page = 1;

    private AppSquareService mService;

    /**
     * Passed once to commentRecyclerView.setData, then only cleared or appended in place, followed
     * by refreshView calls.
     */
    private List<CommentItemBean> datas = new ArrayList<>();

    /**
     * Set by ARouterHelper.inject from the "appID" extra; sent in every request and passed on to
     * the comment and feedback pages.
     */
    @Autowired
    String appID;
    /**
     * Null until app info arrives; timeFinish returns early while it is still null.
     */
    private AppDetailBean detailBean;

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    /**
     * setContentView must come before ButterKnife.bind so the views exist, and inject before
     * requestAppInfo so appID is set when the request is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        mService = RetrofitUtil.createService(AppSquareService.class);
        ButterKnife.bind(this);
        ARouterHelper.inject(this);
        initRefreshLayout();
        GlideHelper.displayRoundImageFromUrl(this, User.getCurrentUser().getLagerAvatar(), ivUserIcon, 21.0F);
        requestAppInfo();
        initListener();
        initEmptyView();
    }

    private void initEmptyView() {
        emptyView = findViewById(R.id.empty_view);
    }

    private void initListener() {
        adHeaderView.setListener(this);
        EventBusHelper.register(this);
    }

    /**
     * The posted bean itself is not added; page is reset to 1 and the list emptied, and reloading
     * app info fetches the first comment page again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addLatestComment(CommentItemBean commentItemBean) {
        page = 1;
        datas.clear();
        requestAppInfo();
    }

    private void initRefreshLayout() {
        commentRecyclerView = refreshLayout.getScrollableView();
        // Pull-to-refresh is disabled, so only onLoadMore is ever triggered and onRefresh stays
        // empty.
        refreshLayout.getRefreshLayout().setEnableRefresh(false);
        commentRecyclerView.setData(datas, null);
        refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestAppComment();
            }
        });
    }

    /**
     * Starts this screen by route path; the "appID" extra is what the injector later reads back.
     */
    public static void goAppDetailActivity(String appId) {
        ARouterHelper.getInstance().build("/yiban/AppDetail")
                .withString("appID", appId)
                .navigation();
    }

    private void showCommentCount(int commentCount) {
        tvCount.setText(String.format(getString(R.string.txt_count), Integer.valueOf(commentCount)));
    }

    /**
     * Fetches app details; on success it fills the views, applies the added-state visibility,
     * reveals the content and then either loads comments or shows a hint. A null result changes
     * nothing.
     */
    private void requestAppInfo() {
        Map<String, String> body = new HashMap<>();
        body.put("appID", appID);
        RetrofitUtil.request(this, mService.getAppInfo(body), new CallBack<AppDetailBean>() {
            @Override
            public void onResponse(AppDetailBean appDetailBean) {
                //界面结构是等所有信息一同返回 然后显示
                if (appDetailBean != null) {
                    detailBean = appDetailBean;
                    adHeaderView.initData(detailBean);
                    adRatingView.initData(detailBean);
                    ybTitleBar.initTitle(detailBean.getApp().getAppName());
                    showCommentCount(detailBean.getGrade().getCommentNum());
                    initNoAddLogic();
                    //切换成实际界面
                    adHeaderView.setVisibility(View.VISIBLE);
                    adRatingView.setVisibility(View.VISIBLE);
                    llContentRoot.setVisibility(View.VISIBLE);
                    //判断是否允许进行获取评论
                    if (appDetailBean.getApp().isShowComm()) {
                        requestAppComment();
                    } else {
                        refreshLayout.updateHintText("开发者设置不公开评论");
                        finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                //切换失败提示 界面
                if (nsvContentView != null) {
                    nsvContentView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Also stops the load-more indicator, since no comment request follows a failure.
                finishLoadMore();
            }
        });
    }

    /**
     * 未添加时隐藏评论和反馈
     */
    private void initNoAddLogic() {
        AppBean bean = detailBean.getApp();
        if (bean == null) {
            return;
        }
        //是否添加应用 显示评论
        llComment.setVisibility(bean.isAdd() ? View.VISIBLE : View.GONE);
        //是否添加应用 显示反馈
        tvFeedback.setVisibility(bean.isAdd() ? View.VISIBLE : View.GONE);
    }

    /**
     * Requests one page of comments as string fields; for example, after two successful pages it
     * sends page "3" and count "5".
     */
    private void requestAppComment() {
        Map<String, String> body = new HashMap<>();
        body.put("appID", appID);
        body.put("page", String.valueOf(page));
        body.put("count", String.valueOf(PAGE_COUNT));
        RetrofitUtil.request(this, mService.appComment(body), new CallBack<List<CommentItemBean>>() {
            @Override
            public void onResponse(List<CommentItemBean> commentItemBeans) {
                if (commentItemBeans != null) {
                    //第一页返回的数据<=5个时 隐藏展开评论按钮
                    if (commentItemBeans.size() <= PAGE_COUNT && page == 1) {
                        llExpandComment.setVisibility(View.GONE);
                    }
                    // A full page of 5 leaves load-more on; a shorter page means the server has no
                    // more, so it is switched off.
                    refreshLayout.getRefreshLayout().setEnableLoadMore(commentItemBeans.size() == PAGE_COUNT);
                    // Example: with 5 items held and a page of 5 arriving, refreshView(5, 5)
                    // updates only the new range; page 1 redraws everything.
                    int lastEndPosition = datas.size();
                    datas.addAll(commentItemBeans);
                    if (page == 1) {
                        commentRecyclerView.refreshView();
                    } else {
                        commentRecyclerView.refreshView(lastEndPosition, commentItemBeans.size());
                    }
                    finishLoadMore();
                    // Advanced only on success, so a failed request leaves page unchanged and the
                    // next attempt asks for the same page.
                    page++;
                }
            }

            @Override
            public void onFailure(int code, String message) {
                finishLoadMore();
            }
        });

    }


    /**
     * Ends both indicators so neither spinner stays running, whichever one was active.
     */
    private void finishLoadMore() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Adds the app for the user; on success it shows the open view, marks the local bean as added
     * (1) and reruns initNoAddLogic so comments and feedback appear. Failure is ignored.
     */
    private void requestAddApp() {
        Map<String, String> body = new HashMap<>();
        body.put("appID", appID);
        RetrofitUtil.request(this, mService.userAddApp(body), new CallBack<String>() {
            @Override
            public void onResponse(String s) {
                //发出 显示 打开视图
                adHeaderView.showOpenView();
                detailBean.getApp().setIsAdd(1);
                initNoAddLogic();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    @OnClick({R.id.tv_need_comment, R.id.ll_expand_comment, R.id.tv_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_need_comment:
                ARouterHelper.getInstance().build("/yiban/AppSquareComment")
                        .withString("appID", appID)
                        .navigation();
                break;
            // Loads the next page (page 2 after the first) and hides the button so it cannot be
            // pressed again.
            case R.id.ll_expand_comment:
                requestAppComment();
                llExpandComment.setVisibility(View.GONE);
                break;
            case R.id.tv_feedback:
                ARouterHelper.getInstance().build("/yiban/Feedback")
                        .withString("appID", appID)
                        .navigation();
                break;
            default:
                break;
        }
    }
    //-----------------------打开应用回调---------------------------------------------
    @Override
    public void timeFinish() {
        // Runs when the dialog countdown ends, or directly from onOpen when the app is already
        // stored; saving the app first means later opens skip the dialog.
        if (detailBean == null) {
            return;
        }
        //打开时调用 储存该appID
        AppIdHelper.saveAppId(detailBean);
        //倒计时跳转
        ThinApp thinApp = new ThinApp();
        thinApp.setAppName(detailBean.getApp().getAppName());
        thinApp.setLinkUrl(detailBean.getApp().getVisitUrl());
        NavigationHelper.pageToLightAppPage(thinApp);
    }

    /**
     * Removes the stored app, so the next onOpen shows the dialog again.
     */
    @Override
    public void onClose() {
        //关闭后 删除该appID
        AppIdHelper.removeAppId(detailBean);
    }

    /**
     * A stored app opens at once through timeFinish; otherwise the dialog is shown with the app's
     * organize value and this activity as its listener.
     */
    @Override
    public void onOpen(AppDetailBean appDetailBean) {
        //判断是否已保存该appID 如果有 直接跳转 如果没有 弹出对话框
        if (AppIdHelper.containAppId(appDetailBean)) {
            timeFinish();
        } else {
            OpenAppDialog.showDialog(getSupportFragmentManager(), appDetailBean.getApp().getOrganize(), this);
        }
    }

    @Override
    public void onAdd(AppDetailBean appDetailBean) {
        requestAddApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initListener, so no events reach this activity after it
        // is destroyed.
        EventBusHelper.unregister(this);
    }
}
