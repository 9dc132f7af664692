/*
 * A pull-to-refresh fragment that shows a paged feed of AimInfo items. It first shows a per-user
 * JSON cache read through SPUtil, then pages from MMRequest in steps of 10. Network loading
 * happens only while the current user's isAllowRecommend flag is true; otherwise the empty layout
 * shows and pull gestures open a dialog instead. offset counts the items received so far, and a
 * response at offset 0 clears mAimList and rebuilds the header of pinned items and topics.
 * needRefresh lets a locally published item skip one network refresh.
 */
package com.telratra.app.aim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.aim.activity.TopicListActivity;
import com.telratra.app.aim.adapter.Aim2Adapter;
import com.telratra.app.aim.adapter.TopicMore2Adapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.bean.TopicInfo;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.mm.callback.IMMResultListener;
import com.telratra.app.mm.request.MMRequest;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.HorizontalListView;
import com.telratra.app.widget.NoScrollListView;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements IMMResultListener so that the MMRequest created in onCreateView reports back through
 * showMMItemListSuccess and showMMItemListFailure.
 */
public class RecommendFragment extends CommonFragment implements IMMResultListener {

    private PullToRefreshListView m_PullToRefreshListView;
    private ListView mCircleLv;

    private Aim2Adapter mAdapter;

    /**
     * False only between setReleaseSuccess and the next pull-down, which then shows the local list
     * without a request and sets it back to true.
     */
    private boolean needRefresh = true;
    private boolean isFirstLoad = true;
    private View headView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(mContext);
        // The request is built with this fragment as its result listener; startLoadingData sends
        // nothing while it is still null.
        mRequest = new MMRequest(this, this);
        mContentView = inflater.inflate(R.layout.base_aim_fragment, container, false);
        return mContentView;
    }

    /**
     * The one list behind mAdapter; every refresh, page, publish and delete changes it and then
     * hands it to setDatas again.
     */
    private List<AimInfo> mAimList = new ArrayList<>();

    private LayoutInflater mInflater;

    private LinearLayout mEmptyContentLayout;

    private MMRequest mRequest;

    @Override
    public void initView() {
        super.initView();
        m_PullToRefreshListView = mContentView.findViewById(R.id.aim_listview);
        // The inner ListView; header views and setSelection go through it rather than through the
        // pull-to-refresh wrapper.
        mCircleLv = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = mContentView.findViewById(R.id.empty_content_tip);

        mAdapter = new Aim2Adapter(this, mContext, false);
        mCircleLv.setAdapter(mAdapter);
        // 加载本地微喵列表
        loadLocalCacheListData();
    }

    /**
     * 加载本地兜底列表
     */
    private void loadLocalCacheListData() {
        // 读取本地缓存的微喵列表，未缓存则直接加载
        String localMiaoList = SPUtil.instance().App().getString(wrapperSaveKey("save_miao_miao_list_data"), "");
        // Nothing cached for this user means no instant list, so control goes straight to the
        // recommend check and network load.
        if (TextUtils.isEmpty(localMiaoList)) {
            startLoadingByRecommendFlag();
            return;
        }

        // A null or empty parse result falls to the else branch, which only starts loading.
        List<AimInfo> tempList = GsonHelper.fromJson(localMiaoList, new TypeToken<List<AimInfo>>() {
        }.getType());
        if (tempList != null && tempList.size() > 0) {
            mAimList.clear();
            mAimList.addAll(tempList);

            // Cached items appear at once; the request that follows is at offset 0, so its success
            // clears and replaces them.
            mAdapter.setDatas(mAimList);
            mAdapter.notifyDataSetChanged();
            // 删除小按钮
            showDeleteIcon();
            startLoadingByRecommendFlag();
            // Runs after the loading call on purpose: if recommendations are off,
            // startLoadingByRecommendFlag has just shown the empty layout, and this hides it again
            // so the cached list stays visible.
            mEmptyContentLayout.setVisibility(View.GONE);
        } else {
            startLoadingByRecommendFlag();
        }
    }

    /**
     * 处理删除小图标
     */
    private void showDeleteIcon() {
        // 处理删除小图标
        String currUid = String.valueOf(User.getCurrentUser().getUserId());
        for (AimInfo aimInfo : mAimList) {
            // Items posted by other users get the delete icon and the user's own items do not;
            // getUser_id must be non-null or this throws.
            aimInfo.setShowDelete(!aimInfo.getUser_id().equals(currUid));
        }
    }

    private void startLoadingByRecommendFlag() {

        // 是否拦截用户推荐开启,若开启，则走自动加载推荐数据
        if (isInterceptByAllRecommend()) {
            startLoadingData();
        } else {
            // 如果关闭了，则显示空布局
            mEmptyContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新为key赋值，为每个用户定义一个
     */
    public String wrapperSaveKey(String key){
        // Appends the user id so each account has its own cache, e.g. user 42 gives
        // "save_miao_miao_list_data42".
        return key.concat(String.valueOf(User.getCurrentUser().getUserId()));
    }


    @Override
    public void setViewStatus() {
        super.setViewStatus();

        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the next
        // page at the current offset.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        offset = 0;
    }

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");

            //是否拦截用户推荐开启或关闭
            if (!isInterceptByAllRecommend()) {
                leadUserOpenRecommendSwitch();

                return;
            }

            // needRefresh is false only after setReleaseSuccess, whose published item is already
            // in mAimList, so no request is sent for that refresh.
            if (needRefresh) {
                offset = 0;
                startLoadingData();
            } else {
                needRefresh = true;

                // Ends the refresh started by refreshData and restores BOTH, which refreshData had
                // narrowed to PULL_FROM_START.
                m_PullToRefreshListView.onRefreshComplete();
                m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                if (mAimList != null && mAimList.size() > 0) {
                    mEmptyContentLayout.setVisibility(View.GONE);
                    m_PullToRefreshListView.setVisibility(View.VISIBLE);
                    mAdapter.setDatas(mAimList);
                    showDeleteIcon();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mEmptyContentLayout.setVisibility(View.VISIBLE);
                    m_PullToRefreshListView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = up");

            //是否拦截用户推荐开启或关闭
            if (!isInterceptByAllRecommend()) {
                leadUserOpenRecommendSwitch();

                return;
            }

            // Pull-up never resets offset; the request starts where the previous success left it.
            startLoadingData();
        }

    };

    public void setReleaseSuccess(AimInfo info) {
        // Cleared before refreshData so that the pull-down callback takes the local branch instead
        // of reloading from the server.
        needRefresh = false;

        refreshData();
        // Inserted at index 0 so the new item tops the list that the pull-down callback renders.
        mAimList.add(0, info);
    }

    public void refreshData() {

        mCircleLv.setSelection(0);
        // Limiting the mode to the start makes setRefreshing act as a pull-down, which routes into
        // onPullDownToRefresh.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        m_PullToRefreshListView.setRefreshing();
    }


    public void addPublishData(AimInfo aimInfo) {
        setReleaseSuccess(aimInfo);
        mAdapter.setDatas(mAimList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Start index for the next page; after two full pages of 10 it is 20, and it goes back to 0 on
     * pull-down and in setViewStatus.
     */
    private int offset = 0;

    public void startLoadingData() {

        //如果接口还是第一次加载
        if (isFirstLoad){
            isFirstLoad = false;
        }
        if (mRequest != null) {
            // Page size is fixed at 10 items.
            mRequest.requestMMList(offset, 10);
        }
    }

    /**
     * 是否拦截用户推荐开启或关闭
     */
    public boolean isInterceptByAllRecommend() {
        // Returns true when the current user allows recommendations; callers load data only in
        // that case.
        return User.getCurrentUser().isAllowRecommend();
    }

    /**
     * 引导用户打开推荐开关
     */
    public void leadUserOpenRecommendSwitch() {
        // Ends any running refresh indicator first so the list does not stay stuck in a refreshing
        // state behind the dialog.
        m_PullToRefreshListView.onRefreshComplete();

        CreateDialog createDialog = new CreateDialog(mContext);
        createDialog.setMessage(getResources().getString(R.string.txt_close_all_recommend_tip));
        createDialog.setPositiveText(getResources().getString(R.string.txt_good));
        // Non-cancelable, so the positive button, which only dismisses, is the only way to close
        // it.
        createDialog.setPositiveButton((dialog, which) -> createDialog.destoryDialog());
        createDialog.initDialog();
        createDialog.setCancelable(false);
        createDialog.showDialog();
    }

    /**
     * 添加头布局
     */
    private void addHeadView(List<AimInfo> itemInfoList, List<TopicInfo> topicInfoList) {
        // Removing the old header first keeps repeated offset-0 responses from stacking headers on
        // the list.
        removeHeadView();
        headView = mInflater.inflate(R.layout.aim2_head_recommend, null);
        LinearLayout ll_top = headView.findViewById(R.id.ll_top);
        NoScrollListView lv_list_top = headView.findViewById(R.id.lv_list_top);
        LinearLayout ll_topic = headView.findViewById(R.id.ll_topic);
        HorizontalListView hl_list_topic = headView.findViewById(R.id.hl_list_topic);
        //加载置顶微喵
        if (itemInfoList != null && itemInfoList.size() > 0) {
            ll_top.setVisibility(View.VISIBLE);
            Aim2Adapter lv_adapter = (Aim2Adapter) lv_list_top.getAdapter();

            if (lv_adapter == null) {
                lv_adapter = new Aim2Adapter(this, mContext, false);
                lv_list_top.setAdapter(lv_adapter);
            }
            // Marks this adapter as the pinned list, unlike the main feed adapter.
            lv_adapter.setTop(true);
            lv_adapter.setDatas(itemInfoList);
            lv_adapter.notifyDataSetChanged();
        } else {
            ll_top.setVisibility(View.GONE);
        }
        //加载热门话题
        if (topicInfoList != null && topicInfoList.size() > 0) {
            // Appends an empty TopicInfo as the last cell; this changes the caller's list, and the
            // click handler below depends on that trailing entry.
            topicInfoList.add(new TopicInfo());
            ll_topic.setVisibility(View.VISIBLE);
            TopicMore2Adapter topicMore2Adapter = new TopicMore2Adapter(getActivity());
            topicMore2Adapter.setDatas(topicInfoList);
            hl_list_topic.setAdapter(topicMore2Adapter);
            hl_list_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With three topics plus the placeholder the size is 4, so position 3 opens
                    // the full topic list and positions 0 to 2 open that topic's page with its id
                    // and title.
                    if (position == topicInfoList.size() - 1) {
                        //进入话题列表页
                        mContext.startActivity(new Intent(mContext,TopicListActivity.class));
                    } else {
                        //进入话题页
                        Intent intent = new Intent(mContext, TopicInfoActivity.class);
                        intent.putExtra("aim_message_topic_id", topicInfoList.get(position).getId());
                        intent.putExtra("aim_message_topic_title", topicInfoList.get(position).getTitle());
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            ll_topic.setVisibility(View.GONE);
        }
        // The header is added to the inner ListView, so it comes before the feed rows.
        m_PullToRefreshListView.getRefreshableView().addHeaderView(headView, null, true);
    }

    /**
     * 移除头布局
     */
    private void removeHeadView() {
        if (headView != null) {
            m_PullToRefreshListView.getRefreshableView().removeHeaderView(headView);
        }
    }

    public void deleteItemById(Integer id) {
        // getId is compared as a string against id.toString(); a null id throws here.
        if (mAimList != null && mAimList.size() > 0) {
            for (AimInfo info : mAimList) {
                if (info.getId().equals(id.toString())) {
                    mAimList.remove(info);
                    mAdapter.setDatas(mAimList);
                    mAdapter.notifyDataSetChanged();
                    // Stopping right after the removal ends the for-each loop before it can hit a
                    // ConcurrentModificationException; only the first match is removed.
                    break;
                }
            }
        }
    }

    /**
     * 存储列表数据到本地
     */
    public void saveMMiaoListData() {
        String datasJsonString = GsonHelper.jsonString(mAimList);
        // An empty serialization is not written, so the previous cache stays.
        if (TextUtils.isEmpty(datasJsonString))
            return;
        Log.d(TAG, "saveMMiaoListData: = \n" + datasJsonString);

        SPUtil.putString(SPUtil.instance().App(),
                wrapperSaveKey("save_miao_miao_list_data"), datasJsonString);
    }

    @Override
    public void showMMItemListSuccess(JSONObject result) {
        LogManager.getInstance().d("xwz", "jsonObj = " + result.toString());
        //微喵推荐结果
        List<AimInfo> listCircleInfo = AimInfo.getListCircleJsonArray(getContext(), result.optJSONArray("list"));
        //微喵置顶的结果
        List<AimInfo> listTopInfo = AimInfo.getListCircleJsonArray(getContext(), result.optJSONArray("topNews"));
        //热门话题的结果
        List<TopicInfo> listTopicInfo = TopicInfo.getListCircleJsonArray(getContext(),
                result.optJSONArray("topic"));
        //微喵未读数量
        int newNum = result.optInt("newNum", 0);
        m_PullToRefreshListView.onRefreshComplete();
        // offset 0 means a fresh load, so the list is cleared; the header is rebuilt only when
        // pinned items or topics came back, otherwise the previous header stays.
        if (offset == 0) {
            //刷新数据
            mAimList.clear();
            // Any count of 0 or below is passed to the adapter as 0.
            if(newNum > 0){
                mAdapter.setRefreshNum(newNum);
            }else{
                mAdapter.setRefreshNum(0);
            }
            if((listTopInfo != null && listTopInfo.size() > 0)||
                    (listTopicInfo != null && listTopicInfo.size() > 0)){
                addHeadView(listTopInfo,listTopicInfo);
            }
        }

        if (null != listCircleInfo && listCircleInfo.size() > 0) {
            // The offset grows by the number of items received, e.g. from 0 to 10 after a full
            // first page; an empty page leaves it unchanged and switches the footer to "no more".
            offset += listCircleInfo.size();
            mAimList.addAll(listCircleInfo);

            // 删除小按钮
            showDeleteIcon();

            // Restores pull-up in case refreshData had limited the mode to PULL_FROM_START.
            m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            //还有更多
            setHaveNext(true);
        } else {
            //没有更多啦
            setHaveNext(false);
        }

        //加载list
        if (mAimList != null && mAimList.size() > 0) {
            // The list is shown whenever mAimList has items, so a later empty page still keeps the
            // earlier pages on screen.
            mEmptyContentLayout.setVisibility(View.GONE);
            m_PullToRefreshListView.setVisibility(View.VISIBLE);
            mAdapter.setDatas(mAimList);
            // 删除小按钮
            showDeleteIcon();

            mAdapter.notifyDataSetChanged();
        } else {
            // An empty result at offset 0 hides the list entirely in favour of the empty layout.
            mEmptyContentLayout.setVisibility(View.VISIBLE);
            m_PullToRefreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMMItemListFailure(int resCode, String resMessage) {
        // Only the toast and refresh indicator change; the list and offset are kept, so the next
        // pull asks for the same page again.
        showWarnToast(resMessage);
        m_PullToRefreshListView.onRefreshComplete();
    }

    private void setHaveNext(boolean haveNext) {
        // The footer image is updated even when detached, but the labels below need getString and
        // so need an attached Activity.
        m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        if (getActivity() == null) {
            return;
        }
        // All three footer states share one label: "loading" while more pages may exist, otherwise
        // the no-more text.
        if (haveNext) {
            m_PullToRefreshListView.getLoadingLayoutProxy(false, true)
                    .setPullLabel(getString(R.string.loading));
            m_PullToRefreshListView.getLoadingLayoutProxy(false, true)
                    .setRefreshingLabel(getString(R.string.loading));
            m_PullToRefreshListView.getLoadingLayoutProxy(false, true)
                    .setReleaseLabel(getString(R.string.loading));
        } else {
            m_PullToRefreshListView.getLoadingLayoutProxy(false, true)
                    .setPullLabel(getString(R.string.common_load_no_more));
            m_PullToRefreshListView.getLoadingLayoutProxy(false, true)
                    .setRefreshingLabel(getString(R.string.common_load_no_more));
            m_PullToRefreshListView.getLoadingLayoutProxy(false, true)
                    .setReleaseLabel(getString(R.string.common_load_no_more));

        }
    }
}
