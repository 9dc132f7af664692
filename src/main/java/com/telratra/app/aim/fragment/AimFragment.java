/*
 * Shows a pull-to-refresh list of AimInfo entries fetched page by page over HTTP, plus a list
 * header announcing new messages. initView binds the views and adapter, then setViewStatus
 * attaches the refresh listener and starts the first load behind a loading dialog, while onResume
 * separately asks the server for the new-message count. Pulling down resets offset to 0 and
 * reloads, and pulling up requests the next page from the current offset. The fields offset,
 * mAimList, needRefresh and isFirstLoad are shared by the listener and the request callbacks, and
 * they decide whether a response starts a fresh list or extends it.
 */
package com.telratra.app.aim.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.aim.activity.MessageListActivity;
import com.telratra.app.aim.adapter.AimAdapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.common.APIActions;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AimFragment extends CommonFragment {

    private PullToRefreshListView m_PullToRefreshListView;
    private View headView;
    // 刷新结果数量提醒
    private RelativeLayout mAimRefreshnumRelative;
    /**
     * Background inside the refresh banner; it gets the show animation, while the hide animation
     * runs on the whole banner layout.
     */
    private View mAimRefreshnumBg;
    private TextView mAimRefreshnumTv;
    private ListView mCircleLv;
    private AimAdapter mAdapter;
    /**
     * 初始化Inflater
     */
    private LayoutInflater mInflater;
    /**
     * 论坛帖子列表任务
     */
    private AimListTask mAimListTask;
    /**
     * Base endpoint given from outside through setRequestUrl; getFullRequestUrl reads it on every
     * load, including the first one started in setViewStatus.
     */
    private String mRequestUrl;
    /**
     * 论坛的内容列表
     */
    private List<AimInfo> mAimList = new ArrayList<>();
    /**
     * 是否需要刷新数据
     */
    private boolean needRefresh = true;
    /**
     * 当前加载的标记
     */
    private int offset = 0;
    /**
     * 加载提示窗口
     */
    private Dialog mLoadDialog;
    /**
     * 是否是第一次加载数据
     */
    private boolean isFirstLoad = true;
    /**
     * 无数据提醒
     */
    private LinearLayout mEmptyContentLayout;
    /**
     * Created on the first onResume and reused afterwards; each doQuery issues a new request.
     */
    private NewAimMessageTask m_NewAimMessageTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for inflating the message header later in addHeadView.
        mInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        mContentView = inflater.inflate(R.layout.base_aim_fragment, container, false);
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        mAimRefreshnumRelative = (RelativeLayout) mContentView.findViewById(R.id.aim_refreshnum_relative);
        mAimRefreshnumBg = mContentView.findViewById(R.id.aim_refreshnum_bg);
        mAimRefreshnumTv = (TextView) mContentView.findViewById(R.id.aim_refreshnum_tv);
        m_PullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.aim_listview);
        mCircleLv = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = (LinearLayout) mContentView.findViewById(R.id.empty_content_tip);
        // The adapter starts empty; rows arrive through setDatas in the refresh listener and in
        // AimListTask.onResult.
        mAdapter = new AimAdapter(this, mContext, false);
        mCircleLv.setAdapter(mAdapter);
    }

    /**
     * Uses m_PullToRefreshListView, so it depends on initView having bound the views first.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // BOTH enables the pull-down gesture, which reloads from offset 0, and the pull-up
        // gesture, which fetches the next page.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // offset is still 0 and isFirstLoad is still true here, so the first page loads with the
        // dialog shown.
        startLoadingData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from MessageListActivity re-queries the count and
        // redraws or removes the header.
        startNewAimMessageTask();

    }

    /**
     * Description :设置请求地址
     */
    public void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    /**
     * Description :获取请求地址
     */
    public String getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * Replaces the backing list reference; later responses clear and append to whatever list is
     * set here.
     */
    public void setmAimList(List<AimInfo> mAimList) {
        this.mAimList = mAimList;
    }

    /**
     * Clearing needRefresh makes the next onPullDownToRefresh skip the server reload, reset the
     * flag to true and only redisplay mAimList, into which info is inserted at index 0.
     */
    public void setReleaseSuccess(AimInfo info) {
        needRefresh = false;
        refreshData();
        mAimList.add(0, info);
    }

    /**
     * Scrolls to the top and limits the mode to PULL_FROM_START before setRefreshing, so the
     * refresh that starts is a pull-down; BOTH is set again in the skip branch of the listener, or
     * in onResult when items arrive.
     */
    public void refreshData() {
        mCircleLv.setSelection(0);
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        m_PullToRefreshListView.setRefreshing();
    }

    public void startNewAimMessageTask() {
        if (m_NewAimMessageTask == null) {
            m_NewAimMessageTask = new NewAimMessageTask();
        }
        m_NewAimMessageTask.doQuery();
    }

    public void startLoadingData() {
        // Only the very first load shows the dialog, because both refresh callbacks clear
        // isFirstLoad before calling here.
        if (isFirstLoad) {
            showLoadDialog();
        }
        if (mAimListTask == null) {
            mAimListTask = new AimListTask();
        }
        // The task object is reused, so its URL is rebuilt from the current offset on every call.
        mAimListTask.setRequestUrl(getFullRequestUrl());
        mAimListTask.doQuery();
    }

    public void showLoadDialog() {
        try {
            // The dialog is built once and reused; if there is no activity yet it stays null, and
            // the exception from show is printed and swallowed by the catch.
            if (mLoadDialog == null && getActivity() != null) {
                mLoadDialog = new Dialog(getActivity(), R.style.TranslucentNoTitleDialog);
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
            // Any exception from dismiss is printed and swallowed; callers check mLoadDialog for
            // null first.
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");
            isFirstLoad = false;
            // needRefresh is false only after setReleaseSuccess; otherwise a pull-down drops the
            // paging position and loads the first page again.
            if (needRefresh) {
                offset = 0;
                startLoadingData();
            } else {
                // Skip branch: no request is sent, the flag goes back to true so the next
                // pull-down reloads normally, and the list or the empty-state layout is shown from
                // mAimList as it stands.
                needRefresh = true;
                m_PullToRefreshListView.onRefreshComplete();
                m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                if (mAimList != null && mAimList.size() > 0) {
                    mEmptyContentLayout.setVisibility(View.GONE);
                    m_PullToRefreshListView.setVisibility(View.VISIBLE);
                    mAdapter.setDatas(mAimList);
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
            // The offset advanced by the previous onResult is kept, so this request asks for the
            // following page.
            isFirstLoad = false;
            startLoadingData();
        }
    };

    /**
     * 加载论坛数据
     */
    private class AimListTask extends BaseRequestCallBack {
        /**
         * The last request started; doQuery cancels it before starting the next one.
         */
        private HttpGetTask mTask;
        private String requestUrl;

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }

            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpGetTask(getActivity(), requestUrl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            // Each response hides the dialog and ends the refresh spinner, then either replaces or
            // extends mAimList depending on offset.
            super.onResult(jsonObj);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }

            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            // 真实数据
            List<AimInfo> addList = AimInfo.getListCircleJsonArray(getContext(), jsonObj.optJSONArray("list"));
            // 顶部数据
            int topNum = jsonObj.optInt("topNum", 0);
            // 最新数据
            int newNum = jsonObj.optInt("newNum", 0);
            // 历史数据
            jsonObj.optInt("historyNum", 0);
            LogManager.getInstance().d("xwz", "addList.size() = " + addList.size());
            m_PullToRefreshListView.onRefreshComplete();
            // 如果当前是从第一条开始获取数据，那么直接将所有数据替换为本次返回的数据
            if (offset == 0) {
                // offset 0 means a first load or a pull-down, so old items are dropped and both
                // the banner and the adapter refresh count reflect newNum.
                mAimList.clear();
                // 刷新提醒
                startAnimation(newNum);
                // 最新数据的数量（显示号码外头的数字）
                if (newNum > 0) {
                    // For example, newNum 5 and topNum 2 give a refresh count of 7, counting
                    // pinned top items along with the new ones; newNum 0 clears the count even
                    // when topNum is positive.
                    mAdapter.setRefreshNum(newNum + topNum);
                } else {
                    mAdapter.setRefreshNum(0);
                }
            }

            // offset advances by the non-top items only: from offset 0, 12 items with topNum 2
            // make the next request use offset 10. An empty or null list switches the footer
            // labels to the no-more text.
            if (addList != null && addList.size() > 0) {
                // 总共获取到的数据 - 顶部数据
                offset = offset + (addList.size() - topNum);
                mAimList.addAll(addList);
                m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                setHaveNext(true);
            } else {
                // 没有更多数据
                setHaveNext(false);
            }

            // The empty-state layout replaces the list whenever mAimList ends up empty, including
            // after a first page that returned nothing.
            if (mAimList != null && mAimList.size() > 0) {
                mEmptyContentLayout.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                mAdapter.setDatas(mAimList);
                mAdapter.notifyDataSetChanged();
            } else {
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int errorCode, String errorStr) {
            // Leaves mAimList, offset and the adapter untouched, so the previous contents stay on
            // screen after a failed request.
            super.onError(errorCode, errorStr);
            if (mLoadDialog != null) {
                hideLoadDialog();
            }

            showWarnToast(errorStr);
            m_PullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Fetches the unread message count and keeps it in the user preferences under k_aim_new_msg,
     * so a failed request can still show the last known count.
     */
    private class NewAimMessageTask extends BaseRequestCallBack {

        @Override
        public void doQuery() {

            // Local variables shadow the fragment's mRequestUrl field; earlier requests from this
            // task are not cancelled.
            String mRequestUrl = APIActions.ApiApp_NewAimMessage();
            LogManager.getInstance().d("xwz", "url = " + mRequestUrl);
            HttpGetTask mTask = new HttpGetTask(mContext, mRequestUrl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public boolean onSuggestMsg(JsonResponse response) {
            LogManager.getInstance().d("xwz", "response = " + response.toString());
            return super.onSuggestMsg(response);
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj);
            // optInt gives 0 when data is missing, which removes the header.
            int data = jsonObj.optInt("data");

            SPUtil.putInt(SPUtil.instance().User(), "k_aim_new_msg", data);
            if (data <= 0) {
                removeHeadView();
            } else {
                addHeadView(null, data);
            }

        }

        @Override
        public void onError(int errorCode, String errorStr) {

            super.onError(errorCode, errorStr);

            // Falls back to the cached count, 0 if none was stored, to decide between removing and
            // showing the header.
            if (SPUtil.instance().User().getInt("k_aim_new_msg", 0) <= 0) {
                removeHeadView();
            } else {
                addHeadView(null, SPUtil.instance().User().getInt("k_aim_new_msg", 0));
            }
        }
    }

    /**
     * 添加头部
     */
    private void addHeadView(String url, int count) {
        // Removing first keeps at most one header in the list across repeated results.
        removeHeadView();

        headView = mInflater.inflate(R.layout.aim_head_item, null);

        LinearLayout headiconLayout = (LinearLayout) headView.findViewById(R.id.headLayout);
        final RoundHeadImageView headiconIv = (RoundHeadImageView) headView.findViewById(R.id.headiconIv);
        TextView countTv = (TextView) headView.findViewById(R.id.countTv);

        // Tapping the header removes it and opens MessageListActivity.
        headiconLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeHeadView();
                Intent intnet = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intnet);
            }
        });

        // Both callers in this class pass null, so only the count text shows and the avatar stays
        // hidden.
        if (TextUtils.isEmpty(url)) {
            headiconIv.setVisibility(View.GONE);
        } else {
            headiconIv.setVisibility(View.VISIBLE);
            GlideHelper.displayImageFromUrl(mContext, url, headiconIv.getM_userPhoto(), R.drawable.avatar_def);
        }
        // MessageFormat formats the number with grouping, so a count of 1200 appears as 1,200.
        countTv.setText(MessageFormat.format("{0}条新消息", count));
        m_PullToRefreshListView.getRefreshableView().addHeaderView(headView, null, true);
    }

    /**
     * 移除头部
     */
    private void removeHeadView() {
        // Does nothing until addHeadView has created a header.
        if (headView != null) {
            m_PullToRefreshListView.getRefreshableView().removeHeaderView(headView);
        }
    }

    /**
     * 开始动画
     */
    private void startAnimation(int num) {
        // The banner text depends on num: zero or less gives the no-new-content message, otherwise
        // the count is placed into the text.
        if (num <= 0) {
            mAimRefreshnumTv.setText("易喵喵推荐引擎无最新消息");
        } else {
            mAimRefreshnumTv.setText("易喵喵推荐引擎，为您推荐" + num + "条内容");
        }

        mAimRefreshnumRelative.setVisibility(View.VISIBLE);

        Animation su = AnimationUtils.loadAnimation(getContext(), R.anim.aim_refresh_show);

        mAimRefreshnumBg.startAnimation(su);

        // After 2000 ms the hide animation runs on the whole banner and its end listener sets it
        // GONE; the getContext check skips this when the fragment has been detached in the
        // meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                Animation sp = AnimationUtils.loadAnimation(getContext(),

                        R.anim.aim_refresh_hide);

                sp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAimRefreshnumRelative.setVisibility(View.GONE);
                    }
                });
                mAimRefreshnumRelative.startAnimation(sp);
            }
        }, 2000);
    }

    /**
     * Switches the pull-up footer labels between loading text and no-more text; the footer image
     * visibility is set in every case.
     */
    private void setHaveNext(boolean haveNext) {
        m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(haveNext);
        // getString needs the fragment to be attached, so the labels change only while getActivity
        // is non-null.
        if (getActivity() != null) {
            if (haveNext) {
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.loading));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.loading));
            } else {
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.common_load_no_more));
            }
        }
    }

    /**
     * 获取完整的请求地址
     *
     * @return java.lang.String
     */
    private String getFullRequestUrl() {
        // For example, offset 20 yields the parameters offset=20 and size=10; joining them to the
        // base URL is left to createAimUrl.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("offset", offset + ""));
        params.add(new BasicNameValuePair("size", 10 + ""));
        return APIActions.createAimUrl(getRequestUrl(), params);
    }
}
