/*
 * Shows a paged list of posts the user joined, filtered by an action chosen in the title tabs and
 * a platform chosen in the pager tabs. Every filter change, pull-to-refresh or load-more edits the
 * one shared post bean and sends it through the request object. Results come back to
 * showMineJoinContentSuccess or showMineJoinContentFailure, which append rows, move the offset and
 * stop the spinners. The row list is shared with the list view, so clearing or appending it
 * changes what refreshView draws.
 */
package com.telratra.app.mm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.databinding.FragmentSeniorMineJoinBinding;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.mm.bean.MinePublishBean;
import com.telratra.app.mm.bean.MinePublishJoinPostBean;
import com.telratra.app.mm.bean.MinePublishListBean;
import com.telratra.app.mm.callback.IMineJoinResultListener;
import com.telratra.app.mm.request.MineJoinRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineJoinContentFragment extends CommonFragment implements IMineJoinResultListener {
    /**
     * Tab titles in index order; a tapped index is turned into an action code through mValues.
     */
    private final List<String> titles = Arrays.asList("评论", "点赞", "转发", "浏览");
    private final List<MinePublishListBean> listBeans = new ArrayList<>();
    private final MinePublishJoinPostBean mPostBean = new MinePublishJoinPostBean();
    private FragmentSeniorMineJoinBinding mBinding;
    private MineJoinRequest mRequest;
    /**
     * Maps a title tab index to the action code sent in the post bean; filled by initKeyValue.
     */
    private final Map<Integer, Integer> mValues = new HashMap<>();
    /**
     * The first title tab maps to COMMENT, which is also the starting action in initPostBean.
     */
    private static final int COMMENT = 2;//评论
    private static final int PRAISE = 1;//点赞
    private static final int TRANSFER = 3;//转发
    private static final int VISIT = 4;//浏览

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_senior_mine_join, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // The request object must exist before httpRequest, which sends nothing while it is null;
        // the binding comes from onCreateView, which runs before onActivityCreated.
        initKeyValue();
        initRequest();
        initPostBean();
        initViewLogic();
        httpRequest();
    }

    private void initKeyValue() {
        mValues.clear();
        // By tab position: 0 -> 2 (COMMENT), 1 -> 1 (PRAISE), 2 -> 3 (TRANSFER), 3 -> 4 (VISIT),
        // so tab order and action codes differ.
        mValues.put(0, COMMENT);
        mValues.put(PRAISE, PRAISE);
        mValues.put(2, TRANSFER);
        mValues.put(3, VISIT);
    }

    private void initPostBean() {
        // Asks for 10 rows per page from offset 0, on platform 0, with action 2, which is COMMENT.
        mPostBean.setCount(10);
        mPostBean.setPlatform(0);
        mPostBean.setAction(2);
        mPostBean.setOffset(0);
    }

    private void httpRequest() {
        if (mRequest != null) {
            mRequest.getMineJoinList(mPostBean);
        }
    }

    private void initRequest() {
        mRequest = new MineJoinRequest(this, this);
    }

    private void initViewLogic() {
        mBinding.titleView.setData(titles);
        // The pager page number becomes the platform; the scroll offset is ignored.
        mBinding.ntvTabView.setOnPageChangeListener((page, offset) -> onPageChanged(page, offset));

        mBinding.publishContentView.setData(listBeans, (view, position, bean) -> {
            DispatcherHelper.pushInDispatcher(mHostActivity, bean.getUrl());
        });
        mBinding.titleView.setCallback((view, title, index) -> {
            try {
                // An index with no entry yields null, and unboxing it throws; the catch then
                // leaves the action, offset and rows unchanged and sends no request.
                int value = mValues.get(index);
                mPostBean.setAction(value);
                mPostBean.setOffset(0);
                listBeans.clear();
                httpRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        mBinding.refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0 and drops old rows; load more keeps the offset set
                // by the last successful page.
                mPostBean.setOffset(0);
                listBeans.clear();
                httpRequest();
            }

            @Override
            public void onLoadMore() {
                httpRequest();
            }
        });
    }

    private void onPageChanged(int page, int offset) {
        mPostBean.setPlatform(page);
        listBeans.clear();
        mPostBean.setOffset(0);
        httpRequest();
    }

    @Override
    public void showMineJoinContentSuccess(MinePublishBean bean) {
        // A null bean or list returns without touching rows, offset or spinners.
        if (bean == null) {
            return;
        }
        if (bean.getList() == null) {
            return;
        }
        // An empty page redraws the list and stops the spinners. The offset stays, so the next
        // load more asks for the same page.
        if (bean.getList().size() <= 0) {
            mBinding.publishContentView.refreshView();
            finishLoading();
            return;
        }
        listBeans.addAll(bean.getList());
        // Example: from offset 0, a page of 10 rows with next 10 is appended and the offset
        // becomes 10, so the next load more asks from 10.
        mPostBean.setOffset(bean.getNext());
        // Every row, old and new, gets showMore set to false.
        hideMoreLogic();
        mBinding.publishContentView.refreshView();
        finishLoading();
    }

    private void hideMoreLogic() {
        for (MinePublishListBean minePublishListBean : listBeans) {
            minePublishListBean.setShowMore(false);
        }
    }

    private void finishLoading() {
        mBinding.refreshLayout.finishRefresh();
        mBinding.refreshLayout.finishLoadMore();
    }

    @Override
    public void showMineJoinContentFailure(int errorNo, String errorMessage) {
        // Rows and offset stay as they were, so a retry asks for the same page.
        showWarnToast(errorMessage);
        finishLoading();
    }

}
