package com.telratra.app.activity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.myview.YiBanTitleBar;

public abstract class BaseNewActivity extends CommonActivity {
    @BindView(R.id.my_title_bar) YiBanTitleBar customTitleBar;
    @Override
    public void initView() {
        super.initView();
        // The layout must be set before bind(), which looks up my_title_bar in it. initTitleBar
        // runs last so customTitleBar is already bound.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initTitleBar();
    }

    protected abstract int getLayoutId();

    protected abstract void initTitleBar();
}
