/*
 * Shows a paged list of the schools under an organization whose id comes in through the launch
 * intent, and opens an organization page when a row is tapped. The request object loads one page
 * at a time and reports back through showBelongSchoolSuccess or showBelongSchoolFailure on this
 * activity. The view is given mBelongSchools once, and the list is then changed in place, so every
 * add or clear must be followed by a refresh call on the view. mCurrentPage is the only paging
 * state: it moves forward on a non-empty page and goes back to 1 on pull-to-refresh.
 */
package com.telratra.app.minehome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivityBelongSchoolBinding;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.bean.BelongSchoolBean;
import com.telratra.app.schoolcertification.callback.IBelongSchoolResultListener;
import com.telratra.app.schoolcertification.request.BelongSchoolRequest;

import java.util.ArrayList;
import java.util.List;

public class BelongSchoolActivity extends CommonActivity implements IBelongSchoolResultListener
{
    private ActivityBelongSchoolBinding mBinding;
    /**
     * Intent extra key, written by goBelongSchoolActivity and read back by parseParams.
     */
    private static final String UNION_ORG_ID = "union_org_id";
    private int mUnionOrgId;
    private BelongSchoolRequest mRequest;
    private final List<BelongSchoolBean> mBelongSchools = new ArrayList<>();
    /**
     * Next page to ask for; it only rises after a non-empty result, so after a failure a load-more
     * asks for the same page again.
     */
    private int mCurrentPage = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_belong_school);
        mRequest = new BelongSchoolRequest(this, this);
    
        // The id must be parsed before the first request; without the extra it defaults to 0, and
        // that 0 is still sent.
        parseParams();
        initViewLogic();
        httpRequest();
    }
    
    public static void goBelongSchoolActivity(Context context, int unionOrgId) {
        Intent intent = new Intent(context, BelongSchoolActivity.class);
        intent.putExtra(UNION_ORG_ID, unionOrgId);
        context.startActivity(intent);
    }
    
    private void parseParams() {
        mUnionOrgId = getIntent().getIntExtra(UNION_ORG_ID, 0);
    }
    
    private void httpRequest() {
        mRequest.requestBelongSchool(mUnionOrgId, mCurrentPage);
    }
    
    private void initViewLogic() {
        // The list is passed by reference, so later addAll and clear calls change what this view
        // shows.
        mBinding.schoolView.setData(mBelongSchools, new OnItemClickListener<BelongSchoolBean>() {
            @Override
            public void onItemClick(View itemView, int position, BelongSchoolBean item) {
                NavigationHelper.pageToOrgMainPageActivity(item.getId());
            }
        });
        mBinding.refreshView.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 1 and empties the shared list before the request,
                // so old pages are not kept; the view is told, so no old row stays shown.
                mCurrentPage = 1;
                mBelongSchools.clear();
                mBinding.schoolView.refreshView();
                httpRequest();
            }
    
            @Override
            public void onLoadMore() {
                // Asks for mCurrentPage, which the last successful page has already moved on.
                httpRequest();
            }
        });
    }
    

    @Override
    public void showBelongSchoolSuccess(List<BelongSchoolBean> belongSchoolBeans) {
        // Example: with 20 rows shown and a page of 10 coming back, currentSize is 20, so only
        // rows 20 to 29 are refreshed and the next request asks for the following page. A null or
        // empty page is taken as the end of the list and turns load-more off.
        if (belongSchoolBeans != null && belongSchoolBeans.size() > 0) {
            mCurrentPage++;
            mBinding.refreshView.enableLoadMore(true);
            int currentSize = mBelongSchools.size();
            mBelongSchools.addAll(belongSchoolBeans);
            mBinding.schoolView.refreshView(currentSize, belongSchoolBeans.size());
    
            finishLoading();
        } else {
            finishLoading();
            mBinding.refreshView.enableLoadMore(false);
        }
    }
    
    private void finishLoading() {
        mBinding.refreshView.finishRefresh();
        mBinding.refreshView.finishLoadMore();
    }
    

    @Override
    public void showBelongSchoolFailure(int errCode, String errMsg) {
        // The page number and the list stay as they were, so the user can try again.
        finishLoading();
        showWarnToast(errMsg);
    }
}
