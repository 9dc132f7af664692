/*
 * Shows a paged list of the user's own posts, filtered by review status from the title tabs and by
 * platform from the pager tabs, and lets a post be deleted from a bottom sheet. Filter changes,
 * refresh and load more edit the one shared post bean and send it through the request object.
 * Successes append rows and move the offset, and failures show a toast. A confirmed delete reloads
 * the list from the start.
 */
package com.telratra.app.mm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.fragment.CommonFragment;
import com.telratra.app.databinding.FragmentMinePublishBinding;
import com.telratra.app.databinding.ViewClickMinePublishMoreBinding;
import com.telratra.app.dialog.BottomSheetDialog;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.listener.SimpleItemClickListener;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.mm.bean.MinePublishBean;
import com.telratra.app.mm.bean.MinePublishListBean;
import com.telratra.app.mm.bean.MinePublishPostBean;
import com.telratra.app.mm.callback.IMinePublishResultListener;
import com.telratra.app.mm.request.MinePublishRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MinePublishContentFragment extends CommonFragment implements IMinePublishResultListener {
    /**
     * A tapped title index is sent as the status unchanged, so index 0 matches the starting status
     * 0 set in initPostBean.
     */
    private final List<String> titles = Arrays.asList("全部", "已审核", "未审核", "未通过");
    private final List<MinePublishListBean> listBeans = new ArrayList<>();
    private final MinePublishPostBean mPostBean = new MinePublishPostBean();
    private FragmentMinePublishBinding mBinding;
    private MinePublishRequest mRequest;
    /**
     * Holds the last sheet built, so a new tap can dismiss it before a fresh one replaces it.
     */
    private BottomSheetDialog mClickMoreDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine_publish, container, false);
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
        initRequest();
        initPostBean();
        initViewLogic();
        httpRequest();
    }

    private void initPostBean() {
        mPostBean.setCount(10);
        mPostBean.setPlatform(0);
        mPostBean.setStatus(0);
        mPostBean.setOffset(0);
    }

    private void httpRequest() {
        if (mRequest != null) {
            mRequest.getMinePublishList(mPostBean);
        }
    }

    private void initRequest() {
        mRequest = new MinePublishRequest(this, this);
    }

    private void initViewLogic() {
        mBinding.titleView.setData(titles);
        mBinding.ntvTabView.setOnPageChangeListener((page, offset) -> onPageChanged(page, offset));

        // A row tap opens the post's url; a child tap opens the sheet only for the view with id
        // iv_more.
        mBinding.publishContentView.setData(listBeans, new SimpleItemClickListener<MinePublishListBean>() {
            @Override
            public void onItemClick(View view, int position, MinePublishListBean bean) {
                super.onItemClick(view, position, bean);
                DispatcherHelper.pushInDispatcher(mHostActivity, bean.getUrl());
            }

            @Override
            public void onChildItemClick(View view, int position, MinePublishListBean bean) {
                super.onChildItemClick(view, position, bean);
                if (view.getId() == R.id.iv_more) {
                    showClickMoreLogic(bean);
                }
            }
        });
        mBinding.titleView.setCallback((view, title, index) -> {
            // Offset and rows reset so the new status filter starts from its first page.
            mPostBean.setStatus(index);
            mPostBean.setOffset(0);
            listBeans.clear();
            httpRequest();
        });

        mBinding.refreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at offset 0 and drops old rows; load more keeps the offset from
                // the last successful page.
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
        // The pager page number becomes the platform; the scroll offset is ignored.
        mPostBean.setPlatform(page);
        mPostBean.setOffset(0);
        listBeans.clear();
        httpRequest();
    }

    @Override
    public void showMinePublishContentSuccess(MinePublishBean bean) {
        // A null bean or list returns without touching rows, offset or spinners.
        if (bean == null) {
            return;
        }
        if (bean.getList() == null) {
            return;
        }
        // An empty page only refreshes the view, stops the spinners and keeps the offset. A null
        // bean or list returns before that.
        if (bean.getList().size() <= 0) {
            mBinding.publishContentView.refreshView();
            finishLoading();
            return;
        }
        listBeans.addAll(bean.getList());
        // Example: from offset 0, a page of 10 rows with next 10 is appended and the offset
        // becomes 10, so the next load more asks from 10.
        mPostBean.setOffset(bean.getNext());
        // Sets showMore to true on every row, old and new.
        hideMoreLogic();
        mBinding.publishContentView.refreshView();
        finishLoading();
    }

    private void hideMoreLogic() {
        for (MinePublishListBean minePublishListBean : listBeans) {
            minePublishListBean.setShowMore(true);
        }
    }

    private void finishLoading() {
        mBinding.refreshLayout.finishRefresh();
        mBinding.refreshLayout.finishLoadMore();
    }

    @Override
    public void showMinePublishContentFailure(int errorNo, String errorMessage) {
        // Rows and offset stay as they were, so a retry asks for the same page.
        showWarnToast(errorMessage);
        finishLoading();
    }

    @Override
    public void showDeleteMinePublishContentSuccess(boolean bean) {
        // Only a true result shows the toast and reloads from offset 0 with cleared rows; false
        // does nothing at all.
        if (bean) {
            showToast("删除成功");
            mPostBean.setOffset(0);
            listBeans.clear();
            httpRequest();
        }
    }

    public void showClickMoreLogic(MinePublishListBean bean) {
        if (mClickMoreDialog != null) {
            if (mClickMoreDialog.isShowing()) {
                mClickMoreDialog.dismiss();
            }
        }

        // Each call inflates a new layout and builds a new sheet, which closes on cancel or on a
        // touch outside.
        BottomSheetDialog.Builder builder = new BottomSheetDialog.Builder(mContext);
        ViewClickMinePublishMoreBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.view_click_mine_publish_more, null, false);
        mClickMoreDialog = builder.setContentView(binding.getRoot())
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .build();

        binding.tvDelete.setOnClickListener(v -> {
            // The delete request is sent only when both the bean and the request object exist, and
            // its outcome arrives at showDeleteMinePublishContentSuccess. The sheet closes right
            // away in either case.
            if (bean != null) {
                if (mRequest != null) {
                    mRequest.deleteMinePublish(bean.getId());
                }
            }
            mClickMoreDialog.dismiss();
        });
        binding.tvCancel.setOnClickListener(v -> mClickMoreDialog.dismiss());

        mClickMoreDialog.show();
    }

}
