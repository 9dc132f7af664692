/*
 * Fragment showing a server-supplied list of users' step counts, with a button that opens friend
 * search. After the base class calls initView and setViewStatus, setViewStatus starts a load. The
 * load runs through one reused StepsListTask, which issues an HTTP GET built from mRequestUrl. Its
 * callbacks either fill the adapter from the parsed StepsInfo list or swap the list for the
 * empty-content view. The loading dialog is created lazily and dismissed in both callbacks when it
 * exists.
 */
package com.telratra.app.stepcount.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.activity.SearchFriendActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.fragment.BaseFragment;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;
import com.telratra.app.stepcount.adapter.StepsListAdapter;
import com.telratra.app.stepcount.data.StepsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BaseStepsListFragment extends
        BaseFragment implements View.OnClickListener {

    /**
     * 步数列表组件
     */
    private PullToRefreshListView m_PullToRefreshListView;

    /**
     * 空内容提示视图
     */
    private LinearLayout mEmptyContentLayout;
    private Button mStepAddfriend;

    private ListView mCircleLv;

    private Dialog mLoadDialog;

    private String mRequestUrl;

    private List<StepsInfo> mStepsList = new ArrayList<StepsInfo>();

    private StepsListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mContext must be set here because initView later builds the adapter with it.
        mContext = getActivity();
        mContentView = inflater.inflate(
                R.layout.base_stepslist_fragment, container, false);
        return mContentView;
    }


    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        super.initView();
        m_PullToRefreshListView = (PullToRefreshListView) mContentView
                .findViewById(R.id.step_listview);

        // The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
        mCircleLv = m_PullToRefreshListView.getRefreshableView();

        mEmptyContentLayout = (LinearLayout) mContentView.findViewById(R.id.empty_content_tip);


        mStepAddfriend = (Button) mContentView.findViewById(R.id.step_addfriend);


        mAdapter = new StepsListAdapter(mContext);
        mCircleLv.setAdapter(mAdapter);

        mStepAddfriend.setOnClickListener(this);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        m_PullToRefreshListView.setOnRefreshListener(mOnRefreshListener);
        // DISABLED turns off pull gestures, so the listener set just above is not triggered by
        // pulling; refreshes happen only through startLoadingData.
        m_PullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // mRequestUrl must already be set through setmRequestUrl, because doQuery reads it while
        // building the request.
        startLoadingData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step_addfriend:
                Intent intent = new Intent(getActivity(), SearchFriendActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新组件的事件监听参数
     */
    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = down");
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            LogManager.getInstance().d("xwz", "state = up");
        }
    };

    /**
     * Takes effect on the next startLoadingData call, since each query reads the field afresh.
     */
    public void setmRequestUrl(String mRequestUrl) {
        this.mRequestUrl = mRequestUrl;
    }

    /**
     * One StepsListTask is kept and reused, so repeated calls go through the same callback and its
     * cancel-before-restart logic.
     */
    public void startLoadingData() {
        if (mAimListTask == null) {
            mAimListTask = new StepsListTask();

        }
        mAimListTask.doQuery();
    }

    private StepsListTask mAimListTask;


    private class StepsListTask extends BaseRequestCallBack {

        private HttpGetTask mTask;

        @Override
        public void doQuery() {
            super.doQuery();
            // Cancels any request still running so only the newest one can deliver results.
            if (mTask != null) {
                mTask.cancel();
            }
            mTask = new HttpGetTask(getActivity(), APIActions.ApiApp_StepsList(mRequestUrl), this);
            mTask.execute();
            super.doQuery();

        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);

            if (mLoadDialog != null) {
                hideLoadDialog();
            }

            LogManager.getInstance().d("aaa", "jsonArray = " + jsonArray);
            List<StepsInfo> addList = StepsInfo.getListCircleJsonArray(jsonArray);
            // A null list (null array) or an empty one both show the empty-content tip and hide
            // the list.
            if(addList != null && addList.size() > 0){
                mEmptyContentLayout.setVisibility(View.GONE);
                m_PullToRefreshListView.setVisibility(View.VISIBLE);
                // Results replace the contents of mStepsList; entries from earlier loads are dropped.
                mStepsList.clear();
                mStepsList.addAll(addList);
                mAdapter.setDatas(mStepsList);
                mAdapter.notifyDataSetChanged();
            }else{
                mEmptyContentLayout.setVisibility(View.VISIBLE);
                m_PullToRefreshListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            super.onError(errCode, msg);
            // hideLoadDialog is only called once a dialog has been created, since it dismisses
            // mLoadDialog directly.
            if (mLoadDialog != null) {
                hideLoadDialog();
            }

            showToast(msg);
        }

    }

    /**
     * Builds the dialog only on first use and only while attached to an activity. If both are
     * null, show() throws and the exception is caught and printed.
     */
    public void showLoadDialog() {
        try {
            if (mLoadDialog == null && getActivity() != null) {
                mLoadDialog = new Dialog(getActivity(),
                        R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress);
                mLoadDialog.setCanceledOnTouchOutside(false);
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any exception from dismiss, including a null dialog, is caught and printed rather than
     * propagated.
     */
    public void hideLoadDialog() {
        try {
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
