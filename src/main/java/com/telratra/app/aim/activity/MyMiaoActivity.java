package com.telratra.app.aim.activity;

import com.telratra.app.R;
import com.telratra.app.aim.fragment.SelfFragment;
import com.telratra.app.base.activity.CommonActivity;

/**
 * 我的秒空间
 */

public class MyMiaoActivity extends CommonActivity {

    @Override
    public void initView() {
        super.initView();

        // The content view must exist before the fragment is put into fl_content.
        setContentView(R.layout.activity_my_miao);

        // Puts in a fresh SelfFragment each time; allowing state loss avoids an exception if state
        // was already saved, at the cost of the transaction possibly not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new SelfFragment()).commitAllowingStateLoss();
    }

}
