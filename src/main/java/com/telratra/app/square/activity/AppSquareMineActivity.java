/*
 * Shows a single AppSquareMineFragment in fl_content, built from the routed userId and the
 * app-list title string.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.annotation.SuppressLint;
import android.os.Bundle;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.square.fragment.AppSquareMineFragment;
import com.telratra.arouter.ARouterHelper;

/**
 * desc : 应用广场 我的页面
 */
@Route(path = "/yiban/AppSquareMine")
public class AppSquareMineActivity extends CommonActivity {

  int userId;

  @SuppressLint("RestrictedApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_square_mine);
    // Must run before the fragment is built, because it sets userId.
    ARouterHelper.inject(this);
    // replace, not add, so a recreated activity swaps out the restored fragment instead of
    // stacking a second one on top.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fl_content, AppSquareMineFragment.getInstance(userId, getString(R.string.txt_app_list)))
        .commitAllowingStateLoss();
  }
}
