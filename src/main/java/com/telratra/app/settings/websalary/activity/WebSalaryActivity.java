/*
 * Shows a paged list of web-salary log entries and a total amount read from the current user's
 * profile. On creation it builds a WebSalaryRequest, which reports back through this activity as
 * its IWebSalaryResultListener. It asks for page currentPage and for the profile, binds the shared
 * salaryBeans list to the recycler view, and hooks up pull-to-refresh and load-more. Each result
 * is appended to salaryBeans, and currentPage advances only on a non-empty page.
 */
package com.telratra.app.settings.websalary.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.arouter.RouterString;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.bean.UserProfileBean;
import com.telratra.app.databinding.ActivityWebSalaryBinding;
import com.telratra.app.entity.User;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.settings.websalary.bean.WebSalaryBean;
import com.telratra.app.settings.websalary.callback.IWebSalaryResultListener;
import com.telratra.app.settings.websalary.request.WebSalaryRequest;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

@Route(path = RouterString.WebSalaryActivity)
public class WebSalaryActivity extends CommonActivity implements IWebSalaryResultListener {

    /**
     * Kept as one instance that is cleared and appended to rather than replaced; refreshView
     * ranges are computed from its size.
     */
    private final ArrayList<WebSalaryBean> salaryBeans = new ArrayList<>();
    private WebSalaryRequest mRequest;
    private ActivityWebSalaryBinding mBinding;
    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh and incremented after each
     * non-empty page.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_web_salary);
        // Must run before httpMineWebSalary, because only httpRequest creates mRequest; in the
        // other order the profile request would be skipped by its null check.
        httpRequest();
        httpMineWebSalary();
        initViewLogic();
        initListener();
    }

    private void httpMineWebSalary() {
        if (mRequest != null) {
            mRequest.requestUserProfile(User.getCurrentUser().getUserId());
        }
    }

    private void httpRequest() {
        if (mRequest != null) {
            mRequest.getWebSalaryList(currentPage);
        } else {
            // This activity is both the result listener and the LifecycleOwner for the requests.
            mRequest = new WebSalaryRequest(this, this);
            mRequest.getWebSalaryList(currentPage);
        }
    }

    private void initViewLogic() {
        mBinding.webSalaryRecyclerView.setData(salaryBeans);
    }

    private void initListener() {

        mBinding.webSalaryRefreshLayout.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Starts over from page 1 and empties the list, then rebinds so old rows disappear
                // before the first page comes back.
                currentPage = 1;
                salaryBeans.clear();
                mBinding.webSalaryRecyclerView.setData(salaryBeans);
                httpRequest();
            }

            @Override
            public void onLoadMore() {
                httpRequest();
            }
        });
    }

    @Override
    public void showWebSalarySuccess(List<WebSalaryBean> salaryBeans) {
        // The parameter hides the field, hence the qualified name. Example: with 10 rows held and
        // 5 received, start is 10 and size is 5, so refreshView gets (10, 5).
        int start = WebSalaryActivity.this.salaryBeans.size();
        this.salaryBeans.addAll(salaryBeans);
        int size = salaryBeans.size();
        mBinding.webSalaryRecyclerView.refreshView(start, size);
        // An empty page leaves currentPage unchanged and turns load-more off, which treats it as
        // the end of the list.
        if (salaryBeans.size() > 0) {
            currentPage++;
        }
        mBinding.webSalaryRefreshLayout.enableLoadMore(salaryBeans.size() > 0);
        // Ends both indicators, because either a refresh or a load-more may have started this
        // request.
        finishLoading();
    }

    private void finishLoading() {
        mBinding.webSalaryRefreshLayout.finishLoadMore();
        mBinding.webSalaryRefreshLayout.finishRefresh();
    }

    @Override
    public void showWebSalaryFailure(int code, String message) {
        // Failures leave currentPage and the list untouched, so the next load-more asks for the
        // same page again.
        showWarnToast(message);
        finishLoading();
    }

    @Override
    public void showUserProfileSuccess(UserProfileBean entity) {
        // A missing profile or an unbound view leaves the total text as it is.
        if (entity != null && entity.getProfile() != null) {
            if (mBinding != null) {
                mBinding.tvTotal.setText(MessageFormat.format("{0}", entity.getProfile().getGrowthMoney()));
            }
        }
    }
}
