/*
 * Mirrors the academy picker one level down: it lists the organisations returned for an id passed
 * as the org_id extra and posts the tapped one on the event bus with its academy flag cleared.
 * onCreate binds the layout and builds a ClassRequest with this activity as listener. It then
 * reads the id, attaches mOrgBeans to the view and sends the request, so the list is wired before
 * any result is appended. Results are appended in place, and only the new range is redrawn.
 */
package com.telratra.app.schoolcertification.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivitySearchClassBinding;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.schoolcertification.bean.AcademyBean;
import com.telratra.app.schoolcertification.bean.OrgBean;
import com.telratra.app.schoolcertification.callback.IClassResultListener;
import com.telratra.app.schoolcertification.request.ClassRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchClassActivity extends CommonActivity implements IClassResultListener {

    private static final String ORG_ID = "org_id";

    /**
     * Holds the value of the org_id extra despite its name; it is what startSearchClass sends.
     */
    private int mSchoolId;
    private ActivitySearchClassBinding mBinding;
    private ClassRequest mRequest;
    private final List<OrgBean> mOrgBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_search_class);
        mRequest = new ClassRequest(this, this);
        initLogic();
    }

    private void initLogic() {
        parseParams();
        initListener();
        httpRequest();
    }

    private void httpRequest() {
        startSearchClass();
    }

    private void parseParams() {
        // Defaults to 0 when the caller did not put the extra.
        mSchoolId = getIntent().getIntExtra(ORG_ID, 0);
    }

    private void initListener() {
        if (mBinding == null) {
            return;
        }
        // Refresh and load-more are both off, so one request per screen fills the list.
        mBinding.classRefreshLayout.enableLoadMore(false);
        mBinding.classRefreshLayout.enableRefresh(false);

        mBinding.searchClassView.setData(mOrgBeans, new OnItemClickListener<OrgBean>() {
            @Override
            public void onItemClick(View view, int position, OrgBean orgBean) {
                // false marks this as a class pick, in contrast to the true set by the academy
                // picker.
                orgBean.setAcademy(false);
                EventBusHelper.postEvent(orgBean);
                finish();
            }
        });
    }

    private void startSearchClass() {
        if (mRequest == null) {
            return;
        }
        mRequest.getClass(mSchoolId);
    }

    public static void goSearchClassActivity(Context context, int orgId) {
        Intent intent = new Intent(context, SearchClassActivity.class);
        intent.putExtra(ORG_ID, orgId);
        context.startActivity(intent);
    }

    @Override
    public void showClassSuccess(AcademyBean academyBean) {
        // Start of the appended range: 2 existing rows plus 5 returned gives refreshView(2, 5).
        int startPos = mOrgBeans.size();
        if (academyBean != null && academyBean.getOrgs() != null) {
            mOrgBeans.addAll(academyBean.getOrgs());

            mBinding.searchClassView.refreshView(startPos, academyBean.getOrgs().size());
            // Called only when the response carries a list, so a null response or a null list
            // leaves the layout's loading state untouched.
            finishLoading();
        }
    }

    private void finishLoading() {
        if (mBinding == null) {
            return;
        }
        mBinding.classRefreshLayout.finishRefresh();
        mBinding.classRefreshLayout.finishLoadMore();
    }

    @Override
    public void showClassFailure(int code, String errorMsg) {
        showWarnToast(errorMsg);
    }
}
