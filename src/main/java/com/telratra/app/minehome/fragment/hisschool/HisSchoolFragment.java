/*
 * Shows a paged, pull-to-refresh list of HisSchoolBean items, and tapping one opens
 * OrgMainPageActivity with that item's user id. initLogic binds the shared mList to the recycler
 * view and hooks refresh and load-more to requestHisSchool. Results arrive through
 * showHisSchoolInfo, which replaces or appends to mList, reports to the refresh layout through
 * loadFinish and then advances mPage. Error prompts go to the IToastCallback given at
 * construction, when there is one.
 */
package com.telratra.app.minehome.fragment.hisschool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.telratra.app.R;
import com.telratra.app.databinding.FragmentHisSchoolBinding;
import com.telratra.app.listener.SimpleItemClickListener;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.activity.OrgMainPageActivity;
import com.telratra.app.minehome.bean.HisSchoolBean;
import com.telratra.app.minehome.bean.HisSchoolInfoBean;
import com.telratra.app.minehome.callback.IToastCallback;
import com.telratra.app.plus.base.MvpFragment;

import java.util.ArrayList;
import java.util.List;

public class HisSchoolFragment extends MvpFragment implements HisSchoolContact.View {

    private static final String MEMBER_KEY = "member_key";
    /**
     * Handed to the recycler view once in initLogic and changed only in place, so the view keeps
     * seeing the same instance.
     */
    private final List<HisSchoolBean> mList = new ArrayList<>();
    public static final String TITLE_KEY = "title_key";
    /**
     * Next page to load, starting at 1. A value of 1 means the next result replaces the list and
     * ends a refresh rather than a load-more.
     */
    private int mPage = 1;
    private FragmentHisSchoolBinding mBinding;
    private HisSchoolPresenter mPresenter;
    private final IToastCallback mCallback;

    /**
     * For the system, which builds the fragment again when the screen is restored; it has no
     * callback then, so its prompts are dropped.
     */
    public HisSchoolFragment() {
        this(null, null);
    }

    /**
     * Keeps the callback and sets the bundle as arguments; either may be null.
     */
    public HisSchoolFragment(Bundle bundle, IToastCallback callback) {
        this.mCallback = callback;
        setArguments(bundle);
    }

    public static Fragment getInstance(Bundle bundle, IToastCallback callback) {
        return new HisSchoolFragment(bundle, callback);
    }

    @Override
    public void inject() {
        // A single presenter serves as both the base and the typed presenter, and this fragment is
        // passed as both its view and its fragment.
        mBasePresenter = mPresenter = new HisSchoolPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_his_school;
    }

    @Override
    public void initSpecialDataBinding(ViewDataBinding binding) {
        mBinding = (FragmentHisSchoolBinding) binding;
    }

    @Override
    public void initLogic() {
        requestHisSchool();

        if (mBinding != null) {
            mBinding.hrvRecyclerView.setData(mList, new SimpleItemClickListener<HisSchoolBean>(){
                @Override
                public void onItemClick(View view, int position, HisSchoolBean e) {
                    super.onItemClick(view, position, e);
                    Intent intent = new Intent(HisSchoolFragment.this.getActivity(), OrgMainPageActivity.class);
                    intent.putExtra("extra_id", e.getUser_id());
                    startActivity(intent);
                }
            });


            mBinding.crlRefreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
                @Override
                public void onRefresh() {
                    // Resetting to 1 makes the next result clear the list and finish as a refresh.
                    mPage = 1;
                    requestHisSchool();
                }

                @Override
                public void onLoadMore() {
                    // Load-more leaves mPage as is, because showHisSchoolInfo has already advanced
                    // it past the last page shown.
                    requestHisSchool();
                }
            });
        }
    }

    @Override
    public void requestHisSchool() {
    }

    @Override
    public void showError(String infoPrompt) {
        if (mCallback != null) mCallback.showError(infoPrompt);
    }

    @Override
    public void showHisSchoolInfo(HisSchoolInfoBean infoBean) {
        // An empty or missing page still ends the spinner as a success, but leaves mList, mPage
        // and the load-more switch unchanged.
        if (infoBean == null || infoBean.getList() == null || infoBean.getList().size() <= 0) {
            loadFinish(true);
            return;
        }
        if (mPage == 1) mList.clear();
        // Example: with 20 items shown and 10 arriving, prePosition is 20 and refreshView gets 20
        // and 30.
        int prePosition = mList.size();
        mList.addAll(infoBean.getList());
        if (mBinding != null) {
            mBinding.hrvRecyclerView.refreshView(prePosition, mList.size());
            // Load-more stays enabled only while the response reports a next page.
            mBinding.crlRefreshLayout.enableLoadMore(infoBean.hasNextPage());
        }
        // loadFinish runs before the increment so it still sees the page just loaded. After page 1
        // it finishes the refresh, and then mPage becomes 2.
        loadFinish(true);
        mPage++;
    }

    @Override
    public void loadFinish(boolean isSuccess) {
        // Page 1 means the load was a refresh; any later page means a load-more.
        if (mPage == 1) {
            mBinding.crlRefreshLayout.finishRefresh(isSuccess);
        } else {
            mBinding.crlRefreshLayout.finishLoadMore(isSuccess);
        }
    }

    @Override
    public void onRequestHisSchoolError() {
        // mPage is not advanced on failure, so the next load asks for the same page again.
        loadFinish(false);
    }


}
