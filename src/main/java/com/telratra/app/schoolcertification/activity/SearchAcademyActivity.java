/*
 * Shows the organisations returned for one school id and hands the picked one back through the
 * event bus. A caller starts it with goSearchAcademyActivity, which stores the id as an intent
 * extra. onCreate binds the layout and builds the request with this activity as its result
 * listener. It then reads the id, wires the list to the view and fires the request, in that order.
 * Results are appended to mOrgBeans, the list the view was given, so only the new range is
 * redrawn. A click marks the item as an academy, posts it and closes the screen.
 */
package com.telratra.app.schoolcertification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivitySearchAcademyBinding;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.schoolcertification.bean.AcademyBean;
import com.telratra.app.schoolcertification.bean.OrgBean;
import com.telratra.app.schoolcertification.callback.IAcademyResultListener;
import com.telratra.app.schoolcertification.request.AcademyRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchAcademyActivity extends CommonActivity implements IAcademyResultListener {

    /**
     * Extra key shared by goSearchAcademyActivity and parseParams; both must use it for the id to
     * arrive.
     */
    private static final String SCHOOL_ID = "school_id";
    private int mSchoolId;
    private ActivitySearchAcademyBinding mBinding;
    private AcademyRequest mRequest;
    /**
     * Same list instance handed to searchAcademyView in initListener, so appending here is what
     * the view shows; final so that link is never broken.
     */
    private final List<OrgBean> mOrgBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_search_academy);
        mRequest = new AcademyRequest(this, this);
        initLogic();
    }

    private void initLogic() {
        parseParams();
        initListener();
        httpRequest();
    }

    private void httpRequest() {
        startSearchAcademy();
    }

    private void parseParams() {
        // A missing extra yields 0, which is still passed to the request.
        mSchoolId = getIntent().getIntExtra(SCHOOL_ID, 0);
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        // Both pull gestures are off, so the list is filled only by the request made in onCreate.
        mBinding.academyRefreshLayout.enableLoadMore(false);
        mBinding.academyRefreshLayout.enableRefresh(false);

        mBinding.searchAcademyView.setData(mOrgBeans, new OnItemClickListener<OrgBean>() {
            @Override
            public void onItemClick(View view, int position, OrgBean orgBean) {
                // Flag set before posting so the receiver can tell this pick from one made in
                // SearchClassActivity, which sets it to false.
                orgBean.setAcademy(true);
                EventBusHelper.postEvent(orgBean);
                finish();
            }
        });
    }

    private void startSearchAcademy() {
        if (mRequest == null){
            return;
        }
        mRequest.getClass(mSchoolId);
    }

    public static void goSearchAcademyActivity(Context context, int schoolId) {
        Intent intent = new Intent(context, SearchAcademyActivity.class);
        intent.putExtra(SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    @Override
    public void showAcademiesSuccess(AcademyBean academyBean) {
        // Taken before appending: with 3 items shown and 4 returned, refreshView gets start 3 and
        // count 4.
        int startPos = mOrgBeans.size();
        if (academyBean != null && academyBean.getOrgs() != null) {
            mOrgBeans.addAll(academyBean.getOrgs());
            mBinding.searchAcademyView.refreshView(startPos, academyBean.getOrgs().size());
        }
        finishLoading();
    }

    private void finishLoading() {
        if (mBinding == null) {
            return;
        }
        mBinding.academyRefreshLayout.finishRefresh();
        mBinding.academyRefreshLayout.finishLoadMore();
    }

    @Override
    public void showAcademiesFailure(int code, String errorMsg) {
        showWarnToast(errorMsg);
    }
}
