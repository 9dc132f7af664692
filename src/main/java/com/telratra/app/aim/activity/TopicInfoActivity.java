/*
 * Shows one topic: a header with its image, titles, type, participant count and description,
 * followed by a paged list of posts under that topic. The topic id and title come from the intent.
 * setViewStatus asks TopicInfoRequest for the header, and showTopicInfo stores the id the server
 * returns, then requests the first list page. showTopicInfoList appends each page to mAimList.
 * mPage holds the next page to request and is shared by the pull-down refresh and the pull-up
 * load-more. mRequest is created in initView and must exist before setViewStatus starts the first
 * request.
 */
package com.telratra.app.aim.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeadZoomScrollView;
import com.handmark.pulltorefresh.library.view.HeadZoomScrollView;
import com.telratra.app.R;
import com.telratra.app.aim.adapter.Aim2Adapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.YibanEmojiHelper;
import com.telratra.app.mm.bean.TopicInfoBean;
import com.telratra.app.mm.callback.ITopicInfoResultCallback;
import com.telratra.app.mm.request.TopicInfoRequest;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.NoScrollListView;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 话题
 */
public class TopicInfoActivity extends CommonActivity implements View.OnClickListener, ITopicInfoResultCallback {

    private CustomTitleBar mTitleBar;
    private PullToRefreshHeadZoomScrollView mTopicScrollview;
    private ImageView mIvTopicIcon;
    private TextView mTvTopicName;
    private TextView mTvTopicCount;
    private TextView mTvTopicContent;
    private TextView mTvTopicJoin;
    private TextView mTvTopicTitle;
    private NoScrollListView mTopicListview;
    private LinearLayout mEmptyContentLayout;
    private Aim2Adapter mAdapter;
    private RelativeLayout mRvTopicTitlebar;
    private TextView mTvTopicTitle2;

    /**
     * Per instance, so each screen of this activity keeps its own topic and opening another topic
     * does not overwrite them.
     */
    private String mTopicId;
    private String mTopicTitle;


    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        mTopicId = intent.getStringExtra("aim_message_topic_id");
        mTopicTitle = intent.getStringExtra("aim_message_topic_title");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_topicinfo);
        // Built before setViewStatus, which sends the first request through it.
        mRequest = new TopicInfoRequest(this, this);
        mTitleBar = (CustomTitleBar) findViewById(R.id.page_light_apps_custom_titlebar);
        mTopicScrollview = (PullToRefreshHeadZoomScrollView) findViewById(R.id.topic_scrollview);
        ImageView ivTopicBack = (ImageView) findViewById(R.id.iv_topic_back);
        mTvTopicTitle = (TextView) findViewById(R.id.tv_topic_title);
        mIvTopicIcon = (ImageView) findViewById(R.id.iv_topic_icon);
        mTvTopicName = (TextView) findViewById(R.id.tv_topic_name);
        mTvTopicCount = (TextView) findViewById(R.id.tv_topic_count);
        mTvTopicContent = (TextView) findViewById(R.id.tv_topic_content);
        mTvTopicJoin = (TextView) findViewById(R.id.tv_topic_join);
        mTopicListview = (NoScrollListView) findViewById(R.id.topic_listview);
        mEmptyContentLayout = (LinearLayout) findViewById(R.id.empty_content_tip);
        mRvTopicTitlebar = (RelativeLayout) findViewById(R.id.rv_topic_titlebar);
        ImageButton rvTopicBack = (ImageButton) findViewById(R.id.rv_topic_back);
        mTvTopicTitle2 = (TextView) findViewById(R.id.tv_topic_title2);
        ivTopicBack.setOnClickListener(this);
        mTvTopicJoin.setOnClickListener(this);
        rvTopicBack.setOnClickListener(this);

    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setBackgroundColorResource(R.drawable.aim2_topic_bg);
        // The custom title bar is hidden; the layout's own bar is padded by the status bar height,
        // because the activity runs full screen with a status bar colour of 0.
        mTitleBar.setVisibility(View.GONE);
        int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
        findViewById(R.id.rl_bar_view).setPadding(0, statusBarHeight, 0, 0);
        // The adapter starts without data; showTopicInfoList supplies the list.
        mAdapter = new Aim2Adapter(null, mContext, false);
        mTopicListview.setAdapter(mAdapter);
        // BOTH enables both directions: pulling down reloads from the header, pulling up loads the
        // next page.
        mTopicScrollview.setMode(PullToRefreshBase.Mode.BOTH);
        mTopicScrollview.setOnRefreshListener(mOnRefreshListener);
        startTopicInfoData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topic_back:
            case R.id.rv_topic_back:
                finish();
                break;
            case R.id.tv_topic_join:
                Intent intent = new Intent(this, ReleaseAimActivity.class);
                // Any '#' is stripped and the title is wrapped in a single pair, so "#Spring#"
                // becomes "#Spring#" again and a null title becomes "##".
                intent.putExtra("aim_release_topic_title", String.format(Locale.CHINESE, "#%s#", (mTopicTitle == null ? "" : mTopicTitle).replaceAll("#", "")));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected boolean isFullSceen() {
        return true;
    }

    @Override
    protected int statusBarColor() {
        return 0;
    }

    private Dialog mLoadDialog;
    private TopicInfoRequest mRequest;
    /**
     * Reused across pages; it is only cleared when page 1 comes back non-empty.
     */
    private final List<AimInfo> mAimList = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, is reset to 1 by pull-down, and increases only after a
     * non-empty page.
     */
    private int mPage = 1;

    public void startTopicInfoData() {
        // The blocking dialog appears only for a first-page load, not while loading more.
        if (mPage == 1) {
            showLoadDialog();
        }
        Map<String, Object> map = new HashMap<>();
        // The id is preferred; the title is sent only when the id is empty, for example when the
        // screen was opened by title alone.
        if (TextUtils.isEmpty(mTopicId)) {
            map.put("title", mTopicTitle);
        } else {
            map.put("id", mTopicId);
        }
        mRequest.getTopicInfo(map);
    }

    @Override
    public void showTopicInfo(TopicInfoBean bean) {
        GlideHelper.displayImageFromUrl(this, bean.getImage(), mIvTopicIcon, R.drawable.newic_aim);
        mTvTopicTitle.setText(YibanEmojiHelper.getNewTitle(this, bean.getTitle(), mTvTopicTitle.getTextSize()));
        // The second title only shows the stored title when the bean has none
        String title2;
        if (TextUtils.isEmpty(bean.getTitle())) {
            // When the bean has a title, it replaces the stored one, so the join button uses the
            // server's title.
            title2 = mTopicTitle;
        } else {
            mTopicTitle = bean.getTitle();
            title2 = "";
        }
        mTvTopicTitle2.setText(title2);
        mTvTopicName.setText(bean.getType());
        mTvTopicCount.setText(bean.getParticipation() + "人参与");
        mTvTopicContent.setText(bean.getInfo());
        if ("过期".equals(bean.getStatus())) {
            mTvTopicJoin.setVisibility(View.GONE);
        } else {
            mTvTopicJoin.setVisibility(View.VISIBLE);
        }
        // The server's id is stored, so list requests carry it even when the screen was opened by
        // title.
        mTopicId = bean.getId();
        // Each header load is followed by a list load at the current mPage.
        startLoadingData();
    }

    @Override
    public void showFailure(int code, String msg) {
        showWarnToast(msg);
        if (mLoadDialog != null) {
            hideLoadDialog();
        }
    }

    @Override
    public void showTopicInfoList(JSONObject jsonObject) {
        // Responses that arrive after the activity starts finishing are ignored.
        if (isFinishing()) return;

        if (mLoadDialog != null) {
            hideLoadDialog();
        }
        mTopicScrollview.onRefreshComplete();
        List<AimInfo> list = AimInfo.getListCircleJsonArray(mContext, jsonObject.optJSONArray("list"));
        if (list != null && list.size() > 0) {
            // Clearing only on page 1 makes a refresh replace the list while later pages append.
            // Example: page 1 returns 10 items, giving a list of 10 and mPage 2; page 2 returns 5,
            // giving 15 and mPage 3; an empty page leaves mPage at 3 and switches the footer to
            // "no more".
            if (mPage == 1) mAimList.clear();
            mPage++;
            mAimList.addAll(list);
            setHaveNext(true);
        } else {
            setHaveNext(false);
        }

        // The empty tip shows only when nothing has been collected; an empty later page keeps the
        // earlier items on screen.
        if (mAimList != null && mAimList.size() > 0) {
            mEmptyContentLayout.setVisibility(View.GONE);
            mTopicListview.setVisibility(View.VISIBLE);
            mAdapter.setDatas(mAimList);
            mAdapter.notifyDataSetChanged();
        } else {
            mEmptyContentLayout.setVisibility(View.VISIBLE);
            mTopicListview.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyTopicInfoList() {
        // An empty response only stops the dialog and the refresh spinner; the list and mPage stay
        // as they are.
        if (isFinishing()) return;
        if (mLoadDialog != null) {
            hideLoadDialog();
        }
        mTopicScrollview.onRefreshComplete();
    }

    @Override
    public void showTopicInfoFailure(int code, String msg) {
        if (isFinishing()) return;
        if (mLoadDialog != null) {
            hideLoadDialog();
        }
        showWarnToast(msg);
        mTopicScrollview.onRefreshComplete();
    }

    PullToRefreshBase.OnRefreshListener2<HeadZoomScrollView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<HeadZoomScrollView>() {

        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<HeadZoomScrollView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");
            // Resetting to page 1 and reloading the header also reloads the list, because
            // showTopicInfo calls startLoadingData.
            mPage = 1;//刷新
            startTopicInfoData();
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<HeadZoomScrollView> refreshView) {
            LogManager.getInstance().d("xwz", "state = up");
            // Load-more requests page mPage directly, without fetching the header again.
            startLoadingData();//加载更多
        }
    };

    public void showLoadDialog() {
        try {
            // If mContext is null, no dialog is created, and the following show() throws; the
            // catch below absorbs that.
            if (mLoadDialog == null && mContext != null) {
                mLoadDialog = new Dialog(mContext, R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress);
                mLoadDialog.setCanceledOnTouchOutside(false);
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadDialog() {
        try {
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLoadingData() {
        Map map = new HashMap<>();
        // The page is sent as an int and the size as the string "10"; the topic id is made a
        // string by concatenation.
        map.put("page", mPage);
        map.put("size", "10");
        map.put("topicId", mTopicId + "");
        mRequest.getTopicInfoList(map);
    }

    /**
     * 是否有下一页
     */
    private void setHaveNext(boolean isHaveNext) {
        if (mContext == null) return;
        if (isHaveNext) {
            // getLoadingLayoutProxy(false, true) selects only the bottom (pull-up) loading layout,
            // so these labels change the load-more footer and not the refresh header.
            mTopicScrollview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.loading));
            mTopicScrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
            mTopicScrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.loading));
        } else {
            mTopicScrollview.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
            mTopicScrollview.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
            mTopicScrollview.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
        }
    }
}
