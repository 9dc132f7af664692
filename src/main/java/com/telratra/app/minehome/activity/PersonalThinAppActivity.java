/*
 * Lists a user's thin apps page by page. The user id comes in the "user_id" extra, ThinAppRequest
 * asks for the page in mCurrentPage, and the result comes back through showThinAppsSuccess or
 * showFailed. The page starts at 1 and advances only when a non-empty page arrives. An empty page
 * turns load-more off, and a refresh resets the page, clears the list and turns load-more back on.
 */
package com.telratra.app.minehome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivityPersonalAppBinding;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.minehome.bean.UserHomeAppBean;
import com.telratra.app.minehome.callback.IThinAppResultCallback;
import com.telratra.app.minehome.request.ThinAppRequest;

import java.util.ArrayList;
import java.util.List;

public class PersonalThinAppActivity extends CommonActivity implements IThinAppResultCallback {
    private static final String USER_ID = "user_id";
    private final List<UserHomeAppBean> mApps = new ArrayList<>();
    private ActivityPersonalAppBinding mBinding;
    private int mCurrentPage = 1;
    private int mUserId;
    private ThinAppRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_personal_app);
        initLogic();
    }

    public static void goPersonalThinAppActivity(Context context, int userId) {
        Intent intent = new Intent(context, PersonalThinAppActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    private void initLogic() {
        initViewLogic();
        // initParams must run before requestApps so the first request uses the intent's id. The id
        // is 0 when the extra is missing.
        initParams();
        requestApps();
    }

    private void initParams() {
        mUserId = getIntent().getIntExtra(USER_ID, 0);
    }

    private void initViewLogic() {
        // A tap builds a ThinApp with only a name and a link and opens it as a light-app page.
        mBinding.moreAppRecyclerView.setData(mApps, (v, position, bean) -> {
            ThinApp thinApp = new ThinApp();
            thinApp.setAppName(bean.getName());
            thinApp.setLinkUrl(bean.getUrl());
            NavigationHelper.pageToLightAppPage(thinApp);
        });

        mBinding.refreshView.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Starts again from page 1 with load-more on, so an earlier empty page does not
                // block the new list.
                mCurrentPage = 1;
                mBinding.refreshView.enableLoadMore(true);
                mApps.clear();
                mBinding.moreAppRecyclerView.refreshView();
                requestApps();
            }

            @Override
            public void onLoadMore() {
                // Uses mCurrentPage, which the last successful page has already advanced.
                requestApps();
            }
        });

    }

    private void requestApps() {
        if (mRequest == null) {
            // Created once and reused. This activity is passed as both the context and the result
            // callback.
            mRequest = new ThinAppRequest(this, this);
        }
        mRequest.requestUserApps(mUserId, mCurrentPage);
    }

    private void finishLoading() {
        mBinding.refreshView.finishRefresh();
        mBinding.refreshView.finishLoadMore();
    }

    @Override
    public void showThinAppsSuccess(List<UserHomeAppBean> bean) {
        if (bean != null && bean.size() > 0) {
            // Example: page 1 returns 20 apps, so mCurrentPage becomes 2 and rows 0 to 19 are
            // inserted, since currentSize was 0.
            mCurrentPage++;
            int currentSize = mApps.size();
            mApps.addAll(bean);
            mBinding.moreAppRecyclerView.refreshView(currentSize, bean.size());
            finishLoading();
        } else {
            finishLoading();
            // A null or empty page stops load-more until the next refresh.
            mBinding.refreshView.enableLoadMore(false);
        }
    }

    @Override
    public void showFailed(int code, String msg) {
        showWarnToast(msg);
        finishLoading();
    }
}
