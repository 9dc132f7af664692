/*
 * Shows an organization's thin apps from a list passed in the intent as a Serializable extra.
 * Tapping an app builds a ThinApp from the app's name and URL and opens the light-app page.
 * Refresh and load-more are turned off because the list is fixed.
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
import com.telratra.app.minehome.bean.UserHomeAppBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织应用
 */
public class OrgThinAppActivity extends CommonActivity {

    /**
     * The extra key shared by goOrgThinAppActivity, which writes it, and initParams, which reads
     * it.
     */
    private static final String APPS = "apps";

    /**
     * The recycler view is bound to this final list first, and initParams then fills it in place
     * before calling refreshView.
     */
    private final List<UserHomeAppBean> mApps = new ArrayList<>();
    private ActivityPersonalAppBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_personal_app);
        initLogic();
    }

    public static void goOrgThinAppActivity(Context context, List<UserHomeAppBean> mApps){
        Intent intent = new Intent(context, OrgThinAppActivity.class);
        // The cast throws ClassCastException if the list's implementation is not Serializable.
        intent.putExtra(APPS, (Serializable) mApps);
        context.startActivity(intent);
    }

    private void initLogic(){
        // The view is bound before the list is filled, and initParams then redraws it with
        // refreshView.
        initViewLogic();
        initParams();
    }

    private void initParams(){
        mBinding.titleBar.initTitle(R.string.public_group_thinapp_title);
        @SuppressWarnings("unchecked") List<UserHomeAppBean> apps =
            (List<UserHomeAppBean>) getIntent().getSerializableExtra(APPS);
        // A null or empty extra leaves the list empty.
        if(apps != null && apps.size() > 0){
            mApps.addAll(apps);
        }
        mBinding.moreAppRecyclerView.refreshView();
        mBinding.refreshView.enableRefresh(false);
        mBinding.refreshView.enableLoadMore(false);
        mBinding.refreshView.finishRefresh();
        mBinding.refreshView.finishLoadMore();
    }

    private void initViewLogic(){
        mBinding.moreAppRecyclerView.setData(mApps, (view, position, bean) -> {
            ThinApp app = new ThinApp();
            app.setAppName(bean.getName());
            app.setLinkUrl(bean.getUrl());
            NavigationHelper.pageToLightAppPage(app);
        });
    }
}
