package com.telratra.app.aim.activity;

import android.content.Intent;

import com.telratra.app.R;
import com.telratra.app.aim.fragment.SelfFragment;
import com.telratra.app.base.activity.CommonActivity;

/**
 * 某个用户的秒空间：与“我的秒空间”（MyMiaoActivity）同一页面，显示 "intent_extra_user_id" 指定的用户；
 * 没有该参数时显示当前用户。
 */
public class Aim2SelfActivity extends CommonActivity {

    private String mUserId;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        mUserId = intent.getStringExtra("intent_extra_user_id");
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_my_miao);
        SelfFragment fragment = new SelfFragment();
        fragment.setmUserId(mUserId);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }
}
