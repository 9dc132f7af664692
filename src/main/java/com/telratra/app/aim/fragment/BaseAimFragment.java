/*
 * Loads a recommendation list from the server into a pull-to-refresh ListView in two chained
 * requests. A page-1 request to mRequestUrl replaces the list, then its result immediately
 * triggers a history request that appends items at a running offset; pulling up fetches more
 * history. A single AimListTask sends each request and its callbacks update the shared page,
 * offset and refreshNum counters, the adapter data, the empty-state view and a banner that briefly
 * shows how many new items arrived. When isMine is true the history endpoint is never used; pages
 * are fetched by page number alone.
 */
package com.telratra.app.aim.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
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
import com.telratra.app.aim.adapter.AimAdapter;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.mvp.presenter.AimPresenter;
import com.telratra.app.aim.mvp.view.IAimView;
import com.telratra.app.common.APIActions;
import com.telratra.app.fragment.BaseFragment;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 此类用于封装《推荐》列表的公共方法
 */

public class BaseAimFragment extends BaseFragment implements IAimView{

    private AimPresenter mAimPresenter;

    private ListView            mCircleLv;
    private AimAdapter mAdapter;

    private String              mRequestUrl;

    /**
     * Read when the adapter is created in initView, so setMine only takes effect if called before
     * that.
     */
    private boolean             isMine                      = false;
    // 是否需要刷新
    private boolean             needRefresh                 = true;
    /**
     * Stays true until the user first pulls, so the loading dialog appears for both chained
     * requests of the initial load.
     */
    private boolean             isFirstLoad                 = true;
    private List<AimInfo> mAimList                 = new ArrayList<>();
    /**
     * Next page number; 1 means the next result replaces the list.
     */
    private int                 page                        = 1;
    private int                 pageNum                     = 10;
    private LinearLayout        mEmptyContentLayout;
    private AimListTask mAimListTask;
    private Dialog                  mLoadDialog;

    private RelativeLayout      mAimRefreshnumRelative;
    private View                mAimRefreshnumBg;
    private TextView            mAimRefreshnumTv;
    /**
     * Count of new items from the last page-1 load, shown in the banner on the next result; -1
     * means nothing to show.
     */
    private int                 refreshNum                  = -1;
    private PullToRefreshListView    m_PullToRefreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mAimPresenter = new AimPresenter(this);
        mContentView = inflater.inflate(R.layout.base_aim_fragment, container, false);
        return mContentView;
    }

    public void initView() {
        super.initView();

        mAimRefreshnumRelative = (RelativeLayout) mContentView.findViewById(R.id.aim_refreshnum_relative);
        mAimRefreshnumBg = mContentView.findViewById(R.id.aim_refreshnum_bg);
        mAimRefreshnumTv = (TextView) mContentView.findViewById(R.id.aim_refreshnum_tv);


        m_PullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.aim_listview);
        mCircleLv = m_PullToRefreshListView.getRefreshableView();
        mEmptyContentLayout = (LinearLayout) mContentView.findViewById(R.id.empty_content_tip);

        mAdapter = new AimAdapter(null, mContext, isMine);
        mCircleLv.setAdapter(mAdapter);
    }

    public void setViewStatus() {
        super.setViewStatus();
        // The listener is attached before the first load so pulls during it are delivered.
        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        startLoadingData(false);

    }



    public void setRequestUrl(String url) {
        mRequestUrl = url;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    public void setmAimList(List<AimInfo> mAimList) {
        this.mAimList = mAimList;
    }


    /**
     * Scrolls to the top and starts a pull-from-start refresh; because needRefresh is false,
     * onPullDownToRefresh skips the request and shows mAimList with the new item at index 0.
     */
    public void setReleaseSuccess(AimInfo circleInfo) {

            needRefresh = false;
            mCircleLv.setSelection(0);
            // 设置成自动刷新模式按钮顶在ListView上方
            m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            m_PullToRefreshListView.setRefreshing();

            mAimList.add(0,circleInfo);


    }

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz","state = down");
            isFirstLoad = false;
            // A normal pull-down resets to page 1, restarting the page-1 then history chain.
            if (needRefresh) {
                page = 1;
                startLoadingData(false);
            } else {
                needRefresh = true;
                m_PullToRefreshListView.onRefreshComplete();
                // Restores pulling from both ends, which setReleaseSuccess had narrowed to the
                // start only.
                m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

                if(mAimList!=null && mAimList.size()>0){
                    mEmptyContentLayout.setVisibility(View.GONE);
                    m_PullToRefreshListView.setVisibility(View.VISIBLE);
                    mAdapter.setDatas(mAimList);
                    mAdapter.notifyDataSetChanged();
                }else{
                    mEmptyContentLayout.setVisibility(View.VISIBLE);
                    m_PullToRefreshListView.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz","state = up");
            isFirstLoad = false;
            startLoadingData(true);
        }
    };

    /**
     * isHistory selects the history endpoint, but only when isMine is false; see
     * getFullRequestUrl.
     */
    public void startLoadingData(boolean isHistory) {

        if (isFirstLoad) {
            showLoadDialog();
        }


            // One task is created lazily and reused, so page, offset and the URL are the only
            // per-request state.
            if (mAimListTask == null) {
                mAimListTask = new AimListTask();
            }
            mAimListTask.setRequestUrl(getFullRequestUrl(isHistory));
            mAimListTask.doQuery();



    }

    public void showLoadDialog() {
        // Created once and reused; hideLoadDialog relies on it existing, which is why callers
        // check for null first.
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(getContext(), R.style.TranslucentNoTitleDialog);
            mLoadDialog.setContentView(R.layout.dialog_loading_progress);
            mLoadDialog.setCanceledOnTouchOutside(false);
        }
        mLoadDialog.show();
    }

    public void hideLoadDialog() {
        mLoadDialog.dismiss();
    }

    private class AimListTask extends BaseRequestCallBack {
        // 访问网络的异步类
        private HttpGetTask mTask;
        // 访问接口的链接
        private String      requestUrl;

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // Cancels the previous HTTP task before starting a new one.
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("xwz","url = "+requestUrl);
            mTask = new HttpGetTask(getActivity(), requestUrl, this);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);

            if (mLoadDialog != null) {
                hideLoadDialog();
            }
            LogManager.getInstance().d("xwz","jsonArray = "+jsonArray.toString());
            List<AimInfo> addList = AimInfo.getListCircleJsonArray(getContext(), jsonArray);

            LogManager.getInstance().d("xwz","addList.size() = "+addList.size());

                // Example: page 1 returns 8 items, so offset becomes 8, refreshNum 8 and page 2,
                // and the history request asks for offset=8&size=10.
                if ((page == 1) && !isMine) {
                    mAimList.clear();
                    if (addList != null && addList.size() > 0) {
                        offset = offset + addList.size();

                        mAimList.addAll(addList);
                    }

                    // Records the count even when it is 0, so the banner then reports no new
                    // items.
                    refreshNum = addList != null ? addList.size() : 0;

                    // 首页加载完后紧接着加载历史数据
                    page++;
                    startLoadingData(true);
                } else {

                    // Reached for history results and for every isMine result; ends the pull
                    // animation.
                    m_PullToRefreshListView.onRefreshComplete();

                    if (page == 1 && isMine) {
                        mAimList.clear();

                    }
                    // Any later result shows the head count in the banner and clears it.
                    if (refreshNum >= 0) {
                        startAnimation(refreshNum);
                        refreshNum = -1;
                    }

                    if (addList != null && addList.size() > 0) {
                        // If history returns 10, offset becomes 18 and page 3, so the next pull-up
                        // asks for offset=18.
                        offset = offset + addList.size();

                        mAimList.addAll(addList);

                        page++;
                        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        setHaveNext(true);

                    } else {
                        // An empty result leaves page and offset unchanged and switches the footer
                        // to the no-more label.
                        setHaveNext(false);
                    }

                    if(mAimList!=null && mAimList.size()>0){
                        mEmptyContentLayout.setVisibility(View.GONE);
                        m_PullToRefreshListView.setVisibility(View.VISIBLE);
                        mAdapter.setDatas(mAimList);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        mEmptyContentLayout.setVisibility(View.VISIBLE);
                        m_PullToRefreshListView.setVisibility(View.GONE);
                    }

                }


        }

        @Override
        public void onError(int retCode, String errorMsg) {
            super.onError(retCode, errorMsg);


            // page and offset are left as they were, so the next pull repeats the same request.
            if (mLoadDialog != null) {
                hideLoadDialog();
            }

            showToast(errorMsg);
            m_PullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * num 0 or less shows the no-news message; otherwise the message includes the count.
     */
    private void startAnimation(int num) {
        if (num <= 0) {
            mAimRefreshnumTv.setText("易喵喵推荐引擎无最新消息");
        } else {
            mAimRefreshnumTv.setText("今日易喵喵推荐引擎有" + num + "条更新");
        }

        mAimRefreshnumRelative.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.aim_refresh_show);
        mAimRefreshnumBg.startAnimation(animation);


        // After 2000 ms the banner plays its hide animation and is set GONE when that ends.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Once the fragment is detached getContext is null, so the hide step is skipped.
                if (getContext() == null) {
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.aim_refresh_hide);
                animation.setAnimationListener(new Animation.AnimationListener() {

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
                mAimRefreshnumRelative.startAnimation(animation);
            }
        }, 2000);
    }

    private void setHaveNext(boolean state) {
        // Labels are changed only while attached, since getString needs the activity.
        m_PullToRefreshListView.setFooterLayoutHeaderImageViewVisibility(state);
        if (getActivity() != null) {

            if (state == true) {
                // getLoadingLayoutProxy(false, true) targets only the pull-up footer; all three of
                // its states get the same text.
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                        getString(R.string.loading));// label拉动
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                        getString(R.string.loading));// label刷新
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                        getString(R.string.loading));// label松开
            } else {
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                        getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                        getString(R.string.common_load_no_more));
                m_PullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                        getString(R.string.common_load_no_more));
            }
        }
    }

    /**
     * Items received since the last page-1 request, used as the history offset; getFullRequestUrl
     * resets it when building a page request.
     */
    private int offset = 0;

    private String getFullRequestUrl(boolean isHistory) {
        String result;
        List<NameValuePair> params = new ArrayList<>();


            // Example: with isMine false, isHistory true, offset 8 and pageNum 10, the URL goes to
            // /news/index/history with offset=8 and size=10.
            if (isHistory && !isMine) {
                params.add(new BasicNameValuePair("offset", "" + offset));
                params.add(new BasicNameValuePair("size", "" + pageNum));
                result = APIActions.createAimUrl("/news/index/history", params);
            } else {
                // A page request restarts the count, and onResult adds the page's size back to
                // offset.
                offset = 0;
                params.add(new BasicNameValuePair("page", "" + page));
                params.add(new BasicNameValuePair("size", "" + pageNum));
                result = APIActions.createAimUrl(getRequestUrl(), params);
            }


        return result;
    }
}
